/*
 * Common base for request bodies that expose both an OkHttp body and a text form of their content.
 */
package com.valvirio.vdk.support.third.body;

import okhttp3.RequestBody;

public abstract class RequestBodySource {

    public abstract RequestBody getBody();

    abstract public String getText();
}
