/*
 * Checks that SweetActivity fills @Inject fields by view id, both on the activity class and on its
 * superclasses, and does so before bindView runs. BaseScreen sets the loading layout in
 * onBaseCreate and injects the title view. Screen adds an injected icon and reads the title text
 * in bindView. The test starts Screen through Robolectric's full setup and compares the injected
 * fields with findViewById.
 */
package com.nd.up91.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.up91.core.base.TestApp;
import com.nd.up91.core.view.gesture.OnFlingListener;
import com.nd.up91.core.view.inject.annotation.Inject;
import com.nd.up91.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SweetActivityTest {

    public static class BaseScreen extends SweetActivity {
        @Inject(id = R.id.tv_loading_title)
        private TextView mTvTitle;

        @Override
        protected void onBaseCreate(Bundle savedInstanceState) {
            // Both injected ids and the title text come from this layout.
            setContentView(R.layout.vg_loading);
        }

        @Override
        protected void bindView(Bundle savedInstanceState) {
        }

        @Override
        protected RequestProxy createRequestProxy() {
            return null;
        }

        @Override
        protected OnFlingListener getFlingListener() {
            return null;
        }
    }

    public static class Screen extends BaseScreen {
        @Inject(id = R.id.lv_loading_icon)
        private android.view.View mIcon;
        /**
         * Title text as seen inside bindView, showing that the layout was in place when bindView
         * ran.
         */
        private CharSequence mTitleInBindView;

        @Override
        protected void bindView(Bundle savedInstanceState) {
            mTitleInBindView = ((TextView) findViewById(R.id.tv_loading_title)).getText();
        }
    }

    @Test
    public void injectsFieldsOfTheActivityAndItsSuperclassesBeforeBindView() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertSame(screen.findViewById(R.id.lv_loading_icon), screen.mIcon);
        // The field is private to BaseScreen and not inherited by Screen, so it is read through a
        // BaseScreen reference.
        assertSame(screen.findViewById(R.id.tv_loading_title), ((BaseScreen) screen).mTvTitle);
        // The layout's title already holds the wait_for_loading string when bindView reads it.
        assertEquals(screen.getString(R.string.wait_for_loading), screen.mTitleInBindView.toString());
    }
}
