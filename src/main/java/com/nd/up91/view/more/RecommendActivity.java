/*
 * Shows a recommendation web page in a WebView and lets the page control the activity through a
 * JavaScript bridge named "platform". The page can report "ready", ask to open a download link, or
 * ask to exit. Until it reports ready, Back closes the activity; after that, Back is passed to the
 * page as a 'back' message and the page decides what happens.
 */
package com.nd.up91.view.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nd.up91.base.Config;
import com.nd.up91.p3.R;
import com.nd.up91.view.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {

    private WebView mWebView;

    /**
     * Set by the page's "ready" message; it decides how Back is handled.
     */
    private boolean mHasLoadFinished;

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView progress runs from 0 to 100, while the window progress bar expects 0 to
            // 10000, so 50 percent becomes 5000.
            setProgress(newProgress * 100);
        }
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        // FEATURE_PROGRESS has to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.recommend);
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.wb_recommend);

        mHasLoadFinished = false;

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.addJavascriptInterface(this, "platform");
        mWebView.setWebChromeClient(mWebChromeClient);

        if (this.getIntent() != null) {
            StringBuilder sBuffer = new StringBuilder();
            // Builds RECOMMEND_URI?appid=...&source=... from the Config values.
            sBuffer.append(Config.RECOMMEND_URI).append("?")
                    .append("appid=").append(Config.PACKAGE_ID).append("&")
                    .append("source=").append(Config.ORIGIN);
            mWebView.loadUrl(sBuffer.toString());
            mWebView.requestFocus();
        }
    }

    // Called from the page's script through the "platform" interface
    @JavascriptInterface
    public void receiveMessage(String msg, String extend){
        // Bridge calls arrive on a WebView thread, not the main thread.
        if ("ready".equals(msg)) {
            mHasLoadFinished = true;
        } else if ("download".equals(msg)) {
            try {
                // extend must be JSON with a "url" field. Malformed JSON or a missing key throws
                // JSONException, which is only logged.
                JSONObject obj = new JSONObject(extend);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("url")));
                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(msg)) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mHasLoadFinished) {
                this.finish();
            } else {
                // Hands Back to the page's sendMessage function; the page can answer with "exit"
                // to close the activity.
                mWebView.loadUrl("javascript:sendMessage('back');");
            }

            // Returning true consumes Back in both branches, so the default finish does not also
            // run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
