/*
 * Checks that the About screen shows the version string. It also checks that the recommend page
 * loads a URL built from Config, exposes a "platform" bridge whose receiveMessage carries
 * @JavascriptInterface, and reacts to the messages ready, download and exit and to the back key.
 */
package com.nd.up91.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nd.up91.base.Config;
import com.nd.up91.p3.R;
import com.nd.up91.view.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutAndRecommendTest {

    @Before
    public void setUp() {
        Screens.launch();
    }

    @After
    public void closeScreens() {
        Screens.close();
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Screens.start(AboutActivity.class, new Intent());
        assertEquals("v6.2.2", Screens.text(about.getWindow().getDecorView(), R.id.tv_about_version));
    }

    @Test
    public void recommendPageTalksThroughItsBridge() throws Exception {
        RecommendActivity recommend = Screens.start(RecommendActivity.class, new Intent());
        WebView web = (WebView) recommend.findViewById(R.id.wb_recommend);
        ShadowWebView shadow = shadowOf(web);
        // The URL is RECOMMEND_URI with the package id as appid and the origin as source, in that
        // order.
        assertEquals(Config.RECOMMEND_URI + "?appid=" + Config.PACKAGE_ID + "&source=" + Config.ORIGIN, shadow.getLastLoadedUrl());

        // the page reaches the activity through "platform", which API 17+ exposes only when annotated
        Object platform = shadow.getJavascriptInterface("platform");
        assertNotNull(platform.getClass().getMethod("receiveMessage", String.class, String.class)
                .getAnnotation(JavascriptInterface.class));
        // After the page reports ready, the back key is expected to be passed to the page as a
        // sendMessage('back') script rather than go back.
        recommend.receiveMessage("ready", null);
        recommend.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:sendMessage('back');", shadow.getLastLoadedUrl());

        recommend.receiveMessage("download", "{\"url\":\"http://127.0.0.1/app.apk\"}");
        // The url field of the download message becomes the data of the next started activity.
        assertEquals("http://127.0.0.1/app.apk", Screens.nextStarted(recommend).getDataString());
        recommend.receiveMessage("exit", null);
        // exit finishes the activity itself.
        assertTrue(recommend.isFinishing());
    }
}
