/*
 * Stands in for Luban (top.zibin.luban), which no registry serves: compresses images into a target
 * directory. Each loaded image is decoded with a power-of-two inSampleSize that brings its longer
 * side to at most 1280 px, then written as JPEG (PNG when alpha is kept), synchronously in get().
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final int DEFAULT_IGNORE_KB = 100;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<InputStreamProvider> providers = new ArrayList<>();
        private String targetDir;
        private int ignoreBy = DEFAULT_IGNORE_KB;
        private boolean focusAlpha;
        private CompressionPredicate filter;
        private OnRenameListener renameListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /**
         * Images of at most this many KB are returned as they are.
         */
        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        /**
         * Keeps the alpha channel of images that have one (written as PNG).
         */
        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        /**
         * filter: images it refuses are returned as they are.
         */
        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            this.renameListener = listener;
            return this;
        }

        public Builder load(InputStreamProvider provider) {
            providers.add(provider);
            return this;
        }

        /**
         * @return one file per loaded image, in load order: the compressed file, or the original
         * where it was not compressed
         */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>(providers.size());
            for (InputStreamProvider provider : providers) {
                files.add(compress(provider));
            }
            return files;
        }

        private File compress(InputStreamProvider provider) throws IOException {
            String path = provider.getPath();
            File source = new File(path);
            if ((filter != null && !filter.apply(path)) || source.length() <= ignoreBy * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = provider.open()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = provider.open()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("Not a decodable image: " + path);
            }
            boolean png = focusAlpha && bitmap.hasAlpha();
            File target = targetFile(path, png);
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }

        private static int sampleSize(int width, int height) {
            int longSide = Math.max(width, height);
            int sampleSize = 1;
            while (longSide / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            return sampleSize;
        }

        private File targetFile(String path, boolean png) throws IOException {
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            String name = renameListener != null ? renameListener.rename(path)
                    : System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg");
            return new File(dir, name);
        }
    }
}
