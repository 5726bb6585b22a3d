/*
 * Wraps the body of a RequestBodySource so that writing it reports a running byte count to a
 * listener. The content type and length come straight from the wrapped body. writeTo sends the
 * bytes through a ProgressSink, which adds to bytesWritten and notifies the listener on each
 * write.
 */
package com.valvirio.vdk.support.third.body;

import com.valvirio.vdk.support.callback.SuccessCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
    private RequestBodySource source;
    private BufferedSink sink;
    /**
     * Running total updated by ProgressSink. It is never reset, so a second writeTo keeps counting
     * from the previous total.
     */
    long bytesWritten;
    SuccessCallback<Long> listener;

    public ProgressRequestBody(RequestBodySource source, SuccessCallback<Long> listener) {
        this.source = source;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return source.getBody().contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return source.getBody().contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapping sink is built on each call, around the sink of the request being written.
        this.sink = Okio.buffer(new ProgressSink(this, sink));
        source.getBody().writeTo(this.sink);
        // Flushing pushes bytes still held in the wrapping buffer through ProgressSink. This makes
        // the last chunk get counted and reach the underlying sink.
        this.sink.flush();
    }
}
