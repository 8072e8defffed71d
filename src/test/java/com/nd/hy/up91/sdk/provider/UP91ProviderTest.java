/*
 * Exercises the UP91Provider calls against TestBackend: sessions and captchas, password,
 * single-sign-on and third-party logins, registration, profile lookup, token renewal and logout.
 * After each call it checks the record kept in UserRecord.LAST. Before every test the server URLs
 * point at TestBackend and Up91Config is set to app 100. Captcha answers come from
 * TestBackend.captcha, keyed by a session code or a session id, and a wrong answer must raise
 * BizException carrying the server's message.
 */
package com.nd.hy.up91.sdk.provider;

import android.content.Context;

import com.google.gson.Gson;
import com.nd.hy.up91.sdk.base.UserRecord;
import com.nd.hy.up91.sdk.config.Up91Config;
import com.nd.hy.up91.sdk.model.AccessToken;
import com.nd.hy.up91.sdk.model.LoginInfo;
import com.nd.hy.up91.sdk.model.LoginSession;
import com.nd.hy.up91.sdk.util.ValidateAccessTokenUtil;
import com.nd.up91.biz.AccountTestApp;
import com.nd.up91.biz.config.BizConfig;
import com.nd.up91.biz.data.entity.AppEntity;
import com.nd.up91.biz.data.entity.UserEntity;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.exception.BizException;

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

