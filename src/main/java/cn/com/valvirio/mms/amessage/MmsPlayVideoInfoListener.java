/*
 * Watches video info events. Once the first frame renders, it schedules message 0 on the control
 * handler three seconds later. Other info codes are ignored, and false is returned for every code.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;

class MmsPlayVideoInfoListener implements MediaPlayer.OnInfoListener {

    final MmsPlayVideoActivity activity;

    MmsPlayVideoInfoListener(MmsPlayVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.controlHandler.sendEmptyMessageDelayed(0, 3000);  // 开始发送隐藏控件命令
        }
        return false;
    }
}
