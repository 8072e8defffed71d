package com.nd.up91.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.base.Config;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.core.view.RequestProxy;
import com.nd.up91.core.view.RequestResultListener;
import com.nd.up91.data.operation.GetLoginInitVerifyCodeOperation;
import com.nd.up91.data.operation.LoginOperation;
import com.nd.up91.data.requestmanager.AppRequestManager;
import com.nd.up91.data.requestmanager.AppRequestService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import testsupport.TestBackend;

/**
 * Sends a Request the way the screens do (RequestProxy over AppRequestManager), plays the
 * Android part of starting AppRequestService with the intent it was given, and waits on the main
 * looper for the result.
 */
public final class Jobs {

    /** What the screen's RequestResultListener received. */
    public static final class Result {
        public boolean success;
        public Bundle data;
    }

    /** Points the settings app.json gave at the backend stand-in and gets the client token, as the splash screen does. */
    public static void launch() throws Exception {
        // AppRequestManager is one per process: it would keep an earlier test's application and the
        // requests its screens left unfinished (an equal request is then never sent again).
        Field manager = AppRequestManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        String url = TestBackend.url();
        Config.RAW_API = url;
        Config.API_URL = url + "/" + Config.API_VERSION;
        BizConfig.UP91Config.SERVER_URL = url;
        BizConfig.ND91LoginConfig.SERVER_URL = url + "/Packet/Default.ashx";
        Config.SINA_WEIBO_API_URL = url + "/weibo";
        UP91NetApiClient.initUp91Client(Config.APP_ENTITY);
    }

    /** Logs in as the login screen does: a session, then the account and password. */
    public static Result login(String userName, String password) {
        LoginSession session = (LoginSession) send(GetLoginInitVerifyCodeOperation.createRequest()).data
                .getSerializable("loginVerifyCode");
        return send(LoginOperation.createRequest(userName, password, "", session));
    }

    public static Result send(Request request) {
        final Result[] out = new Result[1];
        Application app = RuntimeEnvironment.getApplication();
        new RequestProxy(AppRequestManager.from(app), new RequestResultListener() {
            @Override
            public void onRequestSuccess(Request r, Bundle resultData) {
                out[0] = new Result();
                out[0].success = true;
                out[0].data = resultData;
            }

            @Override
            public void onRequestFailure(Request r, Bundle resultData) {
                out[0] = new Result();
                out[0].data = resultData;
            }

            @Override
            public void beforeRequestEnd(Request r) {
            }
        }).sendRequest(request);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AppRequestService.class, intent).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 30000;
        while (out[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (out[0] == null) {
            throw new AssertionError("no result for request " + request.getRequestType());
        }
        return out[0];
    }
}
