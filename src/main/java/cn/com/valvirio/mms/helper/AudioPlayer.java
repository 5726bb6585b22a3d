/*
 * Plays short audio clips from one shared instance: play starts a file by path on the main
 * MediaPlayer and reports start and stop to a PlaybackListener, while three separate players
 * handle a raw resource, a Uri and the msg_over sound. The main player's state is mediaPlayer plus
 * currentType, currentPath and currentTag, which play, stopPlaying, stopAndNotify and restart read
 * or reset. setListener must come before play or stopAndNotify, which call the listener without a
 * null check. Speakerphone changes are skipped during a call, and the proximity sensor is attached
 * and detached separately.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.CallStateListener;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.io.IOException;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class AudioPlayer {

    private static AudioPlayer instance;

    /**
     * Player for the clip set up by play, null when nothing is loaded; play, stopPlaying and
     * stopAndNotify each release it and set it back to null when they tear it down.
     */
    MediaPlayer mediaPlayer;
    /**
     * Type, path and tag of the clip most recently set up by play, handed to listener callbacks;
     * play also compares a new path with currentPath to decide whether the call only stops the
     * running clip.
     */
    int currentType;
    String currentPath;
    Object currentTag;
    PlaybackListener listener;
    public static final byte DEFAULT_TYPE = 1;

    /**
     * Each of these players is created on first use and released and set to null by its own
     * completion listener, so the next call builds a fresh one; a call that arrives while the
     * previous sound is still active resets and reuses the existing player instead.
     */
    private MediaPlayer resPlayer;
    private MediaPlayer uriPlayer;
    private MediaPlayer msgOverPlayer;

    private SensorManager sensorManager;
    Sensor sensor;
    float lastValue = -1;
    AudioManager audioManager;

    private boolean enabled;

    boolean replaySuppressed;
    private String extra;

    private AudioPlayer() {
        audioManager = (AudioManager) x.app().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Kept in a field so registerSensor and unregisterSensor pass the same listener object, since
     * unregistering needs the exact instance that was registered.
     */
    private SensorEventListener proximityListener = new ProximitySensorListener(this);

    public interface PlaybackListener {
        void onAudioStart(int type, String path, Object extra);
        void onAudioStop(int type, String path, Object extra);
        void onAudioComplete(int type, String path, Object extra);
    }

    /**
     * The first call uses MediaPlayer.create, which returns a prepared player; a later call while
     * the player still exists resets it, reloads the resource through a file descriptor and
     * prepares it again, cutting off the earlier sound. Any failure is logged and swallowed.
     */
    public void playResource(int resId, int streamType) {
        try {
            if (resPlayer == null) {
                resPlayer = MediaPlayer.create(x.app().getApplicationContext(), resId);
                resPlayer.setAudioStreamType(streamType);
                resPlayer.setOnCompletionListener(mp -> {
                    if (resPlayer != null) {
                        resPlayer.stop();
                        resPlayer.release();
                        resPlayer = null;
                    }
                });
            } else {
                resPlayer.reset();
                AssetFileDescriptor afd = x.app().getResources().openRawResourceFd(resId);
                resPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                resPlayer.setAudioStreamType(streamType);
                // reset leaves the player idle, so it must be prepared again before start.
                resPlayer.prepare();
            }
            resPlayer.start();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    public void playUri(Uri uri, int streamType) {
        try {
            if (uriPlayer == null) {
                uriPlayer = MediaPlayer.create(x.app().getApplicationContext(), uri);
                uriPlayer.setAudioStreamType(streamType);
                uriPlayer.setOnCompletionListener(mp -> {
                    if (uriPlayer != null) {
                        uriPlayer.stop();
                        uriPlayer.release();
                        uriPlayer = null;
                    }
                });
            } else {
                uriPlayer.reset();
                uriPlayer.setDataSource(x.app().getApplicationContext(), uri);
                uriPlayer.setAudioStreamType(streamType);
                uriPlayer.prepare();
            }
            uriPlayer.start();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Reports whether the sound started. If resetting or preparing the reused player throws, the
     * player is dropped so the next call creates a new one, and false is returned; an exception
     * from start also gives false.
     */
    final boolean playMsgOver() {
        if (msgOverPlayer == null) {
            msgOverPlayer = MediaPlayer.create(x.app(), R.raw.msg_over);
            msgOverPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            msgOverPlayer.setOnCompletionListener(mp -> {
                if (msgOverPlayer != null) {
                    msgOverPlayer.stop();
                    msgOverPlayer.release();
                    msgOverPlayer = null;
                }
            });
        } else {
            try {
                msgOverPlayer.reset();
                AssetFileDescriptor afd = x.app().getResources().openRawResourceFd(R.raw.msg_over);
                msgOverPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                msgOverPlayer.prepare();
            } catch (Exception e) {
                LogUtil.e("", e);
                msgOverPlayer = null;
                return false;
            }
        }

        try {
            msgOverPlayer.start();
        } catch (Exception e) {
            LogUtil.e("", e);
            return false;
        }
        return true;
    }

    public void registerSensor(Context context) {
        LogUtil.d("registerSensor");
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            sensorManager.registerListener(this.proximityListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        MmsUtils.releaseWakeLock();
    }

    public void unregisterSensor() {
        LogUtil.d("unRegisterSensor");
        sensorManager.unregisterListener(proximityListener, sensor);
        MmsUtils.releaseWakeLock();
    }

    /**
     * Acts only while the main player is playing; stop followed by prepare returns it to the
     * prepared state that MediaPlayer needs before start can run again.
     */
    public void restart() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.start();
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Unchecked cast: the caller's T must match what setTag or play stored, otherwise a
     * ClassCastException surfaces where the result is used.
     */
    public <T> T getTag() {
        return (T) currentTag;
    }

    public void setTag(Object extra) {
        this.currentTag = extra;
    }

    /**
     * Skipped while a call is active, so playback never changes speakerphone routing during a
     * call.
     */
    final void speakerOn() {
        if (CallStateListener.isInCall()) return;
        audioManager.setSpeakerphoneOn(true);
    }

    final void speakerOff() {
        if (CallStateListener.isInCall()) return;
        audioManager.setSpeakerphoneOn(false);
    }

    public void setEarpieceMode(boolean earpiece) {
        if (earpiece) {
            speakerOff();
        } else {
            speakerOn();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Releases the main player in every case, but the listener hears onAudioStop only if it was
     * actually playing. The finally block clears mediaPlayer and currentPath even when release or
     * the mode change throws; currentType and currentTag are kept.
     */
    public void stopPlaying() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();

                if (listener != null) {
                    listener.onAudioStop(currentType, currentPath, currentTag);
                }
            } else if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            mediaPlayer = null;
            currentPath = null;
        }
    }

    public void play(int type, final String path, Object extra) {
        play(type, path, extra, true, UserSession.isEarphoneModule());
    }

    /**
     * Works as a toggle. If a clip is loaded it is stopped, released and reported as stopped,
     * using the new type but the old path and tag; when the new path equals the loaded one the
     * call ends there, so playing "a" twice starts then stops "a", and resetPathIfSame decides
     * whether currentPath is cleared on that stop. Otherwise the new clip's details are stored and
     * it is set up and started.
     */
    public void play(int type, final String path, Object extra, boolean resetPathIfSame, boolean isEarphoneMode) {
        if (path == null) {
            LogUtil.e("audioPath is NULL!");
            return;
        }

        MmsUtils.requestAudioFocus(true);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            listener.onAudioStop(type, currentPath, currentTag);

            if (path.equals(currentPath)) {
                if (resetPathIfSame) {
                    currentPath = null;
                }
                return;
            }
        }

        currentType = type;
        currentPath = path;
        currentTag = extra;

        // The speaker is used only when both the session setting and the isEarphoneMode argument
        // are false; session false with argument true still selects the earpiece.
        try {
            // 未开启听筒模式时使用扬声器
            if (!UserSession.isEarphoneModule() && !isEarphoneMode) {
                speakerOn();
            } else {
                // 听筒模式下
                speakerOff();
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready, so onAudioStart is reached only after start
            // succeeds; any exception skips it and is just logged.
            mediaPlayer.prepare();
            mediaPlayer.start();

            listener.onAudioStart(type, path, currentTag);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Stops only a clip that is playing, reporting the caller's type, path and extra instead of
     * the stored ones; a loaded player that is not playing is left as it is.
     */
    public void stopAndNotify(int type, String path, Object extra) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

                listener.onAudioStop(type, path, extra);

                currentPath = null;
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReplaySuppressed() {
        return replaySuppressed;
    }

    public void setReplaySuppressed(boolean replaySuppressed) {
        this.replaySuppressed = replaySuppressed;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 获取接收的声波音频图标
     * @return 图标
     */
    public static int getReceiveIcon(int volumeLevel) {
        // Upper bounds 5, 10, 20, 30, 40 and 50 pick one of seven icons: 7 gives the ten icon, 25
        // the thirty icon, 51 or more the sixty icon, and zero or negative the five icon.
        if (volumeLevel <= 5) {
            return R.drawable.ic_audio_receive_five;
        } else if (volumeLevel <= 10) {
            return R.drawable.ic_audio_receive_ten;
        } else if (volumeLevel <= 20) {
            return R.drawable.ic_audio_receive_twenty;
        } else if (volumeLevel <= 30) {
            return R.drawable.ic_audio_receive_thirty;
        } else if (volumeLevel <= 40) {
            return R.drawable.ic_audio_receive_forty;
        } else if (volumeLevel <= 50) {
            return R.drawable.ic_audio_receive_fifty;
        } else {
            return R.drawable.ic_audio_receive_sixty;
        }
    }

    /**
     * 获取发送的声波音频图标
     * @return 图标
     */
    public static int getSendIcon(int volumeLevel) {
        // Same thresholds as getReceiveIcon applied to the send icons; 45 gives the fifty icon.
        if (volumeLevel <= 5) {
            return R.drawable.ic_audio_send_five;
        } else if (volumeLevel <= 10) {
            return R.drawable.ic_audio_send_ten;
        } else if (volumeLevel <= 20) {
            return R.drawable.ic_audio_send_twenty;
        } else if (volumeLevel <= 30) {
            return R.drawable.ic_audio_send_thirty;
        } else if (volumeLevel <= 40) {
            return R.drawable.ic_audio_send_forty;
        } else if (volumeLevel <= 50) {
            return R.drawable.ic_audio_send_fifty;
        } else {
            return R.drawable.ic_audio_send_sixty;
        }
    }
}
