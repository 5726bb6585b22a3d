/*
 * Receives encoded audio buffers with a frame count, and a signal when encoding has ended.
 */
package cn.com.valvirio.mms.audio;

import com.google.protobuf.ByteString;

public interface AudioEncodeListener {

	void onFrameEncoded(int frameLength, ByteString audioFrame);

	void onEncodeFinished();
	
}
