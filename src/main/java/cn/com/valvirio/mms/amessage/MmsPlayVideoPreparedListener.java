/*
 * When the video is prepared, this sizes the seek bar to the duration in milliseconds and resets
 * the progress and the start time. It also shows the total time and calls updatePlayIcons with
 * true, as the completion listener does.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

import cn.com.valvirio.mms.utils.DateUtils;

class MmsPlayVideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final MmsPlayVideoActivity activity;

    MmsPlayVideoPreparedListener(MmsPlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 显示播放按钮
        int duration = activity.videoView.getDuration();
        String formatTime = DateUtils.formatDuration(duration / 1000);

        activity.seekBar.setMax(duration);
        activity.seekBar.setProgress(0);
        activity.endTimeText.setText(formatTime);
        activity.startTimeText.setText("00:00");

        activity.updatePlayIcons(true);
    }
}
