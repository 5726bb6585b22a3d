/*
 * Runs the video screen's control messages. Message 1 updates the seek bar and the elapsed time,
 * and repeats every 100 ms while the video plays. Message 0 is posted by the info listener three
 * seconds after rendering starts, and it calls updatePlayIcons with false.
 */
package cn.com.valvirio.mms.amessage;

import android.os.Handler;
import android.os.Message;

import cn.com.valvirio.mms.utils.DateUtils;

class MmsPlayVideoHandler implements Handler.Callback {

    final MmsPlayVideoActivity activity;

    MmsPlayVideoHandler(MmsPlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // If videoView is null, the message is dropped and not posted again, which ends
                // the refresh loop.
                if (activity.videoView != null) {
                    int currPos = activity.videoView.getCurrentPosition();
                    activity.seekBar.setProgress(currPos);
                    // 显示进度
                    String formatTime = DateUtils.formatDuration(currPos / 1000);
                    activity.startTimeText.setText(formatTime);
                    if (activity.videoView.isPlaying()) {
                        // 间隔发送
                        activity.controlHandler.sendEmptyMessageDelayed(1, 100);
                    }
                }
                break;
            case 0:
                // 隐藏控制条
                activity.updatePlayIcons(false);
                break;

        }
        return false;
    }
}
