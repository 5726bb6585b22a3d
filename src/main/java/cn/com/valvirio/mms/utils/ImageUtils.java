/*
 * Reads image dimensions, converts between Bitmaps and PNG bytes, and compresses images with the
 * Luban library. Each public compress method checks its arguments, builds a Luban builder aimed at
 * an LB cache directory and applies its chosen options. It then hands off to compressWithBuilder,
 * which wraps the inputs in CompressSource objects, runs the compression synchronously and
 * releases those sources afterwards. compressToFile is the single-path shortcut that falls back to
 * the input path on failure.
 */
package cn.com.valvirio.mms.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import cn.com.valvirio.mms.provider.CompressProvider.CompressSource;
import org.xutils.common.util.LogUtil;
import org.xutils.x;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.Luban.Builder;
import top.zibin.luban.OnRenameListener;

public class ImageUtils {

    private static BitmapFactory.Options createBoundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Decodes only the header, so no pixel memory is allocated; returns {width, height}, with -1
     * values when the file cannot be decoded.
     */
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = createBoundsOptions();
        BitmapFactory.decodeFile(imagePath, options);
        return new int[] { options.outWidth, options.outHeight };
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) throws IOException {
        byte[] bytes;
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // Yields null for bytes that are not a decodable image; a null array throws.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static Builder createLubanBuilder(Context ctx) {
        // The application context is used so the builder does not keep a reference to an Activity.
        Context appCtx = ctx.getApplicationContext();
        String cachePath = MediaFileUtils.getCacheDirPath(appCtx) + "LB";
        final File lubanCacheDir = new File(cachePath);
        // The target directory is created before Luban is pointed at it, so that output files can
        // be written there.
        MediaFileUtils.createDirectory(lubanCacheDir.getPath());
        return Luban.with(appCtx).setTargetDir(cachePath);
    }

    private static Builder applyIgnoreSize(Builder builder, int igSize) {
        // Luban leaves files below this size threshold uncompressed.
        return builder.ignoreBy(igSize);
    }

    private static Builder applyFocusAlpha(Builder builder, boolean focus) {
        // When true, Luban keeps the alpha channel in its output.
        return builder.setFocusAlpha(focus);
    }

    private static Builder applyOptions(Builder builder, int igSize, boolean focus) {
        applyIgnoreSize(builder, igSize);
        applyFocusAlpha(builder, focus);
        return builder;
    }

    private static <T> void checkArguments(Context ctx, List<T> toBeConverts) {
        Objects.requireNonNull(ctx);
        // A null list and an empty list both raise NullPointerException, as does a null context.
        if (toBeConverts == null || toBeConverts.isEmpty()) {
            throw new NullPointerException();
        }
    }

    /**
     * The compress variants differ only in which of ignoreSize, focus, filter and renamer they
     * set; options left unset keep Luban's defaults.
     */
    public static <T> List<File> compressWithSizeAndFocus(Context ctx, int ignoreSize,
            boolean focus, CompressionPredicate shouldBeCompress, OnRenameListener onRename,
            List<T> toBeConverts) throws IOException {
        checkArguments(ctx, toBeConverts);
        Builder builder = applyOptions(createLubanBuilder(ctx), ignoreSize, focus);
        return compressWithBuilder(ctx, builder.filter(shouldBeCompress).setRenameListener(onRename), toBeConverts);
    }

    public static <T> List<File> compressWithFocus(Context ctx, boolean focus, CompressionPredicate shouldBeCompress,
            OnRenameListener onRename, List<T> toBeConverts) throws IOException {
        checkArguments(ctx, toBeConverts);
        Builder builder = applyFocusAlpha(createLubanBuilder(ctx), focus);
        return compressWithBuilder(ctx, builder.filter(shouldBeCompress).setRenameListener(onRename), toBeConverts);
    }

    public static <T> List<File> compressWithSize(Context ctx, int ignoreSize, CompressionPredicate shouldBeCompress,
            OnRenameListener onRename, List<T> toBeConverts) throws IOException {
        checkArguments(ctx, toBeConverts);
        Builder builder = applyIgnoreSize(createLubanBuilder(ctx), ignoreSize);
        return compressWithBuilder(ctx, builder.filter(shouldBeCompress).setRenameListener(onRename), toBeConverts);
    }

    public static <T> List<File> compressWithListeners(Context ctx, CompressionPredicate shouldBeCompress, OnRenameListener onRename,
            List<T> toBeConverts) throws IOException {
        checkArguments(ctx, toBeConverts);
        Builder builder = createLubanBuilder(ctx);
        return compressWithBuilder(ctx, builder.filter(shouldBeCompress).setRenameListener(onRename), toBeConverts);
    }

    public static <T> List<File> compressWithRenamer(Context ctx, OnRenameListener onRename,
            List<T> toBeConverts) throws IOException {
        checkArguments(ctx, toBeConverts);
        Builder builder = createLubanBuilder(ctx);
        return compressWithBuilder(ctx, builder.setRenameListener(onRename), toBeConverts);
    }

    public static <T> List<File> compressWithListener(Context ctx, CompressionPredicate shouldBeCompress,
            List<T> toBeConverts) throws IOException {
        checkArguments(ctx, toBeConverts);
        Builder builder = createLubanBuilder(ctx);
        return compressWithBuilder(ctx, builder.filter(shouldBeCompress), toBeConverts);
    }

    public static <T> List<File> compressAll(Context ctx, List<T> toBeCovters) throws IOException {
        checkArguments(ctx, toBeCovters);

        Builder builder = createLubanBuilder(ctx);
        return compressWithBuilder(ctx, builder, toBeCovters);
    }

    private static <T> List<File> compressWithBuilder(Context ctx, Builder lubanBuilder, List<T> toBeCovters) throws IOException {
        Context appCtx = ctx.getApplicationContext();
        List<CompressSource> filesCache = new ArrayList<>(toBeCovters.size());
        for (T param : toBeCovters) {
            CompressSource compressSource;
            // Only String paths, Files and Uris are accepted; any other element is skipped without
            // notice, so the result can hold fewer files than the input.
            if (param instanceof String) {
                compressSource = new CompressSource(appCtx, (String) param);
            } else if (param instanceof File) {
                compressSource = new CompressSource(appCtx, (File) param);
            } else if (param instanceof Uri) {
                compressSource = new CompressSource(appCtx, (Uri) param);
            } else {
                continue;
            }
            lubanBuilder.load(compressSource);
            filesCache.add(compressSource);
        }

        ((ArrayList<CompressSource>) filesCache).trimToSize();

        // get() compresses every loaded source on the calling thread and may throw IOException;
        // the finally block releases each CompressSource whether or not it succeeds.
        try {
            return lubanBuilder.get();
        } finally {
            for (CompressSource cacheFile : filesCache) {
                cacheFile.release();
            }
            filesCache.clear();
        }
    }

    public static String compressToFile(String filePath) {
        // Starts as the input path, so any failure, including an empty result list, returns the
        // original file unchanged.
        String resultPath = filePath;
        try {
            // LubanFileNamer gives every output the same name, so each call writes the same target
            // file and replaces the previous result.
            List<File> temp = ImageUtils.compressWithRenamer(x.app(),
                    new LubanFileNamer(),
                    Collections.singletonList(filePath));
            resultPath = temp.get(0).getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return resultPath;
    }
}
