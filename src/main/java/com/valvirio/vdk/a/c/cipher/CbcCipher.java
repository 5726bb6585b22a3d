/*
 * Encrypts and decrypts text or bytes through CipherEngine, with the key and IV given to the
 * constructor. Each call builds a fresh CipherState with padding on and mode 1 for encryption or 0
 * for decryption. It hands the key bytes to initEncrypt or initDecrypt with that state, then
 * passes the state, IV bytes and data to process. The hex, Base64 and byte variants differ only in
 * how input and output are encoded. Calls share no mutable state, since the key and IV strings are
 * never changed after construction.
 */
package com.valvirio.vdk.a.c.cipher;

import android.util.Base64;

import com.valvirio.vdk.util.common.ByteStringCodec;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加密解密类
 */
public class CbcCipher {

    private String key = "";//加密密码
    private String iv = "";//加密向量

    /**
     * Both strings are stored as given and turned into bytes with getBytes() on every call, so
     * their byte lengths follow the default charset for any non-ASCII character.
     */
    public CbcCipher(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }
    
    /**
     * 十六进制加密
     * @param data 需要加密的明文
     * @return 加密后的密文(十六进制字符串)
     * @throws Exception 加密过程中的异常信息
     */
    public String encryptHex(String data) throws Exception {

        // The constructor of CipherState already defaults to mode 1 and padding true; setting them
        // here keeps each method's intent explicit beside the matching init call.
        CipherState st = new CipherState();
        st.padding = true;//启用填充
        st.mode = 1;//加密

        byte[] keyBytes = key.getBytes();
        byte[] IVBytes = iv.getBytes();

        CipherEngine encryptor = new CipherEngine();
        encryptor.initEncrypt(st, keyBytes);

        // Plaintext is encoded as UTF-8 before processing; this method has no null check, so a
        // null data fails at this getBytes call.
        byte[] ciphertext = encryptor.process(st, IVBytes, data.getBytes("UTF-8"));

        return ByteStringCodec.bytesToHex(ciphertext);
    }

    /**
     * 十六进制解密
     * @param data 需要解密的16进制密文
     * @return 解密后的明文
     * @throws Exception 解密过程中的异常信息
     */
    public String decryptHex(String data) throws Exception {

        // Accepts only hex text whose length is a positive multiple of 32 characters, that is
        // whole 16-byte multiples: 64 characters (32 bytes) passes, 40 or an empty string is
        // rejected.
        if (data == null || data.length() < 32 || data.length() % 32 != 0) {
            throw new Exception("decryptData_CBCH: bad input: " + data);
        }

        CipherState st = new CipherState();
        st.padding = true;//启用填充
        st.mode = 0;//解密

        byte[] keyBytes = key.getBytes();
        byte[] IVBytes = iv.getBytes();

        CipherEngine encryptor = new CipherEngine();
        encryptor.initDecrypt(st, keyBytes);

        // The hex text is turned back into bytes before processing, and the result is read as
        // UTF-8 text.
        byte[] plaintext = encryptor.process(st, IVBytes, ByteStringCodec.hexToBytes(data));

        return new String(plaintext, "UTF-8");
    }

    /**
     * BASE64加密
     * @param data 需要加密的明文
     * @return 加密后的密文(BASE64字符串)
     * @throws Exception 加密过程中的异常信息
     */
    public String encryptBase64(String data) throws Exception {

        if (data == null) {
            throw new Exception("encryptData_CBCB64: bad input: " + data);
        }

        CipherState st = new CipherState();
        st.padding = true;//启用填充
        st.mode = 1;//加密

        byte[] keyBytes = key.getBytes();
        byte[] IVBytes = iv.getBytes();

        CipherEngine encryptor = new CipherEngine();
        encryptor.initEncrypt(st, keyBytes);

        byte[] ciphertext = encryptor.process(st, IVBytes, data.getBytes("UTF-8"));

        // NO_WRAP keeps the encoder from inserting line breaks.
        String encoded = new String(Base64.encode(ciphertext, Base64.NO_WRAP));
        if (encoded != null && encoded.trim().length() > 0) {
            // Strips any whitespace left in the encoded text; with NO_WRAP output this normally
            // leaves the string unchanged.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(encoded);
            encoded = m.replaceAll("");
        }
        return encoded;
    }

    /**
     * BASE64解密
     * @param data 需要解密的BASE64密文
     * @return 解密后的明文
     * @throws Exception 解密过程中的异常信息
     */
    public String decryptBase64(String data) throws Exception {

        if (data == null) {
            throw new Exception("decryptData_CBCB64: bad input: " + data);
        }

        CipherState st = new CipherState();
        st.padding = true;//启用填充
        st.mode = 0;//解密

        byte[] keyBytes = key.getBytes();
        byte[] IVBytes = iv.getBytes();

        CipherEngine encryptor = new CipherEngine();
        encryptor.initDecrypt(st, keyBytes);

        // Base64 text is decoded with the same NO_WRAP flag; malformed Base64 makes Base64.decode
        // throw IllegalArgumentException before the cipher runs.
        byte[] plaintext = encryptor.process(st, IVBytes, Base64.decode(data, Base64.NO_WRAP));

        return new String(plaintext, "UTF-8");
    }

    /**
     * 字节数组加密
     * @param data 需要加密的字节数组
     * @return 加密后的字节数组
     * @throws Exception 抛出加密异常
     */
    public byte[] encryptBytes(byte[] data) throws Exception {

        if (data == null) {
            throw new Exception("encryptData_CBCB: bad input: " + data);
        }

        CipherState st = new CipherState();
        st.padding = true;//启用填充
        st.mode = 1;//加密

        byte[] keyBytes = key.getBytes();
        byte[] IVBytes = iv.getBytes();

        CipherEngine encryptor = new CipherEngine();
        encryptor.initEncrypt(st, keyBytes);

        // Raw bytes go in and out with no text encoding, so callers choose their own transport
        // format.
        return encryptor.process(st, IVBytes, data);
    }

    /**
     * 字节数组解密
     * @param data 需要解密的字节数组
     * @return 解密后的字节数组
     * @throws Exception 抛出解密异常
     */
    public byte[] decryptBytes(byte[] data) throws Exception {

        if (data == null) {
            throw new Exception("decryptData_CBCB: bad input: " + data);
        }

        CipherState st = new CipherState();
        st.padding = true;//启用填充
        st.mode = 0;//解密

        byte[] keyBytes = key.getBytes();
        byte[] IVBytes = iv.getBytes();

        CipherEngine encryptor = new CipherEngine();
        encryptor.initDecrypt(st, keyBytes);

        return encryptor.process(st, IVBytes, data);
    }
}
