/*
 * When audio playback ends, this rewinds the player and switches the button back to the play icon,
 * so the user can replay from the start.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

import cn.com.valvirio.mms.R;

class MmsAudioCompletionListener implements MediaPlayer.OnCompletionListener {

    final MmsAudioDetailActivity activity;

    MmsAudioCompletionListener(MmsAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.mediaPlayer.seekTo(0);
        activity.playImage.setImageResource(R.drawable.video_play_sel);
    }
}
