package com.valvirio.vdk.image;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.k;
import com.bumptech.glide.request.g;

public class ImageRequestConfig {

    private g requestOptions;
    private float thumbnailMultiplier;
    private k<Drawable>[] transformations;

    /**
     * Instances come only from create.
     */
    private ImageRequestConfig() {

    }

    public static ImageRequestConfig create(g requestOptions) {
        ImageRequestConfig config = new ImageRequestConfig();
        config.requestOptions = requestOptions;
        return config;
    }

    public ImageRequestConfig setThumbnailMultiplier(float thumbnailMultiplier) {
        this.thumbnailMultiplier = thumbnailMultiplier;
        return this;
    }

    public ImageRequestConfig setTransformations(k<Drawable>... transformations) {
        this.transformations = transformations;
        return this;
    }

    public g getRequestOptions() {
        return requestOptions;
    }

    /**
     * Applies the request options, then the thumbnail multiplier, then the transformations, to the
     * given request and returns it.
     */
    @SuppressLint("CheckResult")
    k applyTo(k<Drawable> request) {
        request.a(requestOptions);
        // Only a multiplier in (0, 1] is applied. For example, 0.25 is used, while the default 0
        // or a value of 1.5 is ignored.
        if (thumbnailMultiplier > 0 && thumbnailMultiplier <= 1) {
            request.a(thumbnailMultiplier);
        }
        request.a(transformations);

        return request;
    }
}
