// Stand-in for the maker's commons library (not served): MD5 digests as 32 lower-case hex
// characters (text taken as UTF-8), as the p3 copy com.nd.up91.core.util.MD5 gives them.
package com.nd.hy.android.commons.util.code;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    private MD5() {
    }

    public static String toMd5(String text) {
        return toMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String toMd5(byte[] data) {
        try {
            return HexCoder.encodeHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
