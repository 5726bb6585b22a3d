/*
 * Encrypts strings with AES into hex text and decrypts such hex text back, both with a 16-byte key
 * built from the class constant. Each call derives the key and creates a fresh Cipher, so calls
 * share no mutable state. Cipher failures are logged rather than thrown, and decrypt then returns
 * null.
 */
package com.valvirio.vdk.module.secret.crypto;

import android.util.Log;

import com.valvirio.vdk.util.common.ByteStringCodec;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
    public static final String TAG = "com.valvirio.vdk.module.secret.c.a";
    private static final String KEY = "YOUR_AES_KEY";
    private static String ALGORITHM = "AES";

    /**
     * Repeats the given bytes until a 16-byte AES key is filled.
     */
    private static Key makeKey(byte[] data) {
        byte[] keyBytes = new byte[16];
        int i = 0;
        int index = 0;
        while (index < keyBytes.length) {
            // Wraps i back to 0 once the source bytes run out; with a 5-byte input the key is
            // bytes 0 to 4 three times, followed by byte 0 again.
            if (i > data.length - 1) {
                i = 0;
            }
            keyBytes[index] = data[i];
            index++;
            i++;
        }
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }

    /**
     * AES加密
     */
    public static String encrypt(String str) {
        byte[] encryptResult = null;
        try {
            //生成key
            Key key = makeKey(KEY.getBytes());
            //加密算法
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //加密
            encryptResult = cipher.doFinal(str.getBytes());
        } catch (Exception e) {
            Log.e(TAG, "encryptStr error.", e);
        }
        return ByteStringCodec.bytesToHex(encryptResult);
    }

    /**
     * AES解密
     */
    public static String decrypt(String str) {
        byte[] data = ByteStringCodec.hexToBytes(str);
        String desStr = null;
        try {
            //生成key
            Key key = makeKey(KEY.getBytes());
            //解密算法
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            //解密
            byte[] result = cipher.doFinal(data);
            // Uses the platform default charset, as encrypt does in getBytes, so a round trip on
            // one device restores the same text.
            desStr = new String(result);
        } catch (Exception e) {
            Log.e(TAG, "decryptStr error.", e);
        }
        return desStr;
    }

}
