/*
 * Drives the account jobs as the screens do, through Jobs against the test backend: login,
 * captcha, register, third-party bind and login, and logout. It then checks the state of the
 * UP91NetApiClient singleton. Each test starts with Jobs.launch, which resets the request manager
 * and points the client at the backend. Helpers fetch a login session, redraw its captcha, and
 * fill a register form with the captcha value TestBackend keeps for that session. New account
 * names are varied by clock and counter so repeated registrations do not collide.
 */
package com.nd.up91.data.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.up91.base.Config;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.biz.data.model.NDValidator;
import com.nd.up91.biz.data.model.UserBuilder;
import com.nd.up91.biz.data.model.UserExactInfo;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.data.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import testsupport.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Counter appended to new user names; it is static, so it keeps counting across the tests in
     * this class.
     */
    private static int sNewUsers;

    /**
     * The same process-wide client the jobs use, so its state shows what the jobs did.
     */
    private final UP91NetApiClient client = UP91NetApiClient.getInstance();

    @Before
    public void setUp() throws Exception {
        Jobs.launch();
    }

    private static LoginSession session() {
        return (LoginSession) Jobs.send(GetLoginInitVerifyCodeOperation.createRequest()).data.getSerializable("loginVerifyCode");
    }

    private static LoginSession newCaptcha(LoginSession session) {
        return (LoginSession) Jobs.send(GetLoginVerifyCodeOperation.createRequest(session)).data.getSerializable("loginVerifyCode");
    }

    /** Fills the register form as the register screen does, with the captcha the server drew. */
    private static UserExactInfo registerForm(String userName) throws Exception {
        VerifyImgEntity captcha = (VerifyImgEntity) Jobs.send(VerifyCodeGetOperation.createRequest(null)).data
                .getSerializable("verifyEntity");
        // The password is fixed at abc12345 and the nickname comes from the name's hashCode. The
        // captcha code is the value the backend stores for that session, so the server accepts it.
        return new UserBuilder(userName, "abc12345", "nick" + userName.hashCode(), captcha.getSessionId(),
                Long.parseLong(Config.PLAT_CODE), TestBackend.captcha(captcha.getSessionId()))
                .createTempUser(RuntimeEnvironment.getApplication(), new NDValidator());
    }

    private static String newUserName() {
        return "data" + System.nanoTime() % 100000 + "x" + (++sNewUsers) + "@mail.test";
    }

    private static String message(Jobs.Result r) {
        // A message is only read from a failed result; a successful one fails the test here.
        assertFalse(r.success);
        return r.data.getString("message");
    }

    @Test
    public void launchGetsTheClientTokenAndRenewsAnExpiredUserToken() throws Exception {
        // launch alone must already have fetched the client token.
        assertNotNull(client.getClientToken());
        assertTrue(Jobs.login("up91test", "abc123").success);
        String token = client.getUserToken();
        Field at = client.getmUserAuth().getClass().getDeclaredField("accessToken");
        at.setAccessible(true);
        Field created = at.getType().getDeclaredField("createTime");
        created.setAccessible(true);
        // Sets createTime of the user's access token to 0 by reflection, after which
        // isUserLogin(true) reports the user as not logged in.
        created.setLong(at.get(client.getmUserAuth()), 0);
        assertFalse(client.isUserLogin(true));

        // Initialising the client again renews the expired user token, which gives a different
        // token value.
        UP91NetApiClient.initUp91Client(Config.APP_ENTITY);
        assertTrue(client.isUserLogin(true));
        assertNotEquals(token, client.getUserToken());
    }

    @Test
    public void badCaptchaIsTold() {
        // Redraws the captcha on a new session; ZZZZ is then sent as a wrong code.
        LoginSession session = newCaptcha(session());
        assertEquals("91平台登录失败，验证码不正确",
                message(Jobs.send(LoginOperation.createRequest("up91test", "abc123", "ZZZZ", session))));
    }

    @Test
    public void usedAccountNameIsTold() throws Exception {
        String name = newUserName();
        assertTrue(Jobs.send(RegisterAndLoginOperation.createRequest(registerForm(name))).success);
        // A second registration with the same name, made with a freshly drawn captcha, is refused.
        assertEquals("重复的用户名", message(Jobs.send(RegisterAndLoginOperation.createRequest(registerForm(name)))));
    }

    @Test
    public void registerAThirdPartyUserBindAndLogIn() throws Exception {
        UserExactInfo form = registerForm(newUserName());
        // Mapping 20, the open id and the token make this a third-party registration. The later
        // login sends the same three values and must land on the same user id.
        form.setUserMapping(20);
        form.setUserKey("third-openid-2");
        form.setThirdUserAccessToken("third-token-2");
        assertTrue(Jobs.send(ThirdOauthRegisterBindAndLoginOperation.createRequest(form)).success);
        long userId = client.getUserId();
        client.logout();
        assertTrue(Jobs.send(ThirdOauthLoginOperation.createRequest("third-openid-2", "third-token-2", 20)).success);
        assertEquals(userId, client.getUserId());
    }

    @Test
    public void logoutForgetsTokenAndPassword() {
        Jobs.login("up91test", "abc123");
        client.logout();
        assertFalse(client.isUserLogin());
        // Logout keeps the last login info but clears its password.
        assertNull(client.getLastLoginInfo().getPassword());
    }
}
