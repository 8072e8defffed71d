// Stand-in for the maker's commons library (not served): decodes a Base64 image (a captcha).
package com.nd.hy.android.commons.util.code;

import android.graphics.Bitmap;

public final class BitmapCodeUtils {
    private BitmapCodeUtils() {
    }

    /** Null when the text is not a Base64 image. */
    public static Bitmap decodeBitmap(String base64) {
        return Base64Helper.stringtoBitmap(base64);
    }
}
