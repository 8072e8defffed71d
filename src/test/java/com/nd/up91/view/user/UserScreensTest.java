/*
 * Exercises the login, register and bind screens against TestBackend. setUp launches fresh screens
 * before each test and closeScreens closes them after it. type writes into a CustomEditText's
 * inner field. bind, bindThenSignIn, signIn and unboundSignIn make up the third-party flows;
 * signIn follows a started TAuthView screen when a button opens one. Tests that change a
 * third-party binding on the backend keep the value bindThird returns and pass it back in a
 * finally block, so later tests find the bindings as they were.
 */
package com.nd.up91.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.foxykeep.datadroid.base.Request;
import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.biz.login.LoginSession;
import com.nd.up91.biz.data.entity.VerifyImgEntity;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;
import com.nd.up91.ui.widget.ProgressDlg;
import com.nd.up91.view.Screens;
import com.nd.up91.view.helper.SinaAuthHelper;
import com.nd.up91.view.widget.RegisterSuccessDlgFragment;
import com.tencent.tauth.TAuthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

import testsupport.TestBackend;

/** Login, register and bind, with the captcha, the messages for wrong input and the QQ and Sina stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Before
    public void setUp() {
        Screens.launch();
    }

    @After
    public void closeScreens() {
        Screens.close();
    }

    /**
     * Sets the text of the EditText inside the CustomEditText with that id; the cast fails if the
     * id names any other view type.
     */
    private static void type(Activity screen, int id, String text) {
        ((CustomEditText) screen.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void loginTellsWrongInputThenAsksForTheCaptcha() {
        final LoginActivity login = Screens.start(LoginActivity.class, new Intent());
        type(login, R.id.cet_login_username, "");
        login.findViewById(R.id.btn_login).performClick();
        // The empty-account toast is read at once, with no wait, so that check runs on the click
        // itself.
        assertEquals("请输入账号", Screens.toast());

        type(login, R.id.cet_login_username, "up91test");
        type(login, R.id.cet_login_password, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong-password reply arrives asynchronously, hence the poll for its toast.
        Screens.until(() -> "91平台登录失败，密码不正确".equals(Screens.toast()));

        // after a failed login the server wants the captcha: the dialog comes up with a new image
        type(login, R.id.cet_login_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        // The captcha dialog is read after the click, then polled until it shows and its image
        // view is enabled.
        final Dialog captcha = login.verifyCodeDlg;
        final android.view.View image = captcha.findViewById(R.id.iv_verify_code);
        Screens.until(() -> captcha.isShowing() && image.isEnabled());
        // The private loginSession is read by reflection, because TestBackend derives the captcha
        // answer from its code.
        LoginSession session = ReflectionHelpers.getField(login, "loginSession");
        ((EditText) captcha.findViewById(R.id.register_input_verify_code)).setText(TestBackend.captcha(session.code));
        captcha.findViewById(R.id.btn_submit).performClick();
        Screens.until(login::isFinishing);
        // Result code 1001 and user id 10001, the seed user, confirm the login went through.
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(10001, UP91NetApiClient.getInstance().getUserId());
    }

    @Test
    public void thirdPartyFailureWithoutAMessageLeavesLoginUsable() {
        final LoginActivity login = Screens.start(LoginActivity.class, new Intent());
        // Simulates a failed request of type 1005 with an empty bundle, so no message; the login
        // button must stay enabled.
        login.onRequestFailure(new Request(1005), new Bundle());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void registerChecksTheCaptchaThenLogsTheNewUserIn() {
        final RegisterActivity register = Screens.start(RegisterActivity.class, new Intent());
        type(register, R.id.cet_register_username, "bad name");
        register.findViewById(R.id.btn_register).performClick();
        // A name with a space fails before any request, so the captcha dialog never shows.
        assertFalse(register.verifyCodeDlg.isShowing());

        String name = "reg" + System.nanoTime() % 100000 + "@mail.test";
        type(register, R.id.cet_register_username, name);
        type(register, R.id.cet_register_password, "secret12");
        type(register, R.id.cet_register_nickname, "nick" + System.nanoTime() % 100000);
        register.findViewById(R.id.btn_register).performClick();
        final Dialog captcha = register.verifyCodeDlg;
        // Polls the private captcha entity by reflection; its session id is needed for the right
        // answer later.
        Screens.until(() -> ReflectionHelpers.getField(register, "mVerifyImgEntity") != null);
        EditText code = (EditText) captcha.findViewById(R.id.register_input_verify_code);
        code.setText("zz99");
        captcha.findViewById(R.id.btn_submit).performClick();
        // A wrong code must bring the error toast and clear the progress dialog, while the captcha
        // dialog stays open for another try.
        Screens.until(() -> "验证码错误".equals(Screens.toast()) && !ProgressDlg.getInstance(register).isShowing());
        assertTrue(captcha.isShowing());

        VerifyImgEntity image = ReflectionHelpers.getField(register, "mVerifyImgEntity");
        code.setText(TestBackend.captcha(image.getSessionId()));
        captcha.findViewById(R.id.btn_submit).performClick();
        // Success shows up as a RegisterSuccessDlgFragment among the fragments; the new user is
        // then logged in under the typed name.
        Screens.until(() -> register.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RegisterSuccessDlgFragment));
        assertTrue(UP91NetApiClient.getInstance().isUserLogin());
        assertEquals(name, UP91NetApiClient.getInstance().getLastLoginInfo().getUserName());
    }

    /** Opens the bind screen for the third-party account and binds it to the seed user. */
    private static BindActivity bind(String openId, int mapping, String token) {
        // Extras use the keys as given, including nicknName. The callers pass mapping 20 with the
        // QQ button and 10 with the Sina button.
        Intent bindIntent = new Intent().putExtra("userKey", openId).putExtra("userMapping", mapping)
                .putExtra("useraccesstoken", token).putExtra("nicknName", "third");
        BindActivity bind = Screens.start(BindActivity.class, bindIntent);
        type(bind, R.id.bind_input_username, "up91test");
        type(bind, R.id.bind_input_password, "abc123");
        bind.findViewById(R.id.bind_btn_bind).performClick();
        return bind;
    }

    /** Binds the account the stand-in signs in with to the seed user, then signs in through its button. */
    private void bindThenSignIn(String openId, int mapping, String token, int button) {
        final BindActivity bind = bind(openId, mapping, token);
        Screens.until(bind::isFinishing);
        assertEquals(1001, shadowOf(bind).getResultCode());
        // Logs out between bind and sign-in, so the user id checked below comes from the
        // third-party sign-in alone.
        UP91NetApiClient.getInstance().logout();

        final LoginActivity login = Screens.start(LoginActivity.class, new Intent());
        signIn(login, button);
        Screens.until(login::isFinishing);
        assertEquals(1001, shadowOf(login).getResultCode());
        assertEquals(10001, UP91NetApiClient.getInstance().getUserId());
    }

    /** Taps the sign-in button; for QQ the stand-in's sign-in page it opens hands the token back by broadcast. */
    private static void signIn(LoginActivity login, int button) {
        login.findViewById(button).performClick();
        // A null intent means the click opened no screen and nothing more is done. Otherwise the
        // intent must name TAuthView and is started so that screen can finish the sign-in.
        Intent auth = Screens.nextStarted(login);
        if (auth != null) {
            assertEquals(TAuthView.class.getName(), auth.getComponent().getClassName());
            Screens.start(TAuthView.class, auth);
        }
    }

    /** An account not bound yet is told so and offered the register-and-bind page, with its nickname there. */
    private void unboundSignIn(String openId, Consumer<LoginActivity> signIn, String nickName) {
        // Passing null clears the binding for this open id; the returned value is passed back in
        // finally to restore it.
        String bound = TestBackend.bindThird(openId, null);
        try {
            final LoginActivity login = Screens.start(LoginActivity.class, new Intent());
            signIn.accept(login);
            // A one-element array lets the polling lambda keep the intent it finds.
            final Intent[] next = new Intent[1];
            Screens.until(() -> (next[0] = Screens.nextStarted(login)) != null);
            assertEquals("该帐号尚未绑定91帐号，请注册或绑定", Screens.toast());
            // The register screen started from that intent must show the nickname carried over
            // from the third-party account.
            RegisterActivity register = Screens.start(RegisterActivity.class, next[0]);
            assertEquals(nickName, ((CustomEditText) register.findViewById(R.id.cet_register_nickname)).getEditText().getText().toString());
        } finally {
            TestBackend.bindThird(openId, bound);
        }
    }

    @Test
    public void unboundQQAccountIsOfferedToRegisterAndBind() {
        unboundSignIn("third-openid-1", login -> signIn(login, R.id.btn_qq_login), "QQ用户");
    }

    @Test
    public void unboundSinaAccountIsOfferedToRegisterAndBind() {
        unboundSignIn("third-openid-2", login -> signIn(login, R.id.btn_sina_login), "微博用户");
    }

    /** Sina's web sign-in hands back a code, which the helper exchanges for the token at the Weibo API. */
    @Test
    public void sinaCodeIsExchangedForTheToken() {
        Bundle code = new Bundle();
        code.putString("code", "third-code-2");
        // Calls the helper's onComplete directly with a bundle holding only the code, as the web
        // sign-in would hand it back.
        unboundSignIn("third-openid-2", login -> new SinaAuthHelper(login).onComplete(code), "微博用户");
    }

    @Test
    public void qqSignInThroughItsStandIn() {
        bindThenSignIn("third-openid-1", 20, "third-token-1", R.id.btn_qq_login);
    }

    @Test
    public void sinaSignInThroughItsStandIn() {
        bindThenSignIn("third-openid-2", 10, "third-token-2", R.id.btn_sina_login);
    }

    /** A bind the server refuses is told, and the account the token is already bound to is not signed in. */
    @Test
    public void refusedBindIsToldAndSignsNobodyIn() {
        // Binds openid-1 to user 10002 for this test, then tries to bind openid-9 using openid-1's
        // token. The wait ends on either outcome, and the asserts require the refusal toast with
        // the screen still open.
        String bound = TestBackend.bindThird("third-openid-1", "10002");
        try {
            final BindActivity bind = bind("third-openid-9", 20, "third-token-1");
            Screens.until(() -> bind.isFinishing() || Screens.toast() != null);
            assertEquals("用户未绑定", Screens.toast());
            assertFalse(bind.isFinishing());
        } finally {
            TestBackend.bindThird("third-openid-1", bound);
        }
    }
}
