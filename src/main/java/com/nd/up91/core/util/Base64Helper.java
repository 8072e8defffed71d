package com.nd.up91.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps to Base64 PNG text and back.
 */
public class Base64Helper {

    protected Base64Helper() {
    }

    public static String bitmaptoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Null when the text is not Base64 or not an image.
     */
    public static Bitmap stringtoBitmap(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
