/*
 * Hashes text, taken as UTF-8 bytes, or raw bytes with MD5, and returns the 16-byte digest as 32
 * lower-case hex characters through HexCoder.
 */
package com.nd.up91.core.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5 {

    protected MD5() {
    }

    public static String toMd5(String text) {
        try {
            return toMd5(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this checked exception is rethrown as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static String toMd5(byte[] data) {
        try {
            return HexCoder.encodeHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this checked
            // exception is rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
