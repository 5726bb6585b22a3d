/*
 * Supplies a file's bytes to the Luban compression library through its InputStreamProvider
 * interface. The file can be given as a path, a File or a content Uri resolved to a path. Each
 * call to open closes the stream this object is holding before it opens a new FileInputStream on
 * the same path. closeStream releases the held stream and logs a close failure instead of throwing
 * it.
 */
package com.valvirio.vdk.support.third.compress;

import android.content.Context;
import android.net.Uri;

import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import top.zibin.luban.InputStreamProvider;

public class FileStreamProvider implements InputStreamProvider {

    private final Context context;
    private final String filePath;
    private InputStream inputStream;

    public FileStreamProvider(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    public FileStreamProvider(Context context, File file) {
        this.context = context;
        this.filePath = file.getAbsolutePath();
    }

    public FileStreamProvider(Context context, Uri uri) {
        this.context = context;
        // The Uri is resolved to a path once, here, using the application context; open and
        // getPath then use that path.
        this.filePath = FileUtils.getPath(context.getApplicationContext(), uri);
    }

    @Override
    public InputStream open() throws IOException {
        closeStream();
        // Because the file is opened by path, it must exist and be readable; otherwise
        // FileNotFoundException reaches the caller.
        inputStream = new FileInputStream(filePath);
        return inputStream;
    }

    @Override
    public String getPath() {
        return filePath;
    }

    public void closeStream() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil2.logWarnFromContext(context, e);
            }
        }
    }
}
