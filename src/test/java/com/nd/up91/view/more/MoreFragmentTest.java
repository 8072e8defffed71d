/*
 * Before each test, opens the settings page of the main shell as the seed user and keeps the
 * activity and page view in fields the tests share. The tests check the header title, that the
 * full-screen box sets the window flag and that the night box restarts the shell under the red
 * theme. They also check that share, update, about and market start the right intents or toast,
 * and that the login button logs out to the guide and then opens the login screen.
 */
package com.nd.up91.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.p3.R;
import com.nd.up91.ui.helper.ThemeManager;
import com.nd.up91.view.Screens;
import com.nd.up91.view.guider.GuideActivity;
import com.nd.up91.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings page ("More") of the main shell. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    private MainActivity main;
    /**
     * page is the MoreFragment's root view; both fields are set fresh for every test.
     */
    private View page;

    @Before
    public void setUp() {
        Screens.launch();
        Screens.login();
        main = Screens.start(MainActivity.class, new Intent());
        // The settings tap waits until the shell has shown its first content fragment.
        Screens.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) != null);
        main.findViewById(R.id.tv_settings).performClick();
        Screens.until(() -> main.getSupportFragmentManager().findFragmentByTag(MoreFragment.TAG) != null);
        page = main.getSupportFragmentManager().findFragmentByTag(MoreFragment.TAG).getView();
    }

    @After
    public void closeScreens() {
        Screens.close();
    }

    @Test
    public void headerReadsSettings() {
        assertEquals(main.getString(R.string.main_more_setting), ((TextView) main.getHeaderFg().getTvCenter()).getText().toString());
    }

    @Test
    public void fullScreenAndNightTheme() {
        ((CheckBox) page.findViewById(R.id.cb_setting_full)).setChecked(true);
        // FLAG_FULLSCREEN is tested as one bit of the window flags, so other flags set at the same
        // time do not matter.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        ((CheckBox) page.findViewById(R.id.cb_setting_night)).setChecked(true);
        // Turning on the night theme recreates the shell by finishing it and starting a new
        // MainActivity.
        Screens.until(() -> main.isFinishing());
        assertEquals(R.style.EduThemeRed, ThemeManager.getCurrentThemeId());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // Toggles back so the red theme chosen here is not left for later tests.
        ThemeManager.toggleTheme();
    }

    @Test
    public void shareUpdateAboutAndMarket() {
        page.findViewById(R.id.tv_sharetofriend).performClick();
        Intent share = Screens.nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        page.findViewById(R.id.tv_update).performClick();
        // The update check is a backend request, so until runs it until the latest toast says the
        // app is already the newest version.
        Screens.until(() -> "当前已是最新版本".equals(Screens.toast()));

        page.findViewById(R.id.tv_about).performClick();
        assertEquals(AboutActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());

        page.findViewById(R.id.tv_gotomarket).performClick();
        // The market link uses the app's package id.
        assertEquals("market://details?id=com.nd.up91.p3", Screens.nextStarted(main).getDataString());
    }

    @Test
    public void logoutGoesToTheGuideAndLoginOpensTheLoginScreen() {
        assertEquals(main.getString(R.string.main_more_exit), Screens.text(page, R.id.btn_setting_login));
        page.findViewById(R.id.btn_setting_login).performClick();
        assertFalse(UP91NetApiClient.getInstance().isUserLogin());
        // Logging out sends the shell to the guide screen and finishes it.
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The same page view, held from setUp, now labels the button as login because the user is
        // logged out, and tapping it opens the login screen.
        assertEquals(main.getString(R.string.main_more_login), Screens.text(page, R.id.btn_setting_login));
        page.findViewById(R.id.btn_setting_login).performClick();
        assertEquals(com.nd.up91.view.user.LoginActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }
}
