/*
 * Saves a loaded drawable as a JPEG at the path given at construction, using the loader's
 * application context, and sends event 400119 only when the save returns a non-empty path; failure
 * and cancellation are ignored.
 */
package cn.com.valvirio.mms.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import org.xutils.common.Callback;

final class DrawableCallback implements Callback.CommonCallback<Drawable> {
    final String imagePath;

    DrawableCallback(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void onSuccess(final Drawable result) {
        String path = MediaFileUtils.saveDrawableAsJpg(org.xutils.x.app().getApplicationContext(), result, imagePath);
        if (!TextUtils.isEmpty(path)) {
            EventSender.send(400119);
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
