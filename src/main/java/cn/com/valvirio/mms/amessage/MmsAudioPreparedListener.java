/*
 * Starts the audio as soon as the player is prepared and sets up the progress display. It marks
 * the activity as prepared, shows the pause icon, fills in the end time and the seek bar range
 * from the duration, and schedules the first progress refresh one second later.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.DateUtils;

class MmsAudioPreparedListener implements MediaPlayer.OnPreparedListener {

    final MmsAudioDetailActivity activity;

    MmsAudioPreparedListener(MmsAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.prepared = true;
        activity.mediaPlayer.start();
        activity.playImage.setImageResource(R.drawable.video_pause_sel);

        int dur = activity.mediaPlayer.getDuration();
        // The duration is in milliseconds, and dividing by 1000 gives whole seconds; for example,
        // 65400 ms becomes 65 before formatting.
        String formatTime = DateUtils.formatDuration(dur / 1000);
        activity.timeEndView.setText(formatTime);

        activity.timeStartView.setText("00:00");
        activity.seekBar.setMax(dur);
        activity.mediaPlayer.seekTo(0);
        activity.progressHandler.sendEmptyMessageDelayed(1, 1000);
    }
}
