/*
 * Encrypts and decrypts byte arrays with DES in CBC mode. Both directions share one routine that
 * builds a fresh Cipher from the key and IV on each call.
 */
package com.nd.up91.core.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES in CBC mode with PKCS5 padding.
 */
public class DESCoder {

    protected DESCoder() {
    }

    public static byte[] encrypt(byte[] iv, byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, iv, data, key);
    }

    public static byte[] decrypt(byte[] iv, byte[] data, byte[] key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, iv, data, key);
    }

    private static byte[] doFinal(int mode, byte[] iv, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec takes the first 8 key bytes and the IV uses bytes 0 to 7 of iv, so both
        // arrays need at least 8 bytes or the call throws.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(iv, 0, 8));
        return cipher.doFinal(data);
    }
}
