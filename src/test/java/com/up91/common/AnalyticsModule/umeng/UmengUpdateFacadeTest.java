/*
 * Checks under Robolectric what two update checks, run one after another through the shared facade
 * instance, show to the user.
 */
package com.up91.common.AnalyticsModule.umeng;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UmengUpdateFacadeTest {

    @Test
    public void forcedCheckFromSettingsTellsThereIsNoNewerVersion() {
        Application app = RuntimeEnvironment.getApplication();
        UmengUpdateFacade.INSTANCE.updateOrWait(app, new UmengUpdateListenerImpl(app), null, true);
        // Running the main looper's queued work lets the first check finish and post its toast
        // before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        // No idle follows this call, so the toast read next is the one the facade shows at once,
        // while the check is still under way.
        UmengUpdateFacade.INSTANCE.updateOrWait(app, new UmengUpdateListenerImpl(app), null, true);
        assertEquals("正在检查更新，请稍候", ShadowToast.getTextOfLatestToast());
    }
}
