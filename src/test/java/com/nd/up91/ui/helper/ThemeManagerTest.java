/*
 * Checks that ThemeManager.toggleTheme flips between two themes and stores the choice in its own
 * SharedPreferences as an index into THEME_IDS. A fresh activity themed through appleTheme must
 * resolve a different header background under each theme. Toggling twice has to bring back both
 * the first theme id and its header drawable.
 */
package com.nd.up91.ui.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;

import com.nd.up91.core.base.TestApp;
import com.nd.up91.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ThemeManagerTest {

    /** ThemeManager keeps the preferences of the first application that asked; each test has a new one. */
    @Before
    public void preferencesOfThisApplication() throws Exception {
        java.lang.reflect.Field helper = ThemeManager.class.getDeclaredField("gSPHelper");
        helper.setAccessible(true);
        // A static field is set with a null target; the second null clears the cached helper.
        helper.set(null, null);
    }

    private static int headerBackgroundUnder(int themeId) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ThemeManager.appleTheme(activity);
        assertEquals(themeId, ThemeManager.getCurrentThemeId());
        // resourceId is the drawable the header attribute points to under the applied theme, and
        // comparing it is how the two themes are told apart.
        return ThemeManager.getValueFromTheme(R.attr.drw_bg_header).resourceId;
    }

    @Test
    public void toggleSwitchesBetweenTheTwoThemesAndRemembersTheChoice() {
        int first = ThemeManager.getCurrentThemeId();
        int firstHeader = headerBackgroundUnder(first);

        ThemeManager.toggleTheme();
        int second = ThemeManager.getCurrentThemeId();
        assertNotEquals(first, second);
        int saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ThemeManager.class.getSimpleName(), Context.MODE_PRIVATE)
                .getInt("CurrentThemeId", -1);
        // The preference holds an index, not a theme id, so it is mapped through THEME_IDS before
        // comparing. If nothing was saved, the -1 default makes this lookup throw and the test
        // fails.
        assertEquals(second, ThemeManager.THEME_IDS[saved]);
        assertNotEquals(firstHeader, headerBackgroundUnder(second));

        ThemeManager.toggleTheme();
        assertEquals(first, ThemeManager.getCurrentThemeId());
        assertEquals(firstHeader, headerBackgroundUnder(first));
    }
}
