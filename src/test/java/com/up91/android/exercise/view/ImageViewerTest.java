/*
 * Renders question HTML into a TextView with HtmlTextHelper, waits for the image span's bitmap,
 * then clicks the text's clickable span as a tap on the picture would, and waits until the host
 * shows a fragment with a view. The PNG tests expect ImgLightBoxFragment and check its drawable's
 * proportion. The GIF tests expect GifShowFragmentDialog and check its aspect ratio. The
 * recreation tests expect no fragment to remain after the activity is recreated.
 */
package com.up91.android.exercise.view;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.html.HtmlTextHelper;
import com.up91.android.exercise.util.html.URLDrawableProxy;
import com.up91.android.exercise.view.fragment.GifShowFragmentDialog;
import com.up91.android.exercise.view.fragment.ImgLightBoxFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testsupport.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a question's picture opens it enlarged; a GIF plays in its own viewer. */
public class ImageViewerTest extends ExerciseScreenTest {

    private static Fragment shownImage(FragmentActivity host, String html) throws Exception {
        final TextView body = new TextView(host);
        HtmlTextHelper.setHtmlTextAndImageLightBox(body, 0, html, host, true);
        // Only the first image span is taken; each HTML here holds one img tag.
        final ImageSpan image = ((Spanned) body.getText()).getSpans(0, body.getText().length(), ImageSpan.class)[0];
        // The bitmap resource stays null until the picture has loaded, so waiting for it places
        // the click after the download.
        waitFor(() -> ((URLDrawableProxy) image.getDrawable()).getBitmapResource() != null);
        ((Spanned) body.getText()).getSpans(0, body.getText().length(), ClickableSpan.class)[0].onClick(body);
        // Both conditions are needed: the fragment must be added and its view must exist, so the
        // findViewById calls below do not hit null.
        waitFor(() -> !host.getSupportFragmentManager().getFragments().isEmpty()
                && host.getSupportFragmentManager().getFragments().get(0).getView() != null);
        // Index 0 is the viewer, because the bare host adds no fragments of its own.
        return host.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void pictureOpensInTheLightBox() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment shown = shownImage(host, "人参<img src=\"" + TestBackend.url() + "/img/q3003.png\"/>");
        assertEquals(ImgLightBoxFragment.class, shown.getClass());
        // The light box's image view is looked up inside the fragment's own view.
        ImageView enlarged = (ImageView) shown.getView().findViewById(R.id.iv_light_box);
        assertNotNull(enlarged.getDrawable());
        // the 240 x 120 picture is shown at twice its size, in dp
        assertEquals(2f, enlarged.getDrawable().getBounds().width() / (float) enlarged.getDrawable().getBounds().height(), 0.01f);
    }

    @Test
    public void lightBoxClosesWhenTheScreenIsRecreated() throws Exception {
        // The controller is kept so that the same activity can be recreated.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        shownImage(controller.get(), "人参<img src=\"" + TestBackend.url() + "/img/q3003.png\"/>");
        // the span does not survive the recreation, so the restored box has nothing to show
        controller.recreate();
        // Idling runs the restored fragment's pending work before the fragment manager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void gifOpensInTheAnimatedImageViewer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment shown = shownImage(host, "<img src=\"" + TestBackend.url() + "/img/q3003.gif\"/>");
        assertEquals(GifShowFragmentDialog.class, shown.getClass());
        SimpleDraweeView player = (SimpleDraweeView) shown.getView().findViewById(R.id.sdv_gif);
        // Width over height is expected to be 2, as for the PNG.
        assertEquals(2f, player.getAspectRatio(), 0.01f);
    }

    @Test
    public void gifViewerRecreatedOnRotationClosesInsteadOfCrashing() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        shownImage(controller.get(), "<img src=\"" + TestBackend.url() + "/img/q3003.gif\"/>");
        controller.recreate();
        final FragmentActivity host = controller.get();
        // Closing can take several looper passes, so waitFor polls instead of idling once.
        waitFor(() -> host.getSupportFragmentManager().getFragments().isEmpty());
    }
}
