/*
 * Runs the account SDK calls in sequence as one test and prints each result: client auth, a login
 * session, password login, profile lookup, token refresh, a register captcha and logout. The
 * server URLs and Up91Config.init are set before the first SDK call. The login's user id and token
 * feed the profile lookup, and its refresh token feeds the refresh.
 */
package com.nd.hy.up91.sdk;

import android.content.Context;

import com.nd.hy.up91.sdk.config.Up91Config;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.hy.up91.sdk.provider.UP91Provider;
import com.nd.up91.biz.AccountTestApp;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.TestBackend;

/**
 * Example of the account SDK's public calls (UP91Provider), run under Robolectric against a running
 * backend stand-in: {@code mvn -q -o test -Dtest=Up91SdkExample -Dbackend=http://127.0.0.1:8091}
 * (without -Dbackend it starts one in-process), or main() with the URL as its argument.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class Up91SdkExample {

    /**
     * The optional URL is passed on through the backend system property that run() reads; the exit
     * code is 0 only if every test in the class passed.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("backend", args[0]);
        }
        System.exit(JUnitCore.runClasses(Up91SdkExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String url = System.getProperty("backend");
        // An empty property value is treated the same as a missing one.
        url = url == null || url.isEmpty() ? TestBackend.url() : url;
        // the program's part: the hosts and the app's registration, before any call
        BizConfig.UP91Config.SERVER_URL = url;
        BizConfig.ND91LoginConfig.SERVER_URL = url + "/Packet/Default.ashx";
        Up91Config.init(100, "app-secret", "91", false);

        Context context = RuntimeEnvironment.getApplication();
        UP91Provider sdk = UP91Provider.INSTANCE;
        System.out.println("client token: " + sdk.clientAuth());

        LoginSession session = sdk.initSession(context);
        System.out.println("login session: " + session.code);
        AccessToken token = sdk.login(context, "up91test", "abc123", null, session);
        System.out.println("logged in: user " + token.getUserId() + ", token " + token.getToken());

        UserEntity user = sdk.getUserById(token.getUserId(), token.getToken());
        System.out.println("profile: " + user.getUserName() + " / " + user.getNickName());

        // The refresh takes the login's refresh token, not its access token.
        AccessToken renewed = sdk.refreshAccessToken(context, token.getRefreshToken());
        System.out.println("refreshed token: " + renewed.getToken());

        VerifyImgEntity verify = sdk.getRegisterVerifyEntity(context, null);
        System.out.println("register captcha: session " + verify.getSessionId() + ", " + verify.getData().length() + " base64 chars");

        sdk.logout();
        System.out.println("logged out");
    }
}
