/*
 * Plays the bundled InviteMusic.mp3 asset in a loop through one shared MediaPlayer. The asset
 * descriptor is opened once at construction and opened again at play time if that first attempt
 * failed. playInviteMusic creates the player when none exists and restarts it from the asset.
 * stopInviteMusic ends playback and drops the player.
 */
package cn.com.valvirio.mms.helper;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 邀请音乐的播放管理
 */
public class InviteMusicManager{

    private MediaPlayer player;

    private AssetFileDescriptor fileDescriptor;

    private PlaybackListener listener;

    public InviteMusicManager() {
        fileDescriptor = loadMusicFile();
    }

    private static InviteMusicManager instance;

    public static synchronized InviteMusicManager getInstance() {
        if (instance == null) {
            instance = new InviteMusicManager();
        }
        return instance;
    }

    public interface PlaybackListener {
        void onDone();
    }

    public void playInviteMusic() {
        try {
            LogUtil.i("-- InviteMusicManager 开始播放");
            if (player == null) {
                player = new MediaPlayer();
            }
            if (fileDescriptor == null) {
                fileDescriptor = loadMusicFile();
            }
            // reset returns a reused player to the idle state that setDataSource requires; the
            // offset and length select the mp3's bytes within the asset file.
            player.reset();
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // prepare is synchronous, so this call blocks until the player is ready; looping keeps
            // it playing until stopInviteMusic.
            player.prepare();
            player.start();
            player.setLooping(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AssetFileDescriptor loadMusicFile() {
        String fileName = "InviteMusic.mp3";
        AssetFileDescriptor afd = null;
        try {
            AssetManager assets = x.app().getAssets();
            // Returns null when the asset cannot be opened, and playInviteMusic tries again on its
            // next call.
            afd = assets.openFd(fileName);
        } catch (IOException e) {
            LogUtil.e("read mp3 file from assets fail, error msg is " + e.getMessage());
        }
        return afd;
    }

    public void stopInviteMusic() {
        LogUtil.d("-- InviteMusicManager 停止播放");
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // The player is released and the reference dropped, so the next play creates a new player.
            player.release();
            player = null;
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }
}
