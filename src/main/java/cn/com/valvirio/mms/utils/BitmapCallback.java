/*
 * Adapts an image-loader drawable callback into a Bitmap hand-off. On success the drawable is cast
 * to BitmapDrawable and its bitmap goes to the receiver given at construction. Errors and
 * cancellation are ignored, so the receiver hears nothing on failure.
 */
package cn.com.valvirio.mms.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.xutils.common.Callback;

final class BitmapCallback implements Callback.CommonCallback<Drawable> {
    final ImageLoadHelper.BitmapReceiver listener;

    BitmapCallback(ImageLoadHelper.BitmapReceiver listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Drawable result) {
        Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
        // A null receiver is allowed; the bitmap is then extracted and dropped.
        if (listener != null) {
            listener.onBitmap(bitmap);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
