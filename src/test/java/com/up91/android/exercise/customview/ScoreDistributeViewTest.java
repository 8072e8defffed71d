/*
 * Lays the score view out in a plain Activity and sets the same counts three times, each time with
 * a different user band, reading the marker's left margin after each. The margins must rise from
 * SCORE_40 to SCORE_80 to SCORE_PERFECT and stay inside the view's width. Drawing into a bitmap of
 * the view's size then runs the bar's drawing code.
 */
package com.up91.android.exercise.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.up91.android.exercise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertTrue;

/** The score bar of the result screens: five bands drawn from their bitmaps, a marker over the user's. */
@RunWith(RobolectricTestRunner.class)
public class ScoreDistributeViewTest {

    private static int marker(ScoreDistributeView view, ScoreDistributeView.ScoreDistribute band) {
        // The counts 100, 10, 20, 30, 20 are the same on every call, so only the band moves the
        // leftMargin.
        view.setData(100, 10, 20, 30, 20, band);
        return ((RelativeLayout.LayoutParams) view.findViewById(R.id.position).getLayoutParams()).leftMargin;
    }

    @Test
    public void markerMovesAcrossTheBandsAndTheBarDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScoreDistributeView view = new ScoreDistributeView(activity, null);
        activity.setContentView(view);
        // Idling runs the pending layout, so getWidth is set before the margins are compared with
        // it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        int low = marker(view, ScoreDistributeView.ScoreDistribute.SCORE_40);
        int middle = marker(view, ScoreDistributeView.ScoreDistribute.SCORE_80);
        int top = marker(view, ScoreDistributeView.ScoreDistribute.SCORE_PERFECT);
        assertTrue(0 < low && low < middle && middle < top && top < view.getWidth());
        // Math.max keeps the height at least 1, because createBitmap rejects a zero height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }
}
