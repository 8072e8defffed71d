package com.nd.up91.core.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of a text under a pass phrase (the key is the MD5 of the phrase); the cipher text is hex.
 */
public final class AES {

    private AES() {
    }

    public static String encrypt(String key, String text) throws Exception {
        return HexCoder.encodeHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
    }

    public static String decrypt(String key, String hex) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(HexCoder.decodeHex(hex)), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
