/*
 * Hex-encodes AES ciphertext in two separate pairs of methods. encryptCfb/encryptCfbText and
 * decryptCfbHex take a caller-supplied 16-character key and use AES/CFB/NoPadding. encryptAesCbc
 * and decryptAesCbc use the fixed defaultKey, widened to 32 bytes, and AES/CBC/PKCS7Padding. Text
 * only round-trips within the same pair and key, and cipher failures come back as null instead of
 * being thrown.
 */
package cn.com.valvirio.mms.utils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xutils.common.util.LogUtil;

public class AesCipher {

    /**
     * NoPadding works here because CFB is a stream mode: the ciphertext is as long as the input,
     * so 5 bytes in give 5 bytes out and 10 hex characters.
     */
    private static final String transformation = "AES/CFB/NoPadding";

    // 生成秘钥
    private static SecretKeySpec buildKey(String aesKey) {
        SecretKeySpec skeySpec;
        // The check counts characters, so null or any other length throws a RuntimeException,
        // which the CFB callers catch and turn into a null result.
        if (aesKey == null || aesKey.length() != 16) {
            throw new RuntimeException("The password can only be 16 bits.");
        }else{
            byte[] raw = StringUtils.toBytes(aesKey);
            skeySpec = new SecretKeySpec(raw, "AES");
        }

        return skeySpec;
    }

    public static String encryptCfb(byte[] bytes, String aesKey) {
        String res = null;
        try {
            // 秘钥
            SecretKeySpec skeySpec = buildKey(aesKey);
            // "加密算法/反馈模式/填充类型"
            Cipher cipher = Cipher.getInstance(transformation);
            // AES has a 16-byte block, so the IV is 16 zero bytes; decryptCfb builds the same IV,
            // and round-tripping depends on that.
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // 初始化为加密模式，使用全零IV
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            // 加密数据
            byte[] bytesEncrypted = cipher.doFinal(bytes);
            // 返回加密结果的十六进制字符串
            res = toHexString(bytesEncrypted);
        } catch (Exception e) {
            // res stays null after any failure, so callers must handle a null hex string.
            e.printStackTrace();
        }
        return res;
    }

    public static String encryptCfbText(String content, String aesKey) {
        byte[] bytes = StringUtils.toBytes(content);
        return encryptCfb(bytes, aesKey);
    }

    private static byte[] decryptCfb(byte[] bytesEncrypted, String aesKey) {
        byte[] res = null;
        try {
            SecretKeySpec skeySpec = buildKey(aesKey);
            //"算法/反馈模式/填充类型"
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            //CFB模式，使用全零IV
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            res = cipher.doFinal(bytesEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String decryptCfbHex(String content, String aesKey) {
        // hexToBytes runs here, outside decryptCfb's try, so a non-hex character in content
        // propagates as a NumberFormatException instead of giving null.
        return StringUtils.fromBytes(decryptCfb(hexToBytes(content), aesKey));
    }

    /*
     * 字节数组转16进制字符串
     */
    private static String toHexString(byte[] b) {
        StringBuilder res = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 prints "ff"; a single
            // digit such as 10 ("a") gets a leading zero, keeping each byte at exactly two
            // characters.
            String hex = Integer.toHexString(aB & 0xFF);
            if (hex.length() == 1) {
                res.append("0");
            }
            res.append(hex);
        }
        return res.toString();
    }

    private static byte[] hexToBytes(String hexString){
        // Null or one-character input gives an empty array, and an odd length drops the last
        // character, so "abc" gives the single byte 0xab.
        if (hexString == null || hexString.length() < 2) return new byte[0];
        hexString = hexString.toLowerCase();
        final byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16) & 0xFF);
        }
        return bytes;
    }

    private static String defaultKey = "YOUR_AES_KEY";
    public static String encryptAesCbc(String content) throws NullPointerException{
        try {
            SecretKeySpec skeySpec = buildDefaultKey(defaultKey);
            // A null content throws here inside the try, so in spite of the throws clause the call
            // logs the error and returns null.
            byte[] data = content.getBytes("UTF-8");

            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec _iv = new IvParameterSpec(iv);

            // PKCS7 pads up to the next multiple of 16 and adds a full block when the input is
            // already aligned: 5 bytes give 16 (32 hex characters), and 16 bytes give 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, _iv);
            byte[] encrypted = cipher.doFinal(data);

            return toHexString(encrypted);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    private static SecretKeySpec buildDefaultKey(String aeskey) throws UnsupportedEncodingException {
        // The key is always 32 bytes, so AES-256. The UTF-8 bytes of aeskey fill the front, a
        // shorter key is zero-padded (a 10-byte key gets 22 zeros), and a longer one is cut at 32.
        byte[] key = new byte[32];
        Arrays.fill(key, (byte) 0x00);
        byte[] raw = aeskey.getBytes("UTF-8");
        System.arraycopy(raw, 0, key, 0, raw.length<key.length?raw.length:key.length);
        return new SecretKeySpec(key, "AES");
    }

    /**
     * 将加密后的AES字符串解密
     * @param encryptedHex 十六进制形式的密文
     * @return 返回解密后的原字符串
     */
    public static String decryptAesCbc(String encryptedHex) {
        try {
            String aeskey = defaultKey;
            SecretKeySpec skeySpec = buildDefaultKey(aeskey);

            // Here hexToBytes is inside the try, so bad hex, like a wrong key or bad padding, ends
            // in a logged error and a null return.
            byte[] encrypted = hexToBytes(encryptedHex);

            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0x00);
            IvParameterSpec _iv = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, _iv);
            byte[] text = cipher.doFinal(encrypted);
            return new String(text, "UTF-8");
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

}
