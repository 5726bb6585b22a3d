/*
 * Captures 8 kHz mono 16-bit microphone audio on a task thread and feeds it to a SpeexEncoder
 * running on another task thread. run starts the encoder, then reads buffers until stop clears the
 * recording flag or an error is thrown. The finally block releases the recorder and sets the
 * encoder's running flag to false, so the encoder drains its queue, sends what it has buffered and
 * reports the end to the listener.
 */
package cn.com.valvirio.mms.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class SpeexRecorder implements Runnable {
	private boolean recording;
	private AudioEncodeListener listener;

	private static final int SAMPLE_RATE = 8000;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int SOURCE = MediaRecorder.AudioSource.MIC;

	public SpeexRecorder(AudioEncodeListener listener) {
		recording = true;
		this.listener = listener;
		// This sets the priority of the thread that builds the recorder, not of the thread that
		// later executes run.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
	}

	/**
	 * Records audio and hands the samples to the encoder; read() error codes raise an exception.
	 */
	public void run() {
		SpeexEncoder encoderRunnable = null;
		AudioRecord audioRecord = null;
		try {
			encoderRunnable = new SpeexEncoder(listener);
			x.task().run(encoderRunnable);

			int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING);

			// Rounds the buffer size down to a multiple of 160 so each read splits into whole
			// encoder frames. Example: 1300 has remainder 20 and becomes 1280.
			int remainder = bufferSize % Speex.FRAME_SIZE;
			if (remainder != 0) {
				int reviseSize = bufferSize - remainder;
				LogUtil.w("Min buffer size " + bufferSize + " is revised to " + reviseSize);
				bufferSize = reviseSize;

			}
			audioRecord = new AudioRecord(SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, ENCODING, bufferSize);
			audioRecord.startRecording();
			short[] buffer = null;
			int bufferSample;

			while (isRecording()) {
				// Each read needs a fresh array because the encoder queue holds the array
				// reference until it processes it.
				buffer = new short[bufferSize];
				bufferSample = audioRecord.read(buffer, 0, bufferSize);
				if (bufferSample == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				} else if (bufferSample == AudioRecord.ERROR_BAD_VALUE) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_BAD_VALUE");
				}

				if (bufferSample <= 0) {
					continue;
				}

				encoderRunnable.enqueue(buffer, bufferSample);
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		} finally {
			setRecording(false);
			if (audioRecord != null) {
				audioRecord.release();
			}

			if (encoderRunnable != null) {
				encoderRunnable.setRunning(false);
			}
		}
	}

	/**
	 * The recording flag starts true in the constructor and is cleared when run ends, so a start
	 * after stopping only reports onEncodeFinished to the listener.
	 */
	public synchronized void start() {
		if (isRecording()) {
			x.task().run((Runnable) this);
		} else {
			if (listener != null) {
				listener.onEncodeFinished();
			}
		}
	}

	public void stop() {
		setRecording(false);
	}

	public void setRecording(boolean isRecording) {
		synchronized (this) {
			this.recording = isRecording;
		}
	}

	private boolean isRecording() {
		synchronized (this) {
			return recording;
		}
	}

	private void attenuateSamples(short[] samples, int offset) {
		int sampleLength = samples.length;
		for (int i = 0; i < sampleLength; i++) {
			// Reduce to 1/4.
			samples[i + offset] = (short) (samples[i + offset] >> 2);
		}
	}

}
