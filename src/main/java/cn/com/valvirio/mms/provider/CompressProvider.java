package cn.com.valvirio.mms.provider;

import android.content.Context;
import android.net.Uri;

import cn.com.valvirio.mms.utils.MmsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.IOUtil;

import top.zibin.luban.InputStreamProvider;

/**
 * Sources for image compression (ImageUtils).
 */
public final class CompressProvider {

    private CompressProvider() {
    }

    /**
     * One image given as a path, a file or a content Uri. Every stream it opened is closed by
     * release.
     */
    public static class CompressSource implements InputStreamProvider {

        private final Context context;
        private final String path;
        private final Uri uri;
        private final List<InputStream> opened = new ArrayList<>();

        public CompressSource(Context context, String path) {
            this.context = context;
            this.path = path;
            this.uri = null;
        }

        public CompressSource(Context context, File file) {
            this(context, file.getAbsolutePath());
        }

        public CompressSource(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
            String filePath = MmsUtils.getFilePathFromUri(uri);
            this.path = filePath != null ? filePath : uri.toString();
        }

        @Override
        public InputStream open() throws IOException {
            InputStream is = uri != null
                    ? context.getContentResolver().openInputStream(uri)
                    : new FileInputStream(path);
            if (is == null) {
                throw new IOException("Cannot open " + uri);
            }
            opened.add(is);
            return is;
        }

        @Override
        public String getPath() {
            return path;
        }

        public void release() {
            for (InputStream is : opened) {
                IOUtil.closeQuietly(is);
            }
            opened.clear();
        }
    }
}
