package com.valvirio.vdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.e;
import com.bumptech.glide.load.resource.bitmap.j;

import java.security.MessageDigest;

/**
 * Applies the superclass transform first, then draws the result with rounded corners of the given
 * radius, in pixels.
 */
public class RoundedCornersTransformation extends j {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.CenterCropRoundedCorners";
    private static final byte[] ID_BYTES = ID.getBytes(b);

    private int radius;

    public RoundedCornersTransformation(int radius) {
        com.bumptech.glide.util.j.a(radius > 0, "roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    protected Bitmap a(@NonNull e pool, @NonNull Bitmap toTransform, int outWidth,
                               int outHeight) {
        return roundBitmap(pool, super.a(pool, toTransform, outWidth, outHeight));
    }

    private Bitmap roundBitmap(e pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded shape can be
        // transparent.
        Bitmap bitmap =pool.a(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rect covers the whole source, so only the four corners are cut away.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation;
    }

    /**
     * The hash comes from the constant ID, matching equals, which treats every instance as equal.
     */
    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void a(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
