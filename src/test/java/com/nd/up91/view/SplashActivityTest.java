/*
 * Runs the splash screen against the test backend. With no network it shows an alert whose retry
 * button only goes on once a connection exists, and a guest is sent on to the guide screen. When
 * the stored version is older than the installed one, or the version is bumped after a first run,
 * the splash shows its intro pager instead. Each test starts as a guest, and the teardown resets
 * the toast background and destroys the started screens.
 */
package com.nd.up91.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.up91.biz.common.UP91NetApiClient;
import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.data.deprecate.User;
import com.nd.up91.p3.R;
import com.nd.up91.view.guider.GuideActivity;
import com.nd.up91.view.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Screens.launch();
    }

    /** The splash screen gives the process-wide toasts a background; later tests read plain toasts. */
    @After
    public void plainToasts() {
        ToastHelper.setBGColor(0);
        Screens.close();
    }

    @Test
    public void offlineShowsTheAlertAndRetryGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports no connection, so the splash
        // sees the device as offline from its first check.
        shadowOf(cm).setActiveNetworkInfo(null);
        final SplashActivity splash = Screens.start(SplashActivity.class, new Intent());
        // The alert is taken as fragment 0, so this relies on it being the only fragment the
        // splash added while offline.
        DialogFragment alert = (DialogFragment) splash.getSupportFragmentManager().getFragments().get(0);
        assertTrue(alert.getDialog().isShowing());

        // Retry while still offline does nothing; once online it starts the splash's work.
        alert.getView().findViewById(R.id.btn_dlg_login).performClick();
        // No activity was queued, which shows the retry was ignored while offline.
        assertNull(Screens.nextStarted(splash));
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        alert.getView().findViewById(R.id.btn_dlg_login).performClick();
        // Once online, the retry starts the splash's work; until runs the requested services and
        // the main looper until the splash finishes.
        Screens.until(() -> splash.isFinishing());
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void guestGoesToTheGuideScreen() {
        final SplashActivity splash = Screens.start(SplashActivity.class, new Intent());
        Screens.until(() -> splash.isFinishing());
        Intent next = Screens.nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // A guest is still expected to arrive at the guide with isUserTokenEnable set; the false
        // default makes a missing extra fail.
        assertTrue(next.getBooleanExtra("isUserTokenEnable", false));
    }

    @Test
    public void aFreshInstallKeepsItsVersionSoTheNextUpgradeShowsTheIntroPager() {
        final SplashActivity first = Screens.start(SplashActivity.class, new Intent());
        // The first run records the installed version, so the bump below makes the second start
        // look like an upgrade.
        Screens.until(first::isFinishing);
        Context app = RuntimeEnvironment.getApplication();
        // getInternalMutablePackageInfo returns the PackageInfo the shadow package manager hands
        // out, so the increment changes the version the app reads for itself.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        final SplashActivity upgraded = Screens.start(SplashActivity.class, new Intent());
        final ViewPager pager = (ViewPager) upgraded.findViewById(R.id.guide_pages);
        Screens.until(() -> pager.getAdapter() != null);
    }

    @Test
    public void newVersionRestoresTheAccountAndShowsTheIntroPager() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored Version of 1 plus saved credentials for the seed user set up the upgrade case.
        // The splash is expected to log the account back in and show the intro pager.
        app.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putInt("Version", 1).commit();
        User.UserInfo.write(app, "up91test", "abc123", true, true);

        final SplashActivity splash = Screens.start(SplashActivity.class, new Intent());
        final ViewPager pager = (ViewPager) splash.findViewById(R.id.guide_pages);
        Screens.until(() -> pager.getAdapter() != null);
        assertTrue(UP91NetApiClient.getInstance().isUserLogin());
        // The pager has 4 pages, so index 3 below is the last one.
        assertEquals(4, pager.getAdapter().getCount());

        View begin = splash.findViewById(R.id.btn_splash_begin);
        // The begin button stays hidden until the last page is reached.
        assertEquals(View.GONE, begin.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, begin.getVisibility());
        begin.performClick();
        // Begin leads to the main shell because the account was restored, not to the guide.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(splash).getComponent().getClassName());
        // The intro shows once per version.
        assertFalse(com.nd.up91.data.helper.VersionController.isNewVersion());
    }
}
