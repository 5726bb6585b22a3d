/*
 * Wraps two jobs: reading image bounds and converting between Bitmap and PNG bytes with
 * BitmapFactory, and batch compression through Luban. Every public compress method follows the
 * same path: check the arguments, build a Luban builder that writes into an app-owned "LB"
 * directory, optionally set ignoreBy, focusAlpha, a filter and a rename listener, then pass it to
 * compressWithEngine. compressWithEngine wraps each String, File or Uri item in a
 * FileStreamProvider, loads it into the builder and runs Luban's synchronous get(). It then closes
 * every provider it opened, whether get() returns or throws.
 */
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

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;

public class ImageCompressor {

    /**
     * Get image size
     *
     * @param path image file path
     * @return image width and height
     */
    public static int[] getImageSize(String path) {
        // Because the options only decode bounds, no pixel memory is allocated; if the file cannot
        // be decoded, BitmapFactory leaves outWidth and outHeight at -1, so callers get {-1, -1}
        // rather than an exception.
        BitmapFactory.Options options = newBoundsOptions();
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static byte[] compressToPng(Bitmap bitmap) throws IOException {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // PNG is lossless, so Android ignores the quality argument of 100 here; the whole
            // bitmap is encoded into the in-memory stream.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
    }

    public static Bitmap decodeBitmap(byte[] data) {
        // BitmapFactory returns null when the bytes are not a decodable image; a null array fails
        // on data.length before decoding starts.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static BitmapFactory.Options newBoundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only the out* size fields and returns no
        // bitmap.
        options.inJustDecodeBounds = true;
        return options;
    }

    private static Luban.Builder newLubanEngine(Context context) {
        // The application context is used so the builder holds no Activity, and all output goes
        // under the app's base directory.
        Context ctx = context.getApplicationContext();
        // "LB" is appended directly to the base path with no separator added here, so the result
        // depends on how getBaseDirPath ends its path.
        String dirPath = FileUtils.getBaseDirPath(ctx) + "LB";
        // The directory is created before Luban is given it as the target, so compressed files
        // have somewhere to be written.
        FileUtils.makeDirs(new File(dirPath));
        return Luban.with(ctx).setTargetDir(dirPath);
    }

    private static Luban.Builder applyIgnoreBy(Luban.Builder builder,
                                                   int ignoreBy) {
        // In Luban, ignoreBy is a size threshold in kilobytes; source images at or below it are
        // returned without compression.
        return builder.ignoreBy(ignoreBy);
    }

    private static Luban.Builder applyFocusAlpha(Luban.Builder builder,
                                                     boolean focusAlpha) {
        return builder.setFocusAlpha(focusAlpha);
    }

    private static Luban.Builder applyOptions(Luban.Builder builder,
                                                  int ignoreBy,
                                                  boolean focusAlpha) {
        // The return values of both helpers are discarded, so this relies on the Luban builder
        // changing itself in place and returning itself.
        applyIgnoreBy(builder, ignoreBy);
        applyFocusAlpha(builder, focusAlpha);
        return builder;
    }

    private static <T> void checkArguments(Context context, List<T> items) {
        Objects.requireNonNull(context);
        // An empty list, as judged by CollectionUtils.isEmpty, is rejected with a
        // NullPointerException before any directory is created or any stream is opened.
        if (CollectionUtils.isEmpty(items)) throw new NullPointerException();
    }

    /**
     * The fullest variant: the size threshold, alpha handling, filter and rename listener are all
     * set before the shared engine runs.
     */
    public static <T> List<File> compressWithSizeAndFocus(Context context,
                                                          int ignoreBy,
                                                          boolean focusAlpha,
                                                          CompressionPredicate predicate,
                                                          OnRenameListener listener,
                                                          List<T> items) throws IOException {
        checkArguments(context, items);

        Luban.Builder builder = applyOptions(newLubanEngine(context), ignoreBy, focusAlpha)
                .filter(predicate)
                .setRenameListener(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithFocus(Context context,
                                                   boolean focusAlpha,
                                                   CompressionPredicate predicate,
                                                   OnRenameListener listener,
                                                   List<T> items) throws IOException {
        checkArguments(context, items);

        Luban.Builder builder = applyFocusAlpha(newLubanEngine(context), focusAlpha)
                .filter(predicate)
                .setRenameListener(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithIgnoreBy(Context context,
                                                      int ignoreBy,
                                                      CompressionPredicate predicate,
                                                      OnRenameListener listener,
                                                      List<T> items) throws IOException {
        checkArguments(context, items);

        Luban.Builder builder = applyIgnoreBy(newLubanEngine(context), ignoreBy)
                .filter(predicate)
                .setRenameListener(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithOptions(Context context,
                                                     CompressionPredicate predicate,
                                                     OnRenameListener listener,
                                                     List<T> items) throws IOException {
        checkArguments(context, items);

        // Same as the fuller variants but leaves ignoreBy and focusAlpha at Luban's defaults.
        Luban.Builder builder = newLubanEngine(context)
                .filter(predicate)
                .setRenameListener(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithPredicate(Context context,
                                                       CompressionPredicate predicate,
                                                       List<T> items) throws IOException {
        checkArguments(context, items);

        Luban.Builder builder = newLubanEngine(context).filter(predicate);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressWithListener(Context context,
                                                      OnRenameListener listener,
                                                      List<T> items) throws IOException {
        checkArguments(context, items);

        Luban.Builder builder = newLubanEngine(context).setRenameListener(listener);
        return compressWithEngine(context, builder, items);
    }

    public static <T> List<File> compressAll(Context context,
                                             List<T> items) throws IOException {
        checkArguments(context, items);

        Luban.Builder builder = newLubanEngine(context);
        return compressWithEngine(context, builder, items);
    }

    /**
     * Only String, File and Uri items are added. Any other type is skipped silently, so a list
     * with no supported item still reaches builder.get() with nothing added.
     */
    private static <T> List<File> compressWithEngine(Context context, Luban.Builder builder, List<T> items) throws IOException {
        Context ctx = context.getApplicationContext();

        // Sized for the worst case of every item being supported; trimToSize later drops unused
        // slots, e.g. ["a.jpg", someFile, 42] yields two providers and the 42 is skipped.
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
            // Each provider is loaded into the builder and tracked in the same step, so every
            // stream Luban might open is also one that the finally block will close.
            builder.load(provider);
            providers.add(provider);
        }
        providers.trimToSize();
        // Every provider added is kept in the list so closeStream runs on each one whether get()
        // returns or throws.
        try {
            // Luban's get() compresses on the calling thread, so these methods block and should
            // not run on the main thread for large batches.
            return builder.get();
        } finally {
            for (FileStreamProvider provider : providers) {
                provider.closeStream();
            }
            // Clearing after closing drops the last references to the providers once their streams
            // are closed.
            providers.clear();
        }
    }
}
