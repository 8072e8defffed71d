package com.nd.up91.core.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of the UTF-8 bytes of a text, on one line.
 */
public final class Base64Coder {

    private Base64Coder() {
    }

    public static String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
