/*
 * Renders an html string into a TextView, with images fetched by HtmlImageParser and shrunk to a
 * width limit, and can make each image open enlarged on tap. The main entry point picks a default
 * width when given 0, parses the html through parseImgTag, and wraps every image span in a click
 * span when asked. It then sets the text and returns the Spanned for callers to cache. The
 * typeName overload prepends a full-width indent and always turns image taps on.
 */
package com.up91.android.exercise.util.html;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.view.util.DialogUtils;
import com.nd.up91.core.util.DensityUtil;
import com.up91.android.exercise.view.fragment.GifShowFragmentDialog;
import com.up91.android.exercise.view.fragment.ImgLightBoxFragment;

import org.xml.sax.XMLReader;

public class HtmlTextHelper {
    private HtmlTextHelper(){}

    private static Spanned parseImgTag(TextView tv, int limitImageWidth, String html) {
        Html.ImageGetter imgGetter = new HtmlImageParser(tv, limitImageWidth);
        Html.TagHandler tagHandler = new Html.TagHandler() {

            @Override
            public void handleTag(boolean opening, String tag,
                    Editable output, XMLReader xmlReader) {
                // Runs on both the opening and the closing call for an img tag, putting one space
                // before the output's last character and one after it.
                if("img".equals(tag)){
                    output.insert(output.length() - 1, " ");
                    output.append(" ");
                }
            }
        };
        return Html.fromHtml(html, imgGetter, tagHandler);
    }

    /**
     * 解析Html字符串，并设置到TextView上，展示
     * @param tv TextView控件
     * @param limitImageWidth 图片最大宽度，超过会自动缩小，如果0将自动适配屏幕分辨率，左右留白32dp
     * @param html Html字符串
     * @param activity 用于启动图片预览页面，可在参数FragmentActivity中显示
     * @param imageClickable 图片可否点击预览 (option rows pass false: a tap there picks the option)
     * @return 经过替换后的Spanned文本，可用作字符串内容缓存
     */
    public static Spanned setHtmlTextAndImageLightBox(TextView tv, int limitImageWidth, String html, FragmentActivity activity, boolean imageClickable){
        // With 0 the limit is the screen width less 32dp: on a 1080px screen at density 3 that is
        // 1080 - 96 = 984px.
        limitImageWidth = 0 == limitImageWidth ? getScreenLimit(activity, 32): limitImageWidth;
        Spanned htmlSpan = parseImgTag(tv, limitImageWidth, html);
        // The enlarged views open as dialogs in this activity, so image taps are wired only when
        // an activity is given.
        if (imageClickable && activity != null) {
            htmlSpan = withImageClicks(htmlSpan, activity);
            // Without LinkMovementMethod the TextView never passes taps to the ClickableSpans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        tv.setText(htmlSpan);
        return htmlSpan;
    }

    /**
     * A tap on an image opens it enlarged: a GIF source plays in GifShowFragmentDialog, any other
     * image shows in ImgLightBoxFragment.
     */
    private static Spanned withImageClicks(Spanned htmlSpan, final FragmentActivity activity) {
        // The parsed Spanned is copied into a mutable builder so new spans can be set on it.
        SpannableStringBuilder builder = new SpannableStringBuilder(htmlSpan);
        for (final ImageSpan imageSpan : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            // Each click span covers exactly its image's range, so a tap elsewhere in the text
            // opens nothing.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The check ignores case, so "a.GIF" counts as a GIF; an image with no source
                    // opens in the light box.
                    final boolean gif = imageSpan.getSource() != null && imageSpan.getSource().toLowerCase().endsWith(".gif");
                    DialogUtils.safeShowDialogFragment(activity.getSupportFragmentManager(), new DialogUtils.IDialogBuilder<DialogFragment>() {
                        @Override
                        public DialogFragment build() {
                            return gif ? GifShowFragmentDialog.newInstance(imageSpan) : ImgLightBoxFragment.newInstance(imageSpan);
                        }
                    }, gif ? "gif_show" : "img_light_box");
                }
            }, builder.getSpanStart(imageSpan), builder.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Same, for a sub question body drawn under its type label: the first line starts after as
     * many full-width blanks as the label has characters, plus one.
     */
    public static Spanned setHtmlTextAndImageLightBox(TextView tv, int limitImageWidth, String html, FragmentActivity activity, String typeName){
        // A type name of three characters gives four U+3000 blanks; a null or empty name gives no
        // indent.
        String indent = TextUtils.isEmpty(typeName) ? "" : new String(new char[typeName.length() + 1]).replace('\0', '\u3000');
        return setHtmlTextAndImageLightBox(tv, limitImageWidth, indent + html, activity, true);
    }

    private static int getScreenLimit(Context context, int dp){
        return MixedUtils.getScreenDimention(context)[0] - DensityUtil.from(context).dip2px(dp);
    }
}
