/*
 * Turns each byte into two lower-case hex digits, and parses such text back into bytes.
 */
package com.nd.up91.core.util;

/**
 * Bytes to lower-case hex text and back.
 */
public class HexCoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    protected HexCoder() {
    }

    public static String encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask after the shift drops the sign bits, so byte -1 (0xff) gives 'f' and 'f'
            // instead of a negative index.
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    public static byte[] decodeHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex characters.");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair is parsed in base 16, so upper-case digits are accepted too; a pair that
            // is not hex throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
