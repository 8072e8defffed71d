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
import com.nd.up91.p3.R;
import com.nd.up91.ui.widget.CustomEditText;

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
    private static int nextMobile = (int) (System.nanoTime() % 100000);

    @Before
    public void pointAtBackend() {
        AuthProvider.API_URL = TestBackend.url();
    }

    private static String newMobile() {
        return String.format("139%08d", ++nextMobile);
    }

    private static MobileRegisterActivity open(String storedUser, String storedPassword, boolean inner, boolean complete) {
        // the account the sdk's login last kept (UserRecord.LAST)
        RuntimeEnvironment.getApplication().getSharedPreferences("UP91_USER_RECORD", Context.MODE_PRIVATE).edit()
                .putString("username", storedUser).putString("password", storedPassword).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileRegisterActivity.class);
        intent.putExtra("IS_INNER_REGISTER", inner);
        intent.putExtra("IS_COMPLETE_INFORMATION", complete);
        return Robolectric.buildActivity(MobileRegisterActivity.class, intent).setup().get();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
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
        Class<?> manager = Class.forName("com.github.johnpersano.supertoasts.ManagerSuperToast");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Field queue = manager.getDeclaredField("mQueue");
        queue.setAccessible(true);
        SuperToast last = null;
        for (Object toast : (Queue<?>) queue.get(getInstance.invoke(null))) {
            last = (SuperToast) toast;
        }
        return last == null ? null : last.getText().toString();
    }

    private static Bundle smsVerifyBundle(MobileRegisterActivity a) throws InterruptedException {
        ShadowActivity shadow = shadowOf(a);
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SmsVerifyActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1012, started.requestCode);
        return started.intent.getBundleExtra("register_mobile_intent");
    }

    @Test
    public void freeAccountRegistersWithCaptchaThenGetsRegisterSmsCode() throws Exception {
        MobileRegisterActivity a = open("nobody_" + System.nanoTime(), "x", false, false);
        View captchaRow = a.findViewById(R.id.rl_verifycode);
        waitUntil(() -> captchaRow.getVisibility() == View.VISIBLE && AuthProvider.INSTANCE.getRegisterUserSessionId() != null
                && ((android.widget.ImageView) a.findViewById(R.id.iv_verifycode)).getDrawable() != null);
        assertEquals("注册", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());

        String mobile = newMobile();
        type(a, R.id.cet_register_mobile, mobile);
        type(a, R.id.cet_password, "secret1");
        type(a, R.id.cet_verifycode, TestBackend.captcha(AuthProvider.INSTANCE.getRegisterUserSessionId()));
        Button register = (Button) a.findViewById(R.id.btn_register);
        assertTrue(register.isEnabled());
        register.performClick();

        Bundle sms = smsVerifyBundle(a);
        assertEquals(mobile, sms.getCharSequence("register_mobile").toString());
        assertEquals("secret1", sms.getCharSequence("register_password").toString());
        assertTrue(sms.getBoolean("is_register"));
        assertFalse(sms.getCharSequence("mobile_token").toString().isEmpty());
    }

    @Test
    public void wrongCaptchaIsRefusedByTheServer() throws Exception {
        MobileRegisterActivity a = open("nobody_" + System.nanoTime(), "x", false, false);
        waitUntil(() -> AuthProvider.INSTANCE.getRegisterUserSessionId() != null
                && a.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        type(a, R.id.cet_register_mobile, newMobile());
        type(a, R.id.cet_password, "secret1");
        type(a, R.id.cet_verifycode, "0000");
        a.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> {
            try {
                return "验证码错误".equals(lastToast());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    @Test
    public void usedAccountLogsInAndSendsLoginSmsThenFinishesWithSuccess() throws Exception {
        MobileRegisterActivity a = open("up91test", "abc123", false, false);
        waitUntil(() -> AuthProvider.INSTANCE.getUserAccessToken() != null);
        assertEquals(View.GONE, a.findViewById(R.id.rl_verifycode).getVisibility());

        type(a, R.id.cet_register_mobile, newMobile());
        type(a, R.id.cet_password, "abc123");
        a.findViewById(R.id.btn_register).performClick();
        Bundle sms = smsVerifyBundle(a);
        assertFalse(sms.getBoolean("is_register"));
        assertNull(sms.getCharSequence("mobile_token"));

        shadowOf(a).receiveResult(new Intent(a, SmsVerifyActivity.class), 1000, null);
        assertEquals(1000, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPhoneNumberPasswordOrCaptchaAreToldBeforeAnyRequest() throws Exception {
        MobileRegisterActivity a = open("up91test", "abc123", false, false);
        View register = a.findViewById(R.id.btn_register);
        type(a, R.id.cet_password, "abc123");
        type(a, R.id.cet_register_mobile, "1234567");
        register.performClick();
        assertEquals(a.getString(R.string.wrong_phone_number), lastToast());

        type(a, R.id.cet_register_mobile, newMobile());
        type(a, R.id.cet_password, "abc");
        register.performClick();
        assertEquals(a.getString(R.string.wrong_password), lastToast());

        type(a, R.id.cet_password, "abc123");
        type(a, R.id.cet_verifycode, "12345");
        register.performClick();
        assertEquals(a.getString(R.string.wrong_verity_code), lastToast());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    @Test
    public void completeInformationSendsLoginSmsEvenWithTheCaptchaShown() throws Exception {
        MobileRegisterActivity a = open("nobody_" + System.nanoTime(), "x", false, true);
        View captchaRow = a.findViewById(R.id.rl_verifycode);
        waitUntil(() -> captchaRow.getVisibility() == View.VISIBLE);
        assertEquals("完善信息", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals("确定", ((Button) a.findViewById(R.id.btn_register)).getText().toString());

        type(a, R.id.cet_register_mobile, newMobile());
        type(a, R.id.cet_password, "secret1");
        type(a, R.id.cet_verifycode, "ABCD");
        a.findViewById(R.id.btn_register).performClick();
        assertFalse(smsVerifyBundle(a).getBoolean("is_register"));
    }

    @Test
    public void innerRegisterGoesToLoginAndFinishesWithoutResult() throws Exception {
        MobileRegisterActivity a = open("up91test", "abc123", true, false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_direct_login).getVisibility());
        a.findViewById(R.id.tv_goto_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(AucLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1013, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("IS_INNER_LOGIN", false));
        assertFalse(login.intent.getBooleanExtra("NEED_GO_REGISTER", true));

        shadowOf(a).receiveResult(login.intent, 1000, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
