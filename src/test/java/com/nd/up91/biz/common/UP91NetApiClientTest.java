package com.nd.up91.biz.common;

import android.content.Context;

import com.nd.up91.biz.AccountTestApp;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.dto.LoginInfo;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;
import com.nd.up91.biz.data.model.AccessToken;
import com.nd.up91.biz.data.model.NDValidator;
import com.nd.up91.biz.data.model.UserBuilder;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.biz.login.LoginSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The login jobs of the UP91 passport client and the ND91 login packets, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class UP91NetApiClientTest {
    private static final AppEntity APP = new AppEntity(100, "app-secret", "91");
    private static final int QQ = 20;

    private Context context;
    private UP91NetApiClient client;

    @Before
    public void pointAtBackend() {
        String url = TestBackend.url();
        BizConfig.UP91Config.SERVER_URL = url;
        BizConfig.ND91LoginConfig.SERVER_URL = url + "/Packet/Default.ashx";
        context = RuntimeEnvironment.getApplication();
        client = UP91NetApiClient.getInstance();
    }

    private String login(String user, String password) throws Exception {
        LoginSession session = client.getLoginInitVerifyCodeBase64Str(context);
        return client.login(context, user, password, null, session, APP);
    }

    private UserExactInfo newUser(String name) throws Exception {
        VerifyImgEntity verify = client.getVerifyCodeBase64Str(context, APP, null);
        return new UserBuilder(name + "@mail.test", "abc1234", name, verify.getSessionId(), 91,
                TestBackend.captcha(verify.getSessionId())).createTempUser(context, new NDValidator());
    }

    private static void assertMessage(String message, Exception e) {
        assertTrue(e instanceof BizException);
        assertEquals(message, e.getMessage());
    }

    @Test
    public void clientAuthAndUserTokenRenewalAtLaunch() throws Exception {
        UP91NetApiClient.initUp91Client(APP);
        assertNotNull(client.getClientToken());

        login("up91test", "abc123");
        String refresh = client.getUserRefreshToken();
        client.getmUserAuth().setAccessToken(AccessToken.valueOf("{\"access_token\":\"stale\",\"expire_in\":3600,"
                + "\"create_timestamp\":1000,\"refresh_token\":\"" + refresh + "\",\"user_id\":10001}"));
        UP91NetApiClient.initUp91Client(APP);
        assertTrue(client.isUserLogin(true));
        assertNotEquals("stale", client.getUserToken());
    }

    @Test
    public void loginSessionInitAndCaptchaRefresh() throws Exception {
        LoginSession session = client.getLoginInitVerifyCodeBase64Str(context);
        assertEquals(8, session.code.length());
        assertEquals(8, session.key.length);

        LoginSession refreshed = client.getLoginVerifyCodeBase64Str(context, session);
        assertTrue(refreshed.hasValidateImage());
        assertNotNull(TestBackend.captcha(refreshed.code));
    }

    @Test
    public void passwordLoginFetchesTheUserAndTellsTheListeners() throws Exception {
        final long[] loggedIn = {0};
        OnUserChangeStateListener listener = new OnUserChangeStateListener() {
            @Override
            public void onUserLogin(long userId, LoginInfo loginInfo) {
                loggedIn[0] = userId;
            }

            @Override
            public void onUserLogout() {
            }
        };
        client.registerUserStateChangeListener(listener);
        try {
            LoginSession session = client.getLoginVerifyCodeBase64Str(context, client.getLoginInitVerifyCodeBase64Str(context));
            String token = client.login(context, "up91test", "abc123", TestBackend.captcha(session.code), session, APP);
            assertEquals(token, client.getUserToken());
            assertEquals(10001, client.getUserId());
            assertEquals("Tester", client.getLastLoginInfo().getNickName());
            assertEquals(10001, loggedIn[0]);
        } finally {
            client.cancelUserStateChangeListener(listener);
        }
    }

    @Test
    public void wrongPasswordAndBadCaptchaGiveTheirMessages() throws Exception {
        LoginSession session = client.getLoginInitVerifyCodeBase64Str(context);
        try {
            client.login(context, "up91test", "wrong99", null, session, APP);
            fail();
        } catch (BizException e) {
            assertMessage("91平台登录失败，密码不正确", e);
        }
        try {
            client.login(context, "up91test", "abc123", "0000", session, APP);
            fail();
        } catch (BizException e) {
            assertMessage("91平台登录失败，验证码不正确", e);
        }
        assertFalse(client.isUserLogin());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        try {
            client.thirdOauthLogin(context, "third-openid-2", 10, "unknown-token", APP);
            fail();
        } catch (BizException e) {
            assertMessage("第三方令牌无效", e);
        }
        LoginSession session = client.getLoginInitVerifyCodeBase64Str(context);
        client.thirdOauthBindAndLogin(context, "up91test", "abc123", null, session, "third-openid-1", QQ, "third-token-1", APP);

        client.thirdOauthLogin(context, "third-openid-1", QQ, "third-token-1", APP);
        assertEquals(10001, client.getUserId());
        assertEquals("up91test", client.getLastLoginInfo().getUserName());
    }

    @Test
    public void bindThirdPartyAccountAndLogIn() throws Exception {
        LoginSession session = client.getLoginInitVerifyCodeBase64Str(context);
        String token = client.thirdOauthBindAndLogin(context, "up91test", "abc123", null, session,
                "third-openid-1", QQ, "third-token-1", APP);
        assertEquals(token, client.getUserToken());
        assertEquals(10001, client.getUserId());
        assertEquals("Tester", client.getLastLoginInfo().getNickName());
    }

    @Test
    public void registrationCaptcha() throws Exception {
        VerifyImgEntity first = client.getVerifyCodeBase64Str(context, APP, null);
        assertNotNull(first.getData());
        VerifyImgEntity again = client.getVerifyCodeBase64Str(context, APP, first.getSessionId());
        assertEquals(first.getSessionId(), again.getSessionId());
        assertNotNull(TestBackend.captcha(again.getSessionId()));
    }

    @Test
    public void registerAndLogInThenTheNameIsTaken() throws Exception {
        client.registerAndLogin(context, APP, newUser("newcomer"));
        assertTrue(client.isUserLogin(true));
        assertEquals("newcomer@mail.test", client.getLastLoginInfo().getUserName());
        assertEquals("newcomer", client.getLastLoginInfo().getNickName());

        UserExactInfo again = newUser("newcomer");
        again.setNickName("another");
        try {
            client.registerAndLogin(context, APP, again);
            fail();
        } catch (BizException e) {
            assertMessage("重复的用户名", e);
        }
    }

    @Test
    public void thirdPartyRegisterBindAndLogIn() throws Exception {
        UserExactInfo user = newUser("sinafan");
        user.setUserKey("third-token-2");
        user.setUserMapping(10);
        user.setThirdUserAccessToken("third-token-2");
        client.thirdOauthRegisterBindAndLogin(context, APP, user);
        long userId = client.getUserId();
        assertEquals("sinafan@mail.test", client.getLastLoginInfo().getUserName());

        client.thirdOauthLogin(context, "third-openid-2", 10, "third-token-2", APP);
        assertEquals(userId, client.getUserId());
    }

    @Test
    public void logoutForgetsTokenAndPassword() throws Exception {
        login("up91test", "abc123");
        client.logout();
        assertFalse(client.isUserLogin());
        assertNull(client.getLastLoginInfo().getPassword());
        assertEquals("up91test", client.getLastLoginInfo().getUserName());
    }
}
