package com.valvirio.vdk.util.security;

import com.valvirio.vdk.util.common.ByteStringCodec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way encryption of passwords and other identifying text: the MD5 digest as 32 lower-case hex
 * characters, which is also safe as a file name.
 */
public class PasswordEncryptor {

    public static String encrypt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return ByteStringCodec.bytesToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
