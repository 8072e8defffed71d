/*
 * Turns an HTML string into styled text on a TextView, with img tags resolved through
 * HtmlImageParser, which loads each image later into that view. setHtmlText only parses and sets
 * the text. setHtmlTextAndImageLightBox also picks a screen-based width limit when given 0, wraps
 * every image span in a ClickbleImageSpan built with the activity, and enables link movement. Both
 * return the Spanned so callers can cache it.
 */
package com.nd.up91.module.exercise.view.widget.html;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.nd.up91.core.util.AndroidUtil;
import com.nd.up91.core.util.DensityUtil;

import org.xml.sax.XMLReader;

public class HtmlTextHelper {
    private HtmlTextHelper(){}

    private static Spanned parseImgTag(TextView tv, int limitImageWidth, String html) {
        Html.ImageGetter imgGetter = new HtmlImageParser(tv, limitImageWidth);
        // Passed to Html.fromHtml together with the image getter; it only acts on a tag named img.
        Html.TagHandler tagHandler = new Html.TagHandler() {

            @Override
            public void handleTag(boolean opening, String tag,
                    Editable output, XMLReader xmlReader) {
                if("img".equals(tag)){
                    output.insert(output.length() - 1, " ");
                    output.append(" ");
                }
            }
        };
        // Html.fromHtml calls the image getter for each image while parsing, so every image
        // request starts here.
        return Html.fromHtml(html, imgGetter, tagHandler);
    }

    public static Spanned setHtmlText(TextView tv, int limitImageWidth, String html){
        Spanned htmlSpan = parseImgTag(tv, limitImageWidth, html);
        tv.setText(htmlSpan);
        return htmlSpan;
    }

    /**
     * 解析Html字符串，并设置到TextView上，展示
     * @param tv TextView控件
     * @param limitImageWidth 图片最大宽度，超过会自动缩小，如果0将自动适配屏幕分辨率，左右留白32dp
     * @param html Html字符串
     * @param activity 用于启动图片预览页面，可在参数FragmentActivity中显示
     * @return 经过替换后的Spanned文本，可用作字符串内容缓存
     */
    public static Spanned setHtmlTextAndImageLightBox(TextView tv, int limitImageWidth, String html, FragmentActivity activity){
        // Example: if the first value from AndroidUtil.getScreenDimention is 1080 and 32 dp
        // converts to 96 px, the limit is 984 px.
        limitImageWidth = 0 == limitImageWidth ? getScreenLimit(activity, 32): limitImageWidth;
        Spanned htmlSpan = parseImgTag(tv, limitImageWidth, html);

        //设置图片点击事件
        setImageSpanClickable((Spannable) htmlSpan, activity);
        // Without a movement method the TextView does not route taps to clickable spans, so the
        // image spans would not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(htmlSpan);

        return htmlSpan;
    }

    private static int getScreenLimit(Context context, int dp){
        return AndroidUtil.getScreenDimention(context)[0] - DensityUtil.from(context).dip2px(dp);
    }

    /**
     * The original image span stays in place and still draws; the new span covers the same start
     * and end and only adds tap handling.
     */
    private static void setImageSpanClickable(Spannable htmlSpan, final FragmentActivity activity) {
        ImageSpan[] subclassSpans = htmlSpan.getSpans(0, htmlSpan.length(), ImageSpan.class);
        for(ImageSpan imageSpan: subclassSpans){
            int imageSpanStart = htmlSpan.getSpanStart(imageSpan);
            int imageSpanEnd = htmlSpan.getSpanEnd(imageSpan);
            ClickbleImageSpan clickablespan = new ClickbleImageSpan(imageSpan, activity);
            htmlSpan.setSpan(clickablespan, imageSpanStart, imageSpanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
