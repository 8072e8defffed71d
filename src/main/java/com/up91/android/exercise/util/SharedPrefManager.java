/*
 * Lazily built singleton holding one SharedPrefCache keyed by user id. The get and save methods
 * use the user that AssistModule reports as current, so a value saved under one user is not
 * returned while another user is current.
 */
package com.up91.android.exercise.util;

import android.content.Context;

import com.nd.hy.android.commons.cache.SharedPrefCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.model.BrushQuestionData;

/**
 * Keeps the quick-brush progress of each user in shared preferences.
 */
public class SharedPrefManager {

    private static SharedPrefManager instance;

    private SharedPrefCache<Long, BrushQuestionData> sharedPref;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized SharedPrefManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefManager();
        }
        return instance;
    }

    /**
     * Built on the first call from the application context, so the cache does not hold on to the
     * calling screen; later calls return it whatever context they pass.
     */
    public synchronized SharedPrefCache<Long, BrushQuestionData> getSharedPref(Context context) {
        if (sharedPref == null) {
            sharedPref = new SharedPrefCache<>(context.getApplicationContext(), BrushQuestionData.class.getSimpleName(), BrushQuestionData.class);
        }
        return sharedPref;
    }

    public BrushQuestionData getBrushQuestionData(Context context) {
        return getSharedPref(context).get(AssistModule.INSTANCE.getUserState().getUserId());
    }

    public void saveBrushQuestionData(Context context, BrushQuestionData brushQuestionData) {
        getSharedPref(context).put(AssistModule.INSTANCE.getUserState().getUserId(), brushQuestionData);
    }
}
