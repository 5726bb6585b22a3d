package cn.com.valvirio.mms.amessage;

import android.widget.SeekBar;

import cn.com.valvirio.mms.R;

class MmsAudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MmsAudioDetailActivity activity;

    MmsAudioSeekBarListener(MmsAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // isReady is true only while the user drags the thumb. Progress set by the refresh handler
        // is not from the user and is therefore ignored here.
        if (!activity.isReady || !fromUser) {
            return;
        }
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(progress);
            // Message 1 refreshes the seek bar and time label at once.
            activity.progressHandler.sendEmptyMessage(1);
        }
        // Dragging to the exact duration pauses playback and shows the play icon. It also stops
        // seeking until the next touch.
        if (activity.mediaPlayer != null && progress == activity.mediaPlayer.getDuration()) {
            activity.isReady = false;
            activity.mediaPlayer.pause();
            activity.playImage.setImageResource(R.drawable.video_play_sel);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.isReady = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.isReady = false;
    }
}
