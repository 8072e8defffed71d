/*
 * Opens a practice quiz on a narrow screen and waits until the question body's image has loaded
 * and been scaled to fit. It then taps the image's clickable span and checks that the lightbox
 * fragment shows the bitmap at its full width. After each test, cleanup is handed to
 * QuizTests.closeQuizzes.
 */
package com.nd.up91.module.exercise.view.widget.html;

import static com.nd.up91.module.exercise.QuizTests.await;
import static com.nd.up91.module.exercise.QuizTests.awaitText;
import static com.nd.up91.module.exercise.QuizTests.find;
import static com.nd.up91.module.exercise.QuizTests.startQuiz;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.up91.module.exercise.QuizTests;
import com.nd.up91.module.exercise.R;
import com.nd.up91.module.exercise.domain.model.Serial;
import com.nd.up91.module.exercise.view.QuizActivity;
import com.up91.android.exercise.service.model.SerialMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A question image shrunk to the screen opens full size in the lightbox when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QuizTests.TestApp.class, qualifiers = "w200dp-h400dp")
public class ClickbleImageSpanTest {

    @After
    public void closeQuizzes() {
        QuizTests.closeQuizzes();
    }

    @Test
    public void tappedImageOpensTheLightbox() {
        QuizActivity quiz = startQuiz(new Serial(QuizTests.BANK, 112, 0, -1, SerialMode.PRACTICE)).get();
        awaitText(quiz, "下列药材中属于根及根茎类的是（见图）");
        final TextView body = find(quiz.getWindow().getDecorView(), TextView.class, "下列药材中属于根及根茎类的是");
        final Spanned text = (Spanned) body.getText();
        // The span's drawable is a URLDrawableProxy that loads asynchronously. Waiting for
        // isScale() makes the tap act on the loaded, screen-fitted image rather than on a drawable
        // still loading.
        await(() -> ((URLDrawableProxy) text.getSpans(0, text.length(), android.text.style.ImageSpan.class)[0].getDrawable()).isScale());

        // onClick is called directly on the first ClickbleImageSpan, with the body TextView as the
        // widget, instead of simulating a touch.
        text.getSpans(0, text.length(), ClickbleImageSpan.class)[0].onClick(body);
        await(() -> quiz.getSupportFragmentManager().findFragmentByTag("ImageViewFragment") != null);
        ImageView lightbox = quiz.getSupportFragmentManager().findFragmentByTag("ImageViewFragment").getView()
                .findViewById(R.id.iv_image_span_lightbox);
        Bitmap shown = ((BitmapDrawable) lightbox.getDrawable()).getBitmap();
        // 240 is wider than the 200dp-wide screen set by the qualifiers, so this width shows the
        // lightbox did not keep the shrunk size.
        assertEquals(240, shown.getWidth());
    }
}
