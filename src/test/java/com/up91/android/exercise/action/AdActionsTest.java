/*
 * Fetches the ads of one position through GetAdvertisementListAction, with its arguments as they
 * stand, and expects one item. It then fills an AdView with that item inside a bare activity and
 * clicks the built view. The click must start AdvertisementActivity with the item's link.
 */
package com.up91.android.exercise.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.service.model.Advertisement;
import com.up91.android.exercise.view.activity.AdvertisementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ad carousel and its banner, through their actions. */
public class AdActionsTest extends ExerciseBackendTest {

    @Test
    public void adsOfAPositionFillTheBannerThatOpensTheirPage() throws Exception {
        Advertisement advertisement = new GetAdvertisementListAction(6, 0, 10, true, 2001, 3).execute();
        assertEquals(1, advertisement.getItems().size());
        Advertisement.AdvertisementItem item = advertisement.getItems().get(0);
        assertEquals("备考冲刺班", item.getTitle());
        // The picture URL must point at TestBackend.url(), the server the module was configured
        // with.
        assertTrue(item.getPicUrl().startsWith(testsupport.TestBackend.url()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity);
        adView.setData(advertisement.getItems());
        activity.setContentView(adView);
        // Idling the main looper runs posted work, so the view has built its ad items before
        // getAdList is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adView.getAdList().size());
        adView.getAdList().get(0).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), started.getComponent().getClassName());
        // The page to open travels in the "url" extra, and it must equal the item's link URL.
        assertEquals(item.getLinkUrl(), started.getStringExtra("url"));
    }
}
