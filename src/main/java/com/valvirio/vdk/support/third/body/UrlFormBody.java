/*
 * Wraps an already-encoded form string as a URL-encoded OkHttp body, created once in the
 * constructor. The same string is returned unchanged as its text.
 */
package com.valvirio.vdk.support.third.body;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UrlFormBody extends RequestBodySource {
    private RequestBody body;
    private String content;

    public UrlFormBody(String content) {
        this.content = content;
        // The content is sent exactly as given; no encoding of keys or values happens here.
        body = FormBody.create(MediaType.parse("application/x-www-form-urlencoded"), content);
    }

    @Override
    public RequestBody getBody() {
        return body;
    }

    @Override
    public String getText() {
        return content;
    }
}
