/*
 * Formats a byte count as a B, KB, MB or GB string, dividing by 1024 per step with integer
 * truncation, so 1536 bytes prints as 1KB.
 */
package com.valvirio.upgradesdk.utils;

public class FileSizeUtil {

    /**
     * 文件大小格式化
     */
    public static String formatSize(long size) {

        if(size < 1024){
            return String.valueOf(size)+"B";
        }else{
            size = size/1024;
        }
        if(size<1024){
            return String.valueOf(size)+"KB";
        }else{
            size = size/1024;
        }
        if(size<1024){
            size = size * 100;
            return String.valueOf(size/100)+"."+String.valueOf(size%100)+"MB";
        }else{
            // Here size is already in MB; for example 1536 MB gives 1536 * 100 / 1024 = 150,
            // printed as 1.50GB.
            size = size * 100 / 1024;
            // 小数部分补足两位
            return String.valueOf(size/100)+"."+(size%100 < 10 ? "0" : "")+String.valueOf(size%100)+"GB";
        }
    }

}
