/*
 * Plays the audio attachment of an MmsEntity passed under ENTITY_KEY, using a MediaPlayer prepared
 * asynchronously. Separate listener and handler classes receive this activity and work on its
 * package-visible fields: the seek bar, time labels, play image, player and prepared flag. The
 * play image toggles between pause and resume. Resuming restarts from zero when the seek bar is at
 * its end and otherwise seeks to the seek bar position. onPause pauses playback and onDestroy
 * releases the player.
 */
package cn.com.valvirio.mms.amessage;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.entity.MmsEntity;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_mms_audio)
public class MmsAudioDetailActivity extends BaseActivity {

    public static final String ENTITY_KEY = "mms_audio_entity";

    @ViewInject(R.id.seek_bar)
    SeekBar seekBar;

    @ViewInject(R.id.audio_time_start_tv)
    TextView timeStartView;

    @ViewInject(R.id.audio_time_end_tv)
    TextView timeEndView;

    @ViewInject(R.id.audio_play_img)
    ImageView playImage;

    MediaPlayer mediaPlayer;

    boolean isReady;

    /**
     * Set by MmsAudioPreparedListener once prepareAsync has finished.
     */
    boolean prepared;

    /**
     * Progress updates are requested by sending message 1 to this handler; how they are handled
     * lives in MmsAudioProgressHandler.
     */
    Handler progressHandler = new Handler(new MmsAudioProgressHandler(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSeekBar();
        // The seek bar listener is attached before the player exists, so the listener must cope
        // with a null or unprepared player.
        loadEntity();
    }

    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new MmsAudioSeekBarListener(this));
    }

    private void loadEntity() {
        MmsEntity audioMsg = (MmsEntity) getParam(ENTITY_KEY);
        // Any exception while preparing, such as an unreadable data source, shows a
        // parsing-failure toast, logs the error and closes the screen.
        try {
            prepareAudio(audioMsg);
        } catch (Exception e) {
            ToastUtils.show(getString(R.string.parsing_failure));
            LogUtil.e("", e);
            finish();
        }
    }

    private void prepareAudio(MmsEntity audioMsg) throws Exception {
        String audioFilePath = audioMsg.getFilePath();
        // A missing or empty file creates no player. mediaPlayer stays null, and the play control
        // and lifecycle methods then do nothing.
        if (MediaFileUtils.isFileNonEmpty(audioFilePath)) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFilePath);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MmsAudioPreparedListener(this));
            mediaPlayer.setOnCompletionListener(new MmsAudioCompletionListener(this));
            mediaPlayer.setOnErrorListener(new MmsAudioErrorListener(this));
        }
    }

    @Event(R.id.audio_play_img)
    private void onPlayControl(View view) {
        MediaPlayer player = mediaPlayer;
        // Taps are ignored until the prepared listener has set the prepared flag.
        if (player != null && prepared) {
            if (player.isPlaying()) {
                playImage.setImageResource(R.drawable.video_play_sel);
                player.pause();
            } else {
                playImage.setImageResource(R.drawable.video_pause_sel);
                int progress = seekBar.getProgress();
                if (player != null) {
                    int currentPosition = player.getCurrentPosition();
                    // If playback has reached the end, both seek bar and player restart at zero.
                    // Otherwise the current seek bar progress is applied, so a drag made while
                    // paused takes effect. With a max of 5000, a position of 5000 restarts at 0,
                    // and a position of 3000 seeks to the progress, for example 1200.
                    if (seekBar.getMax() == currentPosition) {
                        seekBar.setProgress(0);
                        player.seekTo(0);
                    } else {
                        player.seekTo(progress);
                    }
                    player.start();
                    // Progress updates are started only if the player actually began playing.
                    if (player.isPlaying()) {
                        progressHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }


    @Event(R.id.img_back)
    private void onEditClick(View view) {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and resets the icon to play; message 1 is still sent
        // after the pause.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playImage.setImageResource(R.drawable.video_play_sel);
            mediaPlayer.pause();
            progressHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped, released and cleared, so no later null check can reach a released
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
