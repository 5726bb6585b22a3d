/*
 * Returns false for every audio error. Under MediaPlayer's contract, that leaves the error
 * unhandled, so the player calls its completion listener next.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

class MmsAudioErrorListener implements MediaPlayer.OnErrorListener {

    final MmsAudioDetailActivity activity;

    MmsAudioErrorListener(MmsAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        org.xutils.x.isDebug();
        return false;
    }
}
