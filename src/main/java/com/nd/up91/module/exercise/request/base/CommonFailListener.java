/*
 * Default failure handler: one shared instance that EntityRequest and EntityJsonRequest substitute
 * when the caller passes no FailListener. It shows the error's message as a toast on the
 * application context.
 */
package com.nd.up91.module.exercise.request.base;

import com.android.volley.VolleyError;
import com.nd.up91.component.connect.listener.FailListener;
import com.nd.up91.core.base.App;
import com.nd.up91.core.ui.helper.ToastHelper;

public class CommonFailListener implements FailListener {

    private static CommonFailListener instance = new CommonFailListener();

    public static CommonFailListener getInstance() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastHelper.toast(App.getApplication(), volleyError.getMessage());
    }
}
