/*
 * Checks that a full-screen video that is playing pauses when the active network becomes a mobile
 * connection, and plays again once the positive button of the confirmation dialog is clicked. The
 * network change is faked through the Robolectric shadow of ConnectivityManager and then announced
 * with a connectivity broadcast. idle() runs after the broadcast and after the click, so the
 * main-looper work they post finishes before each assert.
 */
package com.nd.android.lesson.view.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;

import com.nd.hy.android.video.VideoPlayer;
import com.nd.hy.android.video.engine.model.VideoState;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CourseVideoNetworkMobilePluginTest extends LessonPluginTestBase {

    @Test
    public void switchToMobilePausesAndAsksInFullScreen() {
        VideoPlayer player = ex.play(ex.resource("4001"), 0, false);
        player.setFullScreen(true);
        player.start(0);
        assertEquals(VideoState.Playing, player.w());

        ConnectivityManager cm = (ConnectivityManager) ex.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The shadow only changes what getActiveNetworkInfo returns; the CONNECTIVITY_ACTION
        // broadcast is what tells registered receivers about the change.
        ex.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(VideoState.Pause, player.w());

        // The dialog is found by the tag CourseVideoNetworkMobilePlugin; under any other tag
        // findFragmentByTag returns null and the click line throws.
        DialogFragment dialog = (DialogFragment) ex.activity.getSupportFragmentManager().findFragmentByTag("CourseVideoNetworkMobilePlugin");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(VideoState.Playing, player.w());
    }
}
