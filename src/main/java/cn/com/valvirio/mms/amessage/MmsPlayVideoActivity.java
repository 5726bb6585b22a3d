/*
 * Plays the video file of an MmsEntity passed under ENTITY_KEY in a CustomerVideoView. Overlay
 * controls are a centre play image and a seek bar row with its own play image. The listener,
 * handler and runnable classes each receive this activity and share its package-visible fields.
 * Starting playback and showing the controls while playing send message 0 to controlHandler after
 * 3000 ms. Starting playback also sends message 1 at once. A runnable is posted 500 ms after
 * creation.
 */
package cn.com.valvirio.mms.amessage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.CustomerVideoView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_mms_video)
public class MmsPlayVideoActivity extends BaseActivity {

    public final static String ENTITY_KEY = "mms_video_entity";

    @ViewInject(R.id.video_View)
    CustomerVideoView videoView;

    @ViewInject(R.id.video_seek_bar)
    SeekBar seekBar;

    @ViewInject(R.id.play_img)
    private ImageView playImage;

    @ViewInject(R.id.video_play_seek_bar_img)
    private ImageView playSeekImage;

    @ViewInject(R.id.start_time_tv)
    TextView startTimeText;

    @ViewInject(R.id.end_time_tv)
    TextView endTimeText;

    @ViewInject(R.id.video_seek_bar_ll)
    private LinearLayout seekBarLayout;

    /**
     * Mirrors whether the overlay is shown. setControlsVisible keeps it in step, and tapping the
     * screen flips it.
     */
    boolean controlsVisible;

    boolean isSeeking;

    private MmsEntity entity;

    Handler controlHandler = new Handler(new MmsPlayVideoHandler(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupVideo();
        // The runnable is posted after views and video are set up, so it sees the fields set by
        // initViews and setupVideo.
        x.task().postDelayed(new MmsPlayVideoRunnable(this), 500);
    }

    private void initViews() {
        // The entity must be read here before setupVideo, which uses it without a null check.
        entity = (MmsEntity) getParam(ENTITY_KEY);
        seekBar.setOnSeekBarChangeListener(new MmsPlayVideoSeekBarListener(this));
    }

    private void setupVideo() {
        prepareVideo(entity);
    }

    private void prepareVideo(MmsEntity videoEntity) {
        // A missing or empty file only shows a toast. The view gets no path and no listeners, and
        // the screen stays open.
        if(!MediaFileUtils.isFileNonEmpty(videoEntity.getFilePath())){
            ToastUtils.show(getString(R.string.file_no_exist));
            return;
        }

        videoView.setVideoPath(videoEntity.getFilePath());
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MmsPlayVideoPreparedListener(this));
        videoView.setOnCompletionListener(new MmsPlayVideoCompletionListener(this));
        videoView.setOnInfoListener(new MmsPlayVideoInfoListener(this));
        videoView.setOnErrorListener(new MmsPlayVideoErrorListener(this));
    }


    @Event(R.id.img_back)
    private void onEditClick(View view) {
        finish();
    }

    void updatePlayIcons(boolean paused){
        if(paused){
            playImage.setImageResource(R.drawable.video_play_sel);
            playSeekImage.setImageResource(R.drawable.video_play_sel);
        }else{
            playImage.setImageResource(R.drawable.video_pause_sel);
            playSeekImage.setImageResource(R.drawable.video_pause_sel);
        }
    }

    @Event(R.id.play_screen_layout)
    private void onPlayScreen(View view){
        // The overlay toggles only during playback; while paused the controls stay as they are.
        if (videoView != null && videoView.isPlaying()) {
            //视频播放的时候才控制。
            controlsVisible = !controlsVisible;
            setControlsVisible(controlsVisible);
        }
    }

    @Event(R.id.play_img)
    private void onPlay(View view){
        handlePlayClick();
    }

    /**
     * Package-visible entry point to the same toggle used by both play images.
     */
    final void handlePlayClick() {
        togglePlayback();
    }

    @Event(R.id.video_play_seek_bar_img)
    private void onSeekBarPlay(View v){
        togglePlayback();
    }

    private void togglePlayback() {
        // Pausing shows the overlay with play icons. Starting hides the centre play image and
        // schedules message 0 after 3000 ms, then syncs the seek bar to the current position and
        // sends message 1.
        if (videoView.isPlaying()) {
            updatePlayIcons(true);
            setControlsVisible(true);
            videoView.pause();
        } else {
            updatePlayIcons(false);
            playImage.setVisibility(View.GONE);
            controlHandler.sendEmptyMessageDelayed(0, 3000);
            videoView.start();
            int position = videoView.getCurrentPosition();
            seekBar.setProgress(position);
            controlHandler.sendEmptyMessage(1);            
        }
    }

    /**
     * Hiding takes effect only while the video plays, so a paused video keeps its controls.
     * Showing schedules message 0 after 3000 ms only when playing. For example, a tap while
     * playing flips controlsVisible from false to true and shows both controls.
     */
    void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        if (visible) {
            playImage.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                controlHandler.sendEmptyMessageDelayed(0, 3000);
            }
        } else {
            if (videoView.isPlaying()) {
                playImage.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Same as pausing through the play control: play icons shown, overlay made visible, then
        // the video paused.
        if (videoView != null && videoView.isPlaying()) {
            playImage.setImageResource(R.drawable.video_play_sel);
            playSeekImage.setImageResource(R.drawable.video_play_sel);
            setControlsVisible(true);
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This branch runs only if the video is still playing here. onPause pauses a playing video
        // first, so by onStop it usually is not playing and the branch is skipped.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            videoView = null;
            controlHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
