/*
 * Collects multipart form fields and files into an OkHttp multipart body, and builds a readable
 * text of the same entries alongside it. Callers add entries and then call build once. Only after
 * that do getBody and getText return the results; before build both return null.
 */
package com.valvirio.vdk.support.third.body;

import com.valvirio.vdk.base.entity.KeyValueEntry;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FormBodyBuilder extends RequestBodySource{
    private MultipartBody.Builder parts;
    private RequestBody body;
    private StringBuilder textBuilder;
    private String text;

    public FormBodyBuilder() {
        parts = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        textBuilder = new StringBuilder();
    }

    public void addField(KeyValueEntry entry) {//一般字段信息
        String key = entry.getKey();
        String value = entry.getValue().toString();
        parts.addFormDataPart(key, value);
        appendText(key, value);
    }

    /**
     * Each entry adds "key = value & " to the text, keeping the trailing separator. For example,
     * fields a=1 and b=2 give "a = 1 & b = 2 & ".
     */
    private void appendText(String key, String value) {
        textBuilder.append(key)
                .append(" = ")
                .append(value)
                .append(" & ");
    }

    public void addFile(KeyValueEntry entry) {//文件及文件流
        String key = entry.getKey();
        // The entry's value must be a File; any other type throws ClassCastException. The text
        // records the file's absolute path, not its content.
        File file = ((File) entry.getValue());
        parts.addFormDataPart(key, file.getName(), RequestBody.create(MultipartBody.FORM, file));
        appendText(key, file.getAbsolutePath());
    }

    /**
     * Build is one-shot. The part builder and text builder are set to null here, so a later
     * addField, addFile or build throws NullPointerException.
     */
    public FormBodyBuilder build() {
        body = parts.build();
        parts = null;

        text = textBuilder.toString();
        textBuilder.setLength(0);
        textBuilder = null;
        return this;
    }

    @Override
    public RequestBody getBody() {
        return body;
    }

    @Override
    public String getText() {
        return text;
    }
}
