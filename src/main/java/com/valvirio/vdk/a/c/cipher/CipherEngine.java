package com.valvirio.vdk.a.c.cipher;

import java.util.Arrays;

/**
 * SM4 (GB/T 32907-2016) block cipher in CBC mode, with PKCS#7 padding when the state asks for it.
 * Keys and IVs are 16 bytes; longer ones are cut to 16.
 */
public class CipherEngine {
    private static final int BLOCK_SIZE = 16;

    private static final byte[] SBOX = toBytes(
            "d690e9fecce13db716b614c228fb2c052b679a762abe04c3aa441326498606999c4250f491ef987a33540b43edcfac62"
                    + "e4b31ca9c908e89580df94fa758f3fa64707a7fcf37317ba83593c19e6854fa8686b81b27164da8bf8eb0f4b70569d351e24"
                    + "0e5e6358d1a225227c3b01217887d40046579fd327524c3602e7a0c4c89eeabf8ad240c738b5a3f7f2cef96115a1e0ae5da4"
                    + "9b341a55ad933230f58cb1e31df6e22e8266ca60c02923ab0d534e6fd5db3745defd8e2f03ff6a726d6c5b518d1baf92bbdd"
                    + "bc7f11d95c411f105ad80ac13188a5cd7bbd2d74d012b8e5b4b08969974a0c96777e65b9f109c56ec68418f07dec3adc4d20"
                    + "79ee5f3ed7cb3948");

    private static final long[] FK = {0xa3b1bac6L, 0x56aa3350L, 0x677d9197L, 0xb27022dcL};

    /**
     * Computes the 32 round keys for encryption into the state.
     */
    public void initEncrypt(CipherState st, byte[] key) {
        st.mode = 1;
        expandKey(st.keySchedule, key);
    }

    /**
     * Computes the round keys in the reverse order used for decryption.
     */
    public void initDecrypt(CipherState st, byte[] key) {
        st.mode = 0;
        expandKey(st.keySchedule, key);
        for (int i = 0; i < 16; i++) {
            long t = st.keySchedule[i];
            st.keySchedule[i] = st.keySchedule[31 - i];
            st.keySchedule[31 - i] = t;
        }
    }

    /**
     * Encrypts (mode 1) or decrypts (mode 0) the data in CBC mode with the given IV.
     *
     * @throws IllegalArgumentException when the data does not fill whole blocks where it must, or
     *                                  the padding of decrypted data is broken
     */
    public byte[] process(CipherState st, byte[] iv, byte[] data) {
        byte[] chain = Arrays.copyOf(checkLength(iv, "iv"), BLOCK_SIZE);
        byte[] input = data;
        if (st.mode == 1 && st.padding) {
            input = pad(data);
        }
        if (input.length % BLOCK_SIZE != 0) {
            throw new IllegalArgumentException("data length must be a multiple of " + BLOCK_SIZE);
        }
        byte[] output = new byte[input.length];
        byte[] block = new byte[BLOCK_SIZE];
        for (int offset = 0; offset < input.length; offset += BLOCK_SIZE) {
            if (st.mode == 1) {
                for (int i = 0; i < BLOCK_SIZE; i++) {
                    block[i] = (byte) (input[offset + i] ^ chain[i]);
                }
                cryptBlock(st.keySchedule, block, 0, output, offset);
                System.arraycopy(output, offset, chain, 0, BLOCK_SIZE);
            } else {
                cryptBlock(st.keySchedule, input, offset, block, 0);
                for (int i = 0; i < BLOCK_SIZE; i++) {
                    output[offset + i] = (byte) (block[i] ^ chain[i]);
                }
                System.arraycopy(input, offset, chain, 0, BLOCK_SIZE);
            }
        }
        if (st.mode == 0 && st.padding) {
            return unpad(output);
        }
        return output;
    }

    private static void expandKey(long[] roundKeys, byte[] key) {
        byte[] mk = checkLength(key, "key");
        long[] k = new long[36];
        for (int i = 0; i < 4; i++) {
            k[i] = getInt(mk, i * 4) ^ FK[i];
        }
        for (int i = 0; i < 32; i++) {
            k[i + 4] = k[i] ^ keyTransform(k[i + 1] ^ k[i + 2] ^ k[i + 3] ^ ck(i));
            roundKeys[i] = k[i + 4];
        }
    }

    private static void cryptBlock(long[] roundKeys, byte[] in, int inOffset, byte[] out, int outOffset) {
        long[] x = new long[36];
        for (int i = 0; i < 4; i++) {
            x[i] = getInt(in, inOffset + i * 4);
        }
        for (int i = 0; i < 32; i++) {
            x[i + 4] = x[i] ^ roundTransform(x[i + 1] ^ x[i + 2] ^ x[i + 3] ^ roundKeys[i]);
        }
        for (int i = 0; i < 4; i++) {
            putInt(x[35 - i], out, outOffset + i * 4);
        }
    }

    /**
     * CK_i: byte j is (4i + j) * 7 mod 256.
     */
    private static long ck(int i) {
        long value = 0;
        for (int j = 0; j < 4; j++) {
            value = (value << 8) | (((4 * i + j) * 7) & 0xFF);
        }
        return value;
    }

    private static long roundTransform(long a) {
        long b = substitute(a);
        return b ^ rotl(b, 2) ^ rotl(b, 10) ^ rotl(b, 18) ^ rotl(b, 24);
    }

    private static long keyTransform(long a) {
        long b = substitute(a);
        return b ^ rotl(b, 13) ^ rotl(b, 23);
    }

    private static long substitute(long a) {
        long b = 0;
        for (int shift = 24; shift >= 0; shift -= 8) {
            b |= (long) (SBOX[(int) ((a >>> shift) & 0xFF)] & 0xFF) << shift;
        }
        return b;
    }

    private static long rotl(long x, int n) {
        return ((x << n) | (x >>> (32 - n))) & 0xFFFFFFFFL;
    }

    private static long getInt(byte[] b, int offset) {
        return ((long) (b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16)
                | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }

    private static void putInt(long value, byte[] b, int offset) {
        b[offset] = (byte) (value >>> 24);
        b[offset + 1] = (byte) (value >>> 16);
        b[offset + 2] = (byte) (value >>> 8);
        b[offset + 3] = (byte) value;
    }

    private static byte[] pad(byte[] data) {
        int padding = BLOCK_SIZE - data.length % BLOCK_SIZE;
        byte[] padded = Arrays.copyOf(data, data.length + padding);
        Arrays.fill(padded, data.length, padded.length, (byte) padding);
        return padded;
    }

    private static byte[] unpad(byte[] data) {
        int padding = data.length == 0 ? 0 : data[data.length - 1] & 0xFF;
        if (padding < 1 || padding > BLOCK_SIZE) {
            throw new IllegalArgumentException("bad padding");
        }
        for (int i = data.length - padding; i < data.length; i++) {
            if ((data[i] & 0xFF) != padding) {
                throw new IllegalArgumentException("bad padding");
            }
        }
        return Arrays.copyOf(data, data.length - padding);
    }

    private static byte[] checkLength(byte[] bytes, String name) {
        if (bytes == null || bytes.length < BLOCK_SIZE) {
            throw new IllegalArgumentException(name + " must have " + BLOCK_SIZE + " bytes");
        }
        return bytes;
    }

    private static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
