/*
 * Robolectric tests of MobileRegisterActivity and the SmsVerifyActivity and AucLoginActivity
 * screens it starts, run against TestBackend's account service. open writes the last kept account
 * into preferences and starts the register screen with the inner-register and complete-information
 * flags. A valid stored account makes the screen log in and hide the captcha; an unknown one makes
 * it fetch a captcha for registering. Started screens are only recorded, so the tests build them
 * from the recorded intents and pass their results back by hand.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperToast;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.nd.hy.android.auth.module.SmsType;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.domain.IUserState;
import com.nd.hy.android.hermes.assist.domain.UserStateImpl;
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mobile register screen, started by its intent, against the backend stand-in's account service.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileRegisterActivityTest {
    /**
     * Seeded from the clock so that mobiles rarely repeat across runs against the same backend;
     * newMobile increments it.
     */
    private static int nextMobile = (int) (System.nanoTime() % 100000);

    @Before
    public void pointAtBackend() {
        // Set before each test, since every account call goes through AuthProvider.
        AuthProvider.API_URL = TestBackend.url();
    }

    @After
    public void signOutModules() {
        // Resets the user state so that a login or registration does not leak into the next test.
        AssistModule.INSTANCE.setUserState(new UserStateImpl());
    }

    private static String newMobile() {
        // Eleven digits starting with 139, with the counter padded to eight digits; for example,
        // 42 gives 13900000042.
        return String.format("139%08d", ++nextMobile);
    }

    /**
     * The preferences are written first, so they are in place when setup runs the activity's
     * onCreate.
     */
    private static MobileRegisterActivity open(String storedUser, String storedPassword, boolean inner, boolean complete) {
        // the account the sdk's login last kept (UserRecord.LAST)
        RuntimeEnvironment.getApplication().getSharedPreferences("UP91_USER_RECORD", Context.MODE_PRIVATE).edit()
                .putString("username", storedUser).putString("password", storedPassword).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileRegisterActivity.class);
        // inner shows the direct-login row. complete changes the title and button text and makes
        // the SMS step a login.
        intent.putExtra("IS_INNER_REGISTER", inner);
        intent.putExtra("IS_COMPLETE_INFORMATION", complete);
        return Robolectric.buildActivity(MobileRegisterActivity.class, intent).setup().get();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to about 5 s, idling the main looper between tries, then asserts the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void type(Activity a, int id, String text) {
        ((CustomEditText) a.findViewById(id)).getEditText().setText(text);
    }

    /** The text of the latest SuperToast shown. */
    private static String lastToast() throws Exception {
        // SuperToast keeps its toasts in a private queue of its manager singleton, so reflection
        // reads mQueue and keeps the last element. The result is null when the queue is empty.
        Class<?> manager = Class.forName("com.github.johnpersano.supertoasts.ManagerSuperToast");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Field queue = manager.getDeclaredField("mQueue");
        queue.setAccessible(true);
        SuperToast last = null;
        // invoke(null) calls the static getInstance.
        for (Object toast : (Queue<?>) queue.get(getInstance.invoke(null))) {
            last = (SuperToast) toast;
        }
        return last == null ? null : last.getText().toString();
    }

    private static Intent smsVerifyIntent(MobileRegisterActivity a) throws InterruptedException {
        ShadowActivity shadow = shadowOf(a);
        // The register click works asynchronously, so the test waits until the SMS screen is
        // requested, which must happen with request code 1012.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SmsVerifyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1012, started.requestCode);
        return started.intent;
    }

    /** Enters the code on the SMS verify screen and hands its result back to the register screen. */
    private static void verifySms(MobileRegisterActivity a, Intent started, String code) throws InterruptedException {
        // Built from the recorded intent, since Robolectric does not launch started activities.
        SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class, started).setup().get();
        type(sms, R.id.cet_sms_code, code);
        sms.findViewById(R.id.btn_sms_submit).performClick();
        waitUntil(sms::isFinishing);
        // The SMS screen must finish with result 1000, and the register screen must pass that same
        // code on and finish.
        assertEquals(1000, shadowOf(sms).getResultCode());
        shadowOf(a).receiveResult(started, 1000, null);
        assertEquals(1000, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void newMobileRegistersWithCaptchaAndSmsCodeAndComesBackSignedIn() throws Exception {
        // An unknown stored account puts the screen in register mode, where it fetches a captcha
        // and a register session id.
        MobileRegisterActivity a = open("nobody_" + System.nanoTime(), "x", false, false);
        View captchaRow = a.findViewById(R.id.rl_verifycode);
        waitUntil(() -> captchaRow.getVisibility() == View.VISIBLE && AuthProvider.INSTANCE.getRegisterUserSessionId() != null
                && ((android.widget.ImageView) a.findViewById(R.id.iv_verifycode)).getDrawable() != null);
        assertEquals("注册", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals("注册", ((Button) a.findViewById(R.id.btn_register)).getText().toString());

        String mobile = newMobile();
        type(a, R.id.cet_register_mobile, mobile);
        type(a, R.id.cet_password, "secret1");
        // TestBackend.captcha gives the code the server expects for this session.
        type(a, R.id.cet_verifycode, TestBackend.captcha(AuthProvider.INSTANCE.getRegisterUserSessionId()));
        Button register = (Button) a.findViewById(R.id.btn_register);
        assertTrue(register.isEnabled());
        register.performClick();

        Intent started = smsVerifyIntent(a);
        // The SMS screen receives the mobile, the password and is_register in one bundle.
        Bundle sms = started.getBundleExtra("register_mobile_intent");
        assertEquals(mobile, sms.getCharSequence("register_mobile").toString());
        assertEquals("secret1", sms.getCharSequence("register_password").toString());
        assertTrue(sms.getBoolean("is_register"));
        verifySms(a, started, TestBackend.captcha(mobile));

        IUserState user = AssistModule.INSTANCE.getUserState();
        assertTrue(user.isLogin());
        assertEquals(mobile, user.getUserName());
        // The module's user state must match what AuthProvider holds after registering.
        assertEquals(AuthProvider.INSTANCE.getUserId(), user.getUserId());
        assertEquals(AuthProvider.INSTANCE.getUserAccessToken(), user.getToken());
        long registered = user.getUserId();
        // Logging in again with the new credentials must reach the same user id, showing that the
        // account exists.
        AuthProvider.INSTANCE.login(mobile, "secret1", null);
        assertEquals(registered, AuthProvider.INSTANCE.getUserId());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndAResendWithinTheMinuteIsTold() throws Exception {
        String mobile = newMobile();
        // A login SMS is sent first, matching is_register false below, and sendSms must return
        // null.
        assertNull(AuthProvider.INSTANCE.sendSms(mobile, SmsType.Login));
        Bundle bundle = new Bundle();
        bundle.putCharSequence("register_mobile", mobile);
        bundle.putCharSequence("register_password", "secret1");
        bundle.putBoolean("is_register", false);
        SmsVerifyActivity sms = Robolectric.buildActivity(SmsVerifyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SmsVerifyActivity.class).putExtra("register_mobile_intent", bundle)).setup().get();
        String right = TestBackend.captcha(mobile);
        // Picks a code that is sure to differ from the right one.
        type(sms, R.id.cet_sms_code, right.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_sms_submit).performClick();
        waitUntil(() -> toastIs("短信验证码错误"));
        // Resending straight away must be answered with the sms_has_send message, and the screen
        // must stay open.
        sms.findViewById(R.id.tv_sms_resend).performClick();
        waitUntil(() -> toastIs(sms.getString(R.string.sms_has_send)));
        assertFalse(sms.isFinishing());
        // The expected code for the mobile stays the same after the resend.
        assertEquals(right, TestBackend.captcha(mobile));
    }

    /**
     * Rethrows unchecked, so that the lookup can be used inside a BooleanSupplier, which cannot
     * throw checked exceptions.
     */
    private static boolean toastIs(String text) {
        try {
            return text.equals(lastToast());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void wrongCaptchaIsRefusedByTheServer() throws Exception {
        MobileRegisterActivity a = open("nobody_" + System.nanoTime(), "x", false, false);
        // Waits for the session id and for the loading indicator to go before typing.
        waitUntil(() -> AuthProvider.INSTANCE.getRegisterUserSessionId() != null
                && a.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        type(a, R.id.cet_register_mobile, newMobile());
        type(a, R.id.cet_password, "secret1");
        // This four-character code passes the local check but is refused by the server, so the SMS
        // screen must not start.
        type(a, R.id.cet_verifycode, "0000");
        a.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> toastIs("验证码错误"));
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    @Test
    public void usedAccountLogsInAndSignsInBySmsThenFinishesWithSuccess() throws Exception {
        MobileRegisterActivity a = open("up91test", "abc123", false, false);
        // A valid stored account makes the screen log in, so a token appears and the captcha row
        // stays hidden.
        waitUntil(() -> AuthProvider.INSTANCE.getUserAccessToken() != null);
        assertEquals(View.GONE, a.findViewById(R.id.rl_verifycode).getVisibility());

        String mobile = newMobile();
        type(a, R.id.cet_register_mobile, mobile);
        type(a, R.id.cet_password, "abc123");
        a.findViewById(R.id.btn_register).performClick();
        Intent started = smsVerifyIntent(a);
        Bundle sms = started.getBundleExtra("register_mobile_intent");
        assertFalse(sms.getBoolean("is_register"));
        // This flow passes no mobile_token.
        assertNull(sms.getCharSequence("mobile_token"));

        verifySms(a, started, TestBackend.captcha(mobile));
        // After SMS verification the signed-in user is still the stored account, not a new one.
        assertEquals("up91test", AssistModule.INSTANCE.getUserState().getUserName());
        assertEquals(10001, AssistModule.INSTANCE.getUserState().getUserId());
    }

    @Test
    public void wrongPhoneNumberPasswordOrCaptchaAreToldBeforeAnyRequest() throws Exception {
        MobileRegisterActivity a = open("up91test", "abc123", false, false);
        View register = a.findViewById(R.id.btn_register);
        type(a, R.id.cet_password, "abc123");
        // The checks run on click and show their toasts synchronously, so no waiting is needed.
        // They are hit in turn: phone, then password, then captcha.
        type(a, R.id.cet_register_mobile, "1234567");
        register.performClick();
        assertEquals(a.getString(R.string.wrong_phone_number), lastToast());

        type(a, R.id.cet_register_mobile, newMobile());
        type(a, R.id.cet_password, "abc");
        register.performClick();
        assertEquals(a.getString(R.string.wrong_password), lastToast());

        type(a, R.id.cet_password, "abc123");
        // A five-character code fails the local check, unlike the four-character one in
        // wrongCaptchaIsRefusedByTheServer.
        type(a, R.id.cet_verifycode, "12345");
        register.performClick();
        assertEquals(a.getString(R.string.wrong_verity_code), lastToast());
        // None of the three clicks reached the SMS step.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    @Test
    public void completeInformationSendsLoginSmsEvenWithTheCaptchaShown() throws Exception {
        // With complete set, the SMS step is a login one even though an unknown account shows the
        // captcha row.
        MobileRegisterActivity a = open("nobody_" + System.nanoTime(), "x", false, true);
        View captchaRow = a.findViewById(R.id.rl_verifycode);
        waitUntil(() -> captchaRow.getVisibility() == View.VISIBLE);
        assertEquals("完善信息", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals("确定", ((Button) a.findViewById(R.id.btn_register)).getText().toString());

        type(a, R.id.cet_register_mobile, newMobile());
        type(a, R.id.cet_password, "secret1");
        type(a, R.id.cet_verifycode, "ABCD");
        a.findViewById(R.id.btn_register).performClick();
        assertFalse(smsVerifyIntent(a).getBundleExtra("register_mobile_intent").getBoolean("is_register"));
    }

    @Test
    public void innerRegisterGoesToLoginAndFinishesWithoutResult() throws Exception {
        MobileRegisterActivity a = open("up91test", "abc123", true, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_direct_login).getVisibility());
        // Must start AucLoginActivity for result with code 1013, as an inner login that does not
        // offer going back to register.
        a.findViewById(R.id.tv_goto_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(AucLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1013, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("IS_INNER_LOGIN", false));
        assertFalse(login.intent.getBooleanExtra("NEED_GO_REGISTER", true));

        AucLoginActivity auc = Robolectric.buildActivity(AucLoginActivity.class, login.intent).setup().get();
        type(auc, R.id.cet_login_account, "up91test");
        type(auc, R.id.cet_login_password, "wrong1");
        // A wrong password must first leave the login screen open with an error toast.
        auc.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> toastIs("用户名或密码错误"));
        type(auc, R.id.cet_login_password, "abc123");
        auc.findViewById(R.id.btn_login).performClick();
        waitUntil(auc::isFinishing);
        assertEquals(1000, shadowOf(auc).getResultCode());
        assertEquals(10001, AssistModule.INSTANCE.getUserState().getUserId());

        // A success from the login screen finishes the register screen, which itself ends with
        // RESULT_CANCELED.
        shadowOf(a).receiveResult(login.intent, 1000, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void clearIconShowsOnlyInTheFocusedField() throws Exception {
        MobileRegisterActivity a = open("up91test", "abc123", false, false);
        CustomEditText mobile = (CustomEditText) a.findViewById(R.id.cet_register_mobile);
        mobile.getEditText().requestFocus();
        type(a, R.id.cet_register_mobile, newMobile());
        View clear = mobile.findViewById(R.id.iv_cet_icon);
        // The clear icon shows in the focused field once it has text.
        assertEquals(View.VISIBLE, clear.getVisibility());
        type(a, R.id.cet_password, "abc123");
        // The password field has text but no focus, so its icon stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.cet_password).findViewById(R.id.iv_cet_icon).getVisibility());
        ((CustomEditText) a.findViewById(R.id.cet_password)).getEditText().requestFocus();
        // Moving focus away hides the mobile field's icon, and refocusing shows it again.
        assertEquals(View.GONE, clear.getVisibility());
        mobile.getEditText().requestFocus();
        assertEquals(View.VISIBLE, clear.getVisibility());
    }
}
