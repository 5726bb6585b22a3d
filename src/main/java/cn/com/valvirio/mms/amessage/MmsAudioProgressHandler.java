/*
 * On message 1, this refreshes the audio seek bar and the elapsed time. It then posts itself again
 * after 300 ms, but only while the player is still playing, so the loop stops on its own after a
 * pause or completion.
 */
package cn.com.valvirio.mms.amessage;

import android.os.Handler;
import android.os.Message;

import cn.com.valvirio.mms.utils.DateUtils;

class MmsAudioProgressHandler implements Handler.Callback {

    final MmsAudioDetailActivity activity;

    MmsAudioProgressHandler(MmsAudioDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1 && activity.mediaPlayer != null) {
            int pos = activity.mediaPlayer.getCurrentPosition();
            activity.seekBar.setProgress(pos);
            String formatTime = DateUtils.formatDuration(pos / 1000);
            activity.timeStartView.setText(formatTime);
            if (activity.mediaPlayer.isPlaying()) {
                activity.progressHandler.sendEmptyMessageDelayed(1, 300);
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
