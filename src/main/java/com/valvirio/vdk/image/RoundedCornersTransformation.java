/*
 * A Glide bitmap transformation that first centre-crops to the requested size through CenterCrop
 * and then rounds the corners of the result. The cropped bitmap is painted through a shader into a
 * rounded rectangle on a pooled ARGB_8888 bitmap. equals, hashCode and updateDiskCacheKey all
 * depend on the radius, so Glide's caches keep results of different radii apart.
 */
package com.valvirio.vdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.util.Preconditions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundedCornersTransformation extends CenterCrop {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.CenterCropRoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private int radius;

    public RoundedCornersTransformation(int radius) {
        // A radius of zero or less fails here with an IllegalArgumentException, before any bitmap
        // work.
        Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {
        // Cropping happens first, so the corner radius is measured on the final outWidth by
        // outHeight bitmap rather than on the source.
        return roundBitmap(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // ARGB_8888 gives the corners an alpha channel; a pooled bitmap from Glide comes back
        // erased to transparent, so pixels outside the rounded rect stay transparent.
        Bitmap bitmap =pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The same radius is used on both axes; e.g. a radius of 16 on a 200 by 100 crop gives
        // four 16-pixel quarter-circle corners, and the shader maps source pixels one to one
        // because both bitmaps have the same size.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius;
    }

    /**
     * The hash comes from the constant ID and the radius, matching equals.
     */
    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as four big-endian bytes after the ID bytes, e.g. 8 becomes 00 00
        // 00 08, so each radius produces its own disk cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
