package cn.com.valvirio.mms.audio;

import com.google.protobuf.ByteString;

import java.util.concurrent.LinkedBlockingQueue;

import org.xutils.common.util.LogUtil;

/**
 * This class encodes audio frames into Speex format and cache into a buffer.
 * When buffer is full, it will notify the listener to send the data.
 */
public class SpeexEncoder implements Runnable {

	private boolean running;
	private AudioEncodeListener listener;
	private LinkedBlockingQueue<AudioFrame> queue;

	public SpeexEncoder(AudioEncodeListener listener) {
		Speex.openDefault();

		// Holds at most 1000 pending frames; enqueue drops and logs any frame beyond that.
		queue = new LinkedBlockingQueue<>(1000);
		this.listener = listener;
	}

	public void run() {

		int frameCount = Speex.getFrameCount();
		setRunning(true);
		// 10 frames × 10 gives a 100-byte cache for encoded output.
		int framesBuffer = frameCount * 10;
		byte[] bufferCache = new byte[framesBuffer];
		int bufferedSize = 0;

		// After running is cleared, the loop still drains the queue. poll does not block, so an
		// empty queue only loops again.
		while (isRunning() || queue.isEmpty() == false) {
			// Do not use block call in synchronized block!

			AudioFrame audioFrame = queue.poll();
			if (audioFrame == null) {
				continue;
			}

			short[] data = audioFrame.getSamples();
			int speexEncodedSize = Speex.FRAME_SIZE;
			// TODO: This is not robust, it requires audioFrame size
			// must be multiple FRAME_SIZE
			int frameNumbers = audioFrame.getSize() / Speex.FRAME_SIZE;
			for (int i = 0; i < frameNumbers; i++) {
				// One encoded frame is assumed to fit in FRAME_SIZE bytes.
				byte[] temp = new byte[speexEncodedSize];
				int realSize = Speex.encode(data, i * Speex.FRAME_SIZE, temp,
						Speex.FRAME_SIZE);
				// Copy to buffer
				System.arraycopy(temp, 0, bufferCache, bufferedSize, realSize);
				bufferedSize += realSize;
				// When buffer is full, notify listener
				if (bufferedSize + realSize > framesBuffer) {
					ByteString buffer = ByteString.copyFrom(bufferCache, 0,
							bufferedSize);
					listener.onFrameEncoded(frameCount, buffer);
					// Reset buffered size
					bufferedSize = 0;
				}
			}

		}

		// End of encoding
		if (bufferedSize > 0 && listener != null) {
			// Transmit cached data
			ByteString buffer = ByteString.copyFrom(bufferCache, 0, bufferedSize);
			listener.onFrameEncoded(frameCount, buffer);
		}

		// The last partial cache is sent first, so onEncodeFinished always comes after all data.
		if (listener != null) {
			listener.onEncodeFinished();
		}

	}

	/**
	 * Add data to encode pool.
	 */
	public void enqueue(short[] buffer, int size) {
		// The frame keeps the caller's array without copying. SpeexRecorder allocates a new array
		// for each read.
		AudioFrame audioFrame = new AudioFrame(buffer, size);
		if (queue.offer(audioFrame) == false) {
			LogUtil.w("SpeexEncoder cache pool is full.");
		}
	}

	/**
	 * running is read and written under this object's lock, so a stop from the recorder thread
	 * reaches the encoder thread.
	 */
	public void setRunning(boolean running) {
		synchronized (this) {
			this.running = running;
		}
	}

	public boolean isRunning() {
		synchronized (this) {
			return running;
		}
	}

	/**
	 * PCM frame for Speex encoding
	 * 
	 */
	private static class AudioFrame {

		private short[] samples;
		private int size;

		public AudioFrame(short[] samples, int size) {
			this.size = size;
			this.samples = samples;
		}

		public short[] getSamples() {
			// Attenuates the whole array in place on every call, so each call quarters the samples
			// again. run calls it once per frame.
			attenuateSamples(samples, 0);
			return samples;
		}

		public int getSize() {
			return size;
		}
		
		/**
		 * An arithmetic shift by 2: 1000 becomes 250, -3 becomes -1.
		 */
		private void attenuateSamples(short[] samples, int offset) {
			int sampleLength = samples.length;
			for (int i = 0; i < sampleLength; i++) {
				// 音量降低为原来的1/4
				samples[i + offset] = (short) (samples[i + offset] >> 2);
			}
		}
	}

}
