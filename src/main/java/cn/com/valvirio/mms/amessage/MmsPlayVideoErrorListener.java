/*
 * Shows a play-error toast for any video error. Returning false leaves the error unhandled, so the
 * player goes on to its completion callback.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.ToastUtils;

class MmsPlayVideoErrorListener implements MediaPlayer.OnErrorListener {

    final MmsPlayVideoActivity activity;

    MmsPlayVideoErrorListener(MmsPlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.show(activity.getString(R.string.file_play_error));
        return false;
    }
}
