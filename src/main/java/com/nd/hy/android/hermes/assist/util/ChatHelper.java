package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

import cn.xiaoneng.e.j;
import cn.xiaoneng.l.c_2;

/**
 * Online consulting (Xiaoneng chat): starts the chat SDK, signs the user in and sets the chat
 * window's parameters, the same ones {@link f} opens the window with.
 */
public class ChatHelper {

    public static void initChat(Context context, String siteId, String sdkKey) {
        c_2.a().initSDK(context, siteId, sdkKey);
    }

    public static void login(String userId, String userName) {
        c_2.a().login(userId, userName);
    }

    public static void setChatParams(j chatParams) {
        f.a(chatParams);
    }

    /** The notification sound played when a message arrives. */
    public static Ringtone getRingtone(Context context) {
        return RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
}