/** The account SDK's public calls against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class UP91ProviderTest {
    /**
     * Holds the same app id, secret and code that Up91Config.init receives, and is used when
     * building LoginInfo values and saved records.
     */
    private static final AppEntity APP = new AppEntity(100, "app-secret", "91");
    private static final UP91Provider SDK = UP91Provider.INSTANCE;

    private Context context;

    @Before
    public void pointAtBackend() {
        String url = TestBackend.url();
        BizConfig.UP91Config.SERVER_URL = url;
        BizConfig.ND91LoginConfig.SERVER_URL = url + "/Packet/Default.ashx";
        Up91Config.init(100, "app-secret", "91", false);
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Logs in with a fresh session and no captcha answer; as passwordLoginIsRecorded shows, the
     * result also becomes UserRecord.LAST, which recordToken depends on.
     */
    private AccessToken login() throws Exception {
        return SDK.login(context, "up91test", "abc123", null, SDK.initSession(context));
    }

    private VerifyImgEntity captcha() throws Exception {
        return SDK.getRegisterVerifyEntity(context, null);
    }

    /** Puts a token of the given age into the record, keeping the refresh token of the last login. */
    private void recordToken(long ageSeconds) {
        // createTime is written in seconds to match expiresIn, which is 3600: with ageSeconds 3000
        // the token has 600 s left, and with 7200 it ran out 3600 s ago.
        long now = System.currentTimeMillis() / 1000;
        AccessToken token = new Gson().fromJson("{\"token\":\"aged\",\"expiresIn\":3600,\"createTime\":" + (now - ageSeconds)
                + ",\"refreshToken\":\"" + UserRecord.LAST.getAccessToken().getRefreshToken() + "\",\"userId\":10001}", AccessToken.class);
        UserRecord.LAST.save(new LoginInfo("up91test", "abc123", APP), token);
    }

    @Test
    public void loginSessionAndCaptchaRefresh() throws Exception {
        LoginSession session = SDK.initSession(context);
        // The session code has eight characters and is the key under which TestBackend keeps that
        // session's captcha.
        assertEquals(8, session.code.length());
        assertTrue(session.isValid());
        assertTrue(SDK.refreshVerifyCode(context, session).hasValidateImage());
        assertNotNull(TestBackend.captcha(session.code));
    }

    @Test
    public void passwordLoginIsRecorded() throws Exception {
        LoginSession session = SDK.refreshVerifyCode(context, SDK.initSession(context));
        try {
            // The fixed answer 0000 is expected to be wrong; the next login sends the real answer
            // for the same session code.
            SDK.login(context, "up91test", "abc123", "0000", session);
            fail();
        } catch (BizException e) {
            assertEquals("登录失败，验证码不正确", e.getMessage());
        }
        AccessToken token = SDK.login(context, "up91test", "abc123", TestBackend.captcha(session.code), session);
        assertEquals(10001, token.getUserId());
        assertEquals(token.getToken(), UserRecord.LAST.getAccessToken().getToken());
        assertEquals("Tester", UserRecord.LAST.getNickname());
    }

    @Test
    public void singleSignOnSendsThePlainPassword() throws Exception {
        AccessToken token = SDK.oapLogin(new LoginInfo("up91test", "abc123", null, APP), SDK.initSession(context));
        assertEquals(10001, token.getUserId());
        assertEquals(token.getToken(), UserRecord.LAST.getAccessToken().getToken());
    }

    @Test
    public void tokenRefreshWhenExpiredOrNearlyExpiredButNotWhenTooOld() throws Exception {
        login();
        // Tries three ages of the saved token: 3000 s (600 s left), 7200 s (expired an hour ago)
        // and 31 days. For the first two, isTokenValid returns true and stores a renewed token, so
        // the token no longer reads aged. At 31 days it returns false and leaves the saved record
        // as it was.
        recordToken(3000);
        assertTrue(ValidateAccessTokenUtil.isTokenValid(context));
        assertNotEquals("aged", UserRecord.LAST.getAccessToken().getToken());

        recordToken(7200);
        assertTrue(ValidateAccessTokenUtil.isTokenValid(context));
        assertNotEquals("aged", UserRecord.LAST.getAccessToken().getToken());

        recordToken(31L * 24 * 3600);
        assertFalse(ValidateAccessTokenUtil.isTokenValid(context));
        assertEquals("aged", UserRecord.LAST.getAccessToken().getToken());
    }

    @Test
    public void clientAuthIsKept() {
        // clientAuth needs neither login nor context, and its token is stored in UserRecord.LAST;
        // a second call must return that same token.
        String token = SDK.clientAuth();
        assertNotNull(token);
        assertEquals(token, UserRecord.LAST.getClientAccessToken());
        assertEquals(token, SDK.clientAuth());
    }

    @Test
    public void registerCaptcha() throws Exception {
        VerifyImgEntity entity = captcha();
        assertNotNull(entity.getData());
        assertNotNull(TestBackend.captcha(entity.getSessionId()));
    }

    @Test
    public void register() throws Exception {
        // Each registration fetches its own captcha; the answer is looked up by the captcha's
        // session id, which is also passed as the last argument.
        VerifyImgEntity verify = captcha();
        UserEntity user = SDK.register(context, "sdkuser@mail.test", "abc1234", "sdkuser",
                TestBackend.captcha(verify.getSessionId()), verify.getSessionId());
        assertEquals("sdkuser@mail.test", user.getUserName());
        assertEquals(91, user.getPlatCode());
    }

    @Test
    public void registerAndLogIn() throws Exception {
        VerifyImgEntity verify = captcha();
        try {
            SDK.registerAndLogin(context, "sdkreg@mail.test", "abc1234", "sdkreg", "0000", verify.getSessionId());
            fail();
        } catch (BizException e) {
            assertEquals("验证码错误", e.getMessage());
        }
        // A fresh captcha is fetched for the retry instead of reusing the one that the wrong
        // answer was sent for.
        verify = captcha();
        String token = SDK.registerAndLogin(context, "sdkreg@mail.test", "abc1234", "sdkreg",
                TestBackend.captcha(verify.getSessionId()), verify.getSessionId());
        assertEquals(token, UserRecord.LAST.getAccessToken().getToken());
        assertEquals("sdkreg@mail.test", UserRecord.LAST.getUsername());
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        // Binds openid third-openid-1 with 20 and third-token-1 to the up91test account first, so
        // that the following thirdOauthLogin with the same values resolves to user 10001.
        SDK.thirdAuthBindAndLogin(context, new LoginInfo("up91test", "abc123", "third-openid-1", 20, "third-token-1", APP),
                SDK.initSession(context));
        AccessToken token = SDK.thirdOauthLogin(new LoginInfo("third-openid-1", 20, "third-token-1", APP));
        assertEquals(10001, token.getUserId());
        assertEquals(token.getToken(), UserRecord.LAST.getAccessToken().getToken());
    }

    @Test
    public void bindAndLogIn() throws Exception {
        AccessToken token = SDK.thirdAuthBindAndLogin(context,
                new LoginInfo("up91test", "abc123", "third-openid-1", 20, "third-token-1", APP), SDK.initSession(context));
        assertEquals(10001, token.getUserId());
        assertEquals("up91test", UserRecord.LAST.getUsername());
    }

    @Test
    public void registerBindAndLogIn() throws Exception {
        VerifyImgEntity verify = captcha();
        // Registers a new account bound to third-token-2 and 10; the later thirdOauthLogin uses
        // openid third-openid-2, so the test expects TestBackend to link that openid to the new
        // account.
        String token = SDK.thirdAuthRegisterBindAndLogin(context, "sdkfan@mail.test", "abc1234", "sdkfan",
                TestBackend.captcha(verify.getSessionId()), verify.getSessionId(), "third-token-2", 10);
        assertEquals(token, UserRecord.LAST.getAccessToken().getToken());
        AccessToken third = SDK.thirdOauthLogin(new LoginInfo("third-openid-2", 10, "third-token-2", APP));
        assertEquals(UserRecord.LAST.getAccessToken().getUserId(), third.getUserId());
    }

    @Test
    public void getProfile() throws Exception {
        AccessToken token = login();
        // 10001 is the user id of up91test, as the login tests assert.
        UserEntity user = SDK.getUserById(10001, token.getToken());
        assertEquals("Tester", user.getNickName());
        assertEquals("up91test", user.getUserName());
    }

    @Test
    public void logoutForgetsTheUserToken() throws Exception {
        login();
        SDK.logout();
        assertNull(UserRecord.LAST.getAccessToken());
        assertNull(UserRecord.LAST.getPassword());
        assertEquals("up91test", UserRecord.LAST.getUsername());
    }
}
