/*
 * Carries the Glide RequestOptions together with optional thumbnail settings, so ImageLoader can
 * apply all of them to a RequestBuilder in one applyTo call. Instances come only from create and
 * are then adjusted through the chained setters.
 */
package com.valvirio.vdk.image;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestConfig {

    private RequestOptions requestOptions;
    private float thumbnailMultiplier;
    private RequestBuilder<Drawable>[] transformations;

    private ImageRequestConfig() {

    }

    public static ImageRequestConfig create(RequestOptions requestOptions) {
        ImageRequestConfig config = new ImageRequestConfig();
        config.requestOptions = requestOptions;
        return config;
    }

    public ImageRequestConfig setThumbnailMultiplier(float thumbnailMultiplier) {
        this.thumbnailMultiplier = thumbnailMultiplier;
        return this;
    }

    public ImageRequestConfig setTransformations(RequestBuilder<Drawable>... transformations) {
        this.transformations = transformations;
        return this;
    }

    public RequestOptions getRequestOptions() {
        return requestOptions;
    }

    @SuppressLint("CheckResult")
    RequestBuilder applyTo(RequestBuilder<Drawable> request) {
        request.apply(requestOptions);
        // Only multipliers in (0, 1] are used; e.g. 0.25 requests a quarter-size thumbnail first,
        // while the default 0 or a value such as 1.5 adds none.
        if (thumbnailMultiplier > 0 && thumbnailMultiplier <= 1) {
            request.thumbnail(thumbnailMultiplier);
        }
        // The stored thumbnail builders are passed on as they are, including when
        // setTransformations was never called.
        request.thumbnail(transformations);

        return request;
    }
}
