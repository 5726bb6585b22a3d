/*
 * Decodes Speex data and plays it as 8 kHz mono 16-bit PCM through a streaming AudioTrack. The
 * track is rebuilt whenever the output switches between the music and voice-call streams. If play
 * throws, start retries once on a freshly built track. Each chunk from playEncodedData is decoded
 * into a 160-sample buffer and written to the track under the object lock.
 */
package cn.com.valvirio.mms.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.xutils.common.util.LogUtil;

/**
 * Play audio data.
 * 
 * Multi thread problems should be concerned.
 */
public class SpeexPlayer {

	private static final int SAMPLE_RATE = 8000;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	// 16-bits
	private static final int FORMAT_CONFIG = AudioFormat.ENCODING_PCM_16BIT;

	private static final int STREAM_TYPE = AudioTrack.MODE_STREAM;
	private int streamType = AudioManager.STREAM_MUSIC;
	private int bufferSize;

	private AudioTrack track;

	private boolean playing;

	public SpeexPlayer() {
		Speex.openDefault();
		recreateTrack();
	}
	
	public void setVolume(float gain) {
		if (track != null) {
			track.setVolume(gain);
		}
	}

	public void setSpeakerOn(boolean isSpeakerOn) {
		if (isSpeakerOn) {
			streamType = AudioManager.STREAM_MUSIC;
		} else {
			streamType = AudioManager.STREAM_VOICE_CALL;
		}
		recreateTrack();
	}

	private void recreateTrack() {
		synchronized (this) {
			// The minimum buffer size is queried only until it is positive; a non-positive result
			// leaves the current track in place and is logged.
			if (bufferSize <= 0) {
				bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, FORMAT_CONFIG);
			}
			if (bufferSize > 0) {
				if (track != null) {
					track.release();
				}
				track = new AudioTrack(streamType, SAMPLE_RATE, CHANNEL_CONFIG, FORMAT_CONFIG, bufferSize, STREAM_TYPE);
			} else {
				LogUtil.w("Failed to get minimum buffer size: " + bufferSize);
			}
		}
	}

	public void start() {
		if (track == null) {
			recreateTrack();
		}
		if (track != null) {
			synchronized (this) {
				try {
					track.play();
				} catch (Exception e) {
					recreateTrack();
					LogUtil.e("", e);
					try {
						track.play();
					} catch (Exception e2) {
						LogUtil.e("", e2);
						return;
					}
				}
				playing = true;
			}
		}
	}

	/**
	 * playing becomes false here, and only start sets it back to true after play succeeds.
	 */
	public void release() {
		if (track != null) {
			synchronized (this) {
				track.release();
				playing = false;
			}
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	// Whether play one frame of data or multiple frames.
	public void playEncodedData(int frameCount, byte encoded_data[]) {

		// Multiple frames

		int len = encoded_data == null ? 0 : encoded_data.length;

		if (len <= 0) {
			return;
		}

		// Cuts the data into frameCount-byte chunks plus one shorter tail. Example: 25 bytes with
		// frameCount 10 gives chunks of 10, 10 and 5.
		if (len > frameCount) {

			int count = len / frameCount;
			int offset = 0;
			int sndLen = frameCount;

			for (int i = 0; i < count; i++) {
				byte[] data = new byte[sndLen];
				System.arraycopy(encoded_data, offset, data, 0, sndLen);
				playSingleFrame(data, sndLen);

				offset = offset + sndLen;
			}

			if (offset < len) {
				sndLen = len - offset;
				byte[] data = new byte[sndLen];
				System.arraycopy(encoded_data, offset, data, 0, sndLen);
				playSingleFrame(data, sndLen);
			}

			return;

		} else if (len <= frameCount) {

			// Single frame

			playSingleFrame(encoded_data, len);
			return;
		}

	}

	private void playSingleFrame(byte encoded_data[], int len) {
		short[] lin = new short[Speex.FRAME_SIZE];
		// Only a positive decoded sample count is written to the track.
		int size = Speex.decode(encoded_data, lin, len);
		if (size > 0) {
			synchronized (this) {
				track.write(lin, 0, size);
			}
		}
	}

}
