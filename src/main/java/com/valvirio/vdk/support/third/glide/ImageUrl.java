/*
 * Wraps an image address as a Glide model whose cache key is built from the last path segment and
 * the width, height and mode query values rather than the full address. The key is built on first
 * use and stored, so different hosts or extra query values for the same file and size map to one
 * key. isEmpty and isHttps give quick checks on the raw string.
 */
package com.valvirio.vdk.support.third.glide;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

import java.util.Objects;

public class ImageUrl extends GlideUrl {

    private String url;

    private String cachedUrl;

    public ImageUrl(String url) {
        super(url);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    // Key made of the file id plus the width, height and mode query values.
    @Override
    public String getCacheKey() {
        // url is only set in the constructor, so a key stored once stays valid for the life of the
        // object.
        if (!TextUtils.isEmpty(cachedUrl)) return cachedUrl;

        // isEmpty also treats whitespace-only strings as empty.
        if (isEmpty()) {
            throw new RuntimeException("Image url must not be null.");
        }

        Uri uri = Uri.parse(url);
        String fileId = Objects.requireNonNull(uri.getLastPathSegment(), "Image file id must not be null.");
        StringBuilder sb = new StringBuilder(fileId);

        String width = uri.getQueryParameter("width");
        if (!TextUtils.isEmpty(width)) {
            sb.append("&");
            sb.append(width);
        }

        String height = uri.getQueryParameter("height");
        if (!TextUtils.isEmpty(height)) {
            sb.append("&");
            sb.append(height);
        }

        String mode = uri.getQueryParameter("mode");
        if (!TextUtils.isEmpty(mode)) {
            sb.append("&");
            sb.append(mode);
        }

        this.cachedUrl = sb.toString();

        return cachedUrl;
    }

    public boolean isEmpty() {
        return url == null || "".equals(url.trim());
    }

    public boolean isHttps() {
        return url != null && url.toLowerCase().startsWith("https://");
    }

}
