/*
 * Lets the user scrub through the video. isSeeking is set when a touch starts and cleared when it
 * is released, and progress changes seek only while it is set. A last seek to the thumb position
 * happens on release.
 */
package cn.com.valvirio.mms.amessage;

import android.widget.SeekBar;

class MmsPlayVideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MmsPlayVideoActivity activity;

    MmsPlayVideoSeekBarListener(MmsPlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!activity.isSeeking) {
            // 手动seek才响应
            return;
        }
        if (activity.videoView != null) {
            activity.videoView.seekTo(progress);
            activity.controlHandler.sendEmptyMessage(1);
        }
        // Dragging to the very end, where progress equals the duration, pauses the video and
        // restores the controls and the play icon, as if playback had completed.
        if (activity.videoView != null && progress == activity.videoView.getDuration()) {
            activity.controlsVisible = false;
            activity.videoView.pause();
            activity.setControlsVisible(true);
            activity.updatePlayIcons(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.isSeeking = false;
        int progress = seekBar.getProgress();
        // On release, the video seeks to wherever the thumb was left.
        activity.videoView.seekTo(progress);
    }
}
