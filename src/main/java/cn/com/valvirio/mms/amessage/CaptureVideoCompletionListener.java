/*
 * Whenever playback ends, this rewinds the capture screen's media player to the start, so the next
 * start plays from the beginning.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

class CaptureVideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final CaptureCodeActivity activity;

    CaptureVideoCompletionListener(CaptureCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.mediaPlayer.seekTo(0);
    }
}
