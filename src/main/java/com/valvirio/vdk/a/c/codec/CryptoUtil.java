package com.valvirio.vdk.a.c.codec;

import android.util.Base64;

import com.valvirio.vdk.util.common.ByteStringCodec;

public class CryptoUtil {
	/**
	 * 功能描述: 转换字符串<br>
	 *
	 * @param targetStr 待转换的字符串
	 * @param charset 字符串的编码字符集（一般是UTF-8或GBK）
	 * @return String 转换后的字符串，出错时返回空字符串
	 */
	public static String transformString(String targetStr, String charset) {
        String b64Str = "";
        try {
            b64Str = new String(Base64.encode(targetStr.getBytes(charset), Base64.DEFAULT)).replaceAll("\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b64Str;
	}

    /**
	 * 功能描述: 转换字节数组<br>
	 *
	 * @param targetStr 待转换的字节数组
	 * @return String 转换后的字符串，出错时返回空字符串
	 */
	public static String transformBytes(byte[] targetStr) {
		String b64Str = "";
		try {
            b64Str = new String(Base64.encode(targetStr, Base64.DEFAULT)).replaceAll("\n", "");
        } catch (Exception e) {
		    e.printStackTrace();
        }
		return b64Str;
	}

    /**
     * 解码一段十六进制字符串并按指定字符集生成字符串
     *
     * @param targetStr 十六进制字符串
     * @param charset 编码方式 (一般为UTF-8)
     * @return 解码后的字符串，出错时返回空字符串
     */
    public static String hexToString(String targetStr, String charset) {
        String result = "";
        try {
            result = new String(ByteStringCodec.hexToBytes(targetStr), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * 功能描述: 十六进制字符串解码为字节数组<br>
	 *  
	 * @param targetStr 十六进制字符串
	 * @return 解码后的字节数组
	 */
	public static byte[] hexToBytes(String targetStr) {
		return ByteStringCodec.hexToBytes(targetStr);
	}	
	
}
