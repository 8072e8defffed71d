package com.nd.up91.ui.helper;

/**
 * Text checks for user input.
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * True for null and for text of white space only (full-width spaces included).
     */
    public static boolean isContentBlank(String content) {
        return content == null || content.replace('\u3000', ' ').trim().length() == 0;
    }
}
