/*
 * When the video ends, this shows the play icon, rewinds the video view to the start and makes the
 * controls visible again for a replay.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

class MmsPlayVideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final MmsPlayVideoActivity activity;

    MmsPlayVideoCompletionListener(MmsPlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.updatePlayIcons(true);
        activity.videoView.seekTo(0);
        activity.setControlsVisible(true);
    }
}
