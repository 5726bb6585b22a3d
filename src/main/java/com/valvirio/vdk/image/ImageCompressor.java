package com.valvirio.vdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.io.FileUtils;
import com.valvirio.vdk.support.third.compress.FileStreamProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import top.zibin.luban.b;
import top.zibin.luban.e;
import top.zibin.luban.l;

/**
 * Static helpers for reading image bounds, PNG encoding and batch compression of String, File or
 * Uri inputs into files.
 */
public class ImageCompressor {

    /**
     * Get image size
     *
     * @param path image file path
     * @return image width and height
     */
    public static int[] getImageSize(String path) {
        // Bounds-only decode fills outWidth and outHeight without allocating pixels. Both are -1
        // when the file cannot be decoded, so callers get {-1, -1} rather than an exception.
        BitmapFactory.Options options = newBoundsOptions();
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * PNG is lossless, so the encoder ignores the quality of 100. The returned array holds the
     * whole encoded image.
     */
    public static byte[] compressToPng(Bitmap bitmap) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
    }

    /**
     * Returns null when the bytes are not a decodable image. A null array throws
     * NullPointerException on data.length.
     */
    public static Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static BitmapFactory.Options newBoundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    /**
     * Uses the application context so the returned builder never holds an Activity. Output goes to
     * the "LB" directory under the base path, which is made before its path is passed on.
     */
    private static e.a_2 newLubanEngine(Context context) {
        Context ctx = context.getApplicationContext();
        String dirPath = FileUtils.getBaseDirPath(ctx) + "LB";
        FileUtils.makeDirs(new File(dirPath));
        return e.a(ctx).b(dirPath);
    }

    private static e.a_2 applyIgnoreBy(e.a_2 builder,
                                                   int ignoreBy) {
        return builder.b(ignoreBy);
    }

    private static e.a_2 applyFocusAlpha(e.a_2 builder,
                                                     boolean focusAlpha) {
        return builder.a(focusAlpha);
    }

    /**
     * Returns the builder it was given, not what the two calls return. Both settings are applied
     * to that one builder, ignoreBy first.
     */
    private static e.a_2 applyOptions(e.a_2 builder,
                                                  int ignoreBy,
                                                  boolean focusAlpha) {
        applyIgnoreBy(builder, ignoreBy);
        applyFocusAlpha(builder, focusAlpha);
        return builder;
    }

    /**
     * Rejects a null context, and a null or empty list, with NullPointerException before any
     * directory is made.
     */
    private static <T> void checkArguments(Context context, List<T> items) {
        Objects.requireNonNull(context);
        if (CollectionUtils.isEmpty(items)) throw new NullPointerException();
    }

    /**
     * The compressWith variants differ only in which settings they apply. Any setting not passed
     * keeps the builder's own default.
     */
    public static <T> List<File> compressWithSizeAndFocus(Context context,
                                                          int ignoreBy,
                                                          boolean focusAlpha,
                                                          b predicate,
                                                          l listener,
                                                          List<T> items) throws IOException {
        checkArguments(context, items);

        e.a_2 builder = applyOptions(newLubanEngine(context), ignoreBy, focusAlpha)
                .a(predicate)
                .a(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithFocus(Context context,
                                                   boolean focusAlpha,
                                                   b predicate,
                                                   l listener,
                                                   List<T> items) throws IOException {
        checkArguments(context, items);

        e.a_2 builder = applyFocusAlpha(newLubanEngine(context), focusAlpha)
                .a(predicate)
                .a(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithIgnoreBy(Context context,
                                                      int ignoreBy,
                                                      b predicate,
                                                      l listener,
                                                      List<T> items) throws IOException {
        checkArguments(context, items);

        e.a_2 builder = applyIgnoreBy(newLubanEngine(context), ignoreBy)
                .a(predicate)
                .a(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithOptions(Context context,
                                                     b predicate,
                                                     l listener,
                                                     List<T> items) throws IOException {
        checkArguments(context, items);

        e.a_2 builder = newLubanEngine(context)
                .a(predicate)
                .a(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithPredicate(Context context,
                                                       b predicate,
                                                       List<T> items) throws IOException {
        checkArguments(context, items);

        e.a_2 builder = newLubanEngine(context).a(predicate);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithListener(Context context,
                                                      l listener,
                                                      List<T> items) throws IOException {
        checkArguments(context, items);

        e.a_2 builder = newLubanEngine(context).a(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressAll(Context context,
                                             List<T> items) throws IOException {
        checkArguments(context, items);

        e.a_2 builder = newLubanEngine(context);
        return compressWithEngine(context, builder, items);
    }

    /**
     * Only String, File and Uri items are added. Any other type is skipped silently, so a list
     * with no supported item still reaches builder.b() with nothing added.
     */
    private static <T> List<File> compressWithEngine(Context context, e.a_2 builder, List<T> items) throws IOException {
        Context ctx = context.getApplicationContext();

        ArrayList<FileStreamProvider> providers = new ArrayList<>(items.size());
        for (T item : items) {
            FileStreamProvider provider;
            if (item instanceof String) {
                provider = new FileStreamProvider(ctx, (String) item);
            } else if (item instanceof File) {
                provider = new FileStreamProvider(ctx, (File) item);
            } else if (item instanceof Uri) {
                provider = new FileStreamProvider(ctx, (Uri) item);
            } else {
                continue;
            }
            builder.a(provider);
            providers.add(provider);
        }
        // Capacity was sized for every item, and trimming drops the slots left by skipped ones.
        providers.trimToSize();
        // Every provider added is kept in the list so closeStream runs on each one whether b()
        // returns or throws.
        try {
            return builder.b();
        } finally {
            for (FileStreamProvider provider : providers) {
                provider.closeStream();
            }
            providers.clear();
        }
    }
}
