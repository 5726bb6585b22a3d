/*
 * Static wrapper around the native "speex" library, which is loaded when the class initializes;
 * openDefault opens mode 1, and callers split PCM into 160-sample frames.
 */
package cn.com.valvirio.mms.audio;

public class Speex {

	private static final int DEFAULT_MODE = 1;
	
	public static final int FRAME_SIZE = 160;

	static {
		System.loadLibrary("speex");
	}

	public static native int open(int mode);

	public static int openDefault ()
	{
		return open(DEFAULT_MODE);
	}

	public static native int getFrameSize();
	
	/**
	 * The number of frames used to compute the buffer capacity.
	 */
	public static int getFrameCount() {
		return 10;
	}

	public static native int decode(byte encodedData[], short lin[], int size);

	public static native int encode(short lin[], int offset, byte encoded[],
			int size);

	public static native void close();

}
