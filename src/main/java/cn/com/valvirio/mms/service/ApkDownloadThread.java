/*
 * Downloads the update APK whose version and URL are stored in ConfigDao, writing to a temporary
 * file and reporting through an InputCallback. The body is streamed in 1024-byte chunks and
 * whole-percent progress goes to onIndexChanged. Only a complete download is renamed to the .apk
 * name and passed to onInput. An .apk already present skips the download and goes straight to
 * onInput, and any failure ends in onCancel.
 */
package cn.com.valvirio.mms.service;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.interfaces.InputCallback;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xutils.common.util.LogUtil;

/**
 * @desc：apk下载线程
 */
public class ApkDownloadThread extends Thread {
    private InputCallback listener;

    public ApkDownloadThread(InputCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String version = ConfigDao.getValue("newVersion");
        String url = ConfigDao.getValue("downloadUrl");

        // The temporary path lacks the .apk suffix; e.g. version 240 is written to ValvirioM_240
        // and renamed to ValvirioM_240.apk, so an .apk file found here marks an earlier finished
        // download.
        String filePath = AppConstants.StoragePaths.downloadDir + File.separator + "ValvirioM_" + version;
        String apk = filePath + ".apk";

        try {
            //已经下载过，则直接安装
            File apkFile = new File(apk);
            if (apkFile.exists()) {
                notifySuccess(apk);
                return;
            }

            File temp = new File(filePath);
            URL downloadUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            InputStream is = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            // Set from getContentLength, which gives -1 when the server sends no length; that
            // turns off both progress reporting and the completeness check.
            int fileLength;
            int successLength = 0;
            try {
                is = connection.getInputStream();
                bis = new BufferedInputStream(is);

                //文件长度
                fileLength = connection.getContentLength();
                fos = new FileOutputStream(temp);
                byte[] buffer = new byte[1024];
                int length = 0;
                int currentIndex = 0;

                //下载
                while ((length = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                    successLength += length;

                    //文件长度未知时不计算进度
                    if (fileLength > 0) {
                        // Widened to long before multiplying so large byte counts don't overflow
                        // int; e.g. 512000 of 1024000 bytes gives 50.
                        int index = (int) (successLength * 100L / fileLength);
                        // Reports only when the whole percentage rises, so each value is sent at
                        // most once.
                        if (index > currentIndex) {
                            currentIndex = index;
                            listener.onIndexChanged(currentIndex);
                        }
                    }
                }
            } finally {
                //关闭连接
                closeQuietly(fos);
                closeQuietly(bis);
                closeQuietly(is);
                connection.disconnect();
            }

            //内容不完整，视为下载失败
            if (fileLength > 0 && successLength < fileLength) {
                // The partial temp file is removed so a later run starts from scratch.
                temp.delete();
                notifyFailure();
                return;
            }

            //重命名，表示下载完成
            boolean isSuccess = temp.renameTo(apkFile);

            if (isSuccess) {
                notifySuccess(apk);
            } else {
                notifyFailure();
            }

        } catch (Exception e) {
            // Malformed URLs, connection errors and I/O errors all end here as a failure.
            LogUtil.e("download failed.", e);
            notifyFailure();
        }
    }

    private void notifySuccess(final String filePath) {
        if (null != listener) {
            listener.onInput(filePath);
        }
    }

    private void notifyFailure() {
        if (null != listener) {
            listener.onCancel();
        }
    }

    /**
     * Closes each stream in its own try, so one failing close neither stops the others nor escapes
     * the finally block.
     */
    private void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtil.e("close failed.", e);
            }
        }
    }
}
