/*
 * Forwarding sink that passes each write to its delegate and then adds the byte count to its
 * owning ProgressRequestBody. It also notifies that body's listener.
 */
package com.valvirio.vdk.support.third.body;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Wrap sink, for monitor progress
 */
class ProgressSink extends ForwardingSink {

    final ProgressRequestBody owner;

    ProgressSink(ProgressRequestBody owner, Sink delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        // Bytes are counted only after the delegate write returns, so a write that throws is not
        // counted. The listener gets the cumulative total: writes of 8192 and 100 report 8192,
        // then 8292.
        owner.bytesWritten += byteCount;
        if (owner.listener != null) owner.listener.onSuccess(owner.bytesWritten);
    }
}
