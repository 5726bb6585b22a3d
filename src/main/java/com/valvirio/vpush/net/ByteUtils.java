/*
 * Null-tolerant conversions between strings and byte arrays, plus a length that counts null as
 * zero.
 */
package com.valvirio.vpush.net;

import java.io.UnsupportedEncodingException;

/**
 * Some tool for dealing with byte arrays.
 */
public final class ByteUtils {

    public static int lengthOf(byte[] data) {
        return data == null ? 0 : data.length;
    }

    public static byte[] toBytes(final String s, final String encoding) throws UnsupportedEncodingException {
        return s == null ? new byte[0] : s.getBytes(encoding);
    }

    /**
     * Null or empty input yields an empty string. An unknown charset falls back to the platform
     * default instead of failing.
     */
    public static String toString(final byte[] data, final String charset) {
        if (data == null || data.length <= 0) {
            return "";
        }
        try {
            return new String(data, charset);
        } catch (Exception e) {
            return new String(data);
        }
    }
}
