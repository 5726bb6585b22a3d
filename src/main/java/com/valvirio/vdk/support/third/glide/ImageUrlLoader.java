package com.valvirio.vdk.support.third.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.b.s;
import com.bumptech.glide.load.b.u;
import com.bumptech.glide.load.b.v;
import com.bumptech.glide.load.b.y;
import com.bumptech.glide.load.g;
import com.valvirio.vdk.base.application.ViewModelApplication;

import java.io.InputStream;

/**
 * Builds an HttpStreamFetcher for each ImageUrl.
 */
public class ImageUrlLoader implements u<ImageUrl, InputStream> {

    private ViewModelApplication application;

    @Nullable
    private final s<ImageUrl, ImageUrl> cache;

    public ImageUrlLoader(ViewModelApplication application, @Nullable s<ImageUrl, ImageUrl> cache) {
        this.application = application;
        this.cache = cache;
    }

    @Nullable
    @Override
    public u.a_2<InputStream> a(@NonNull ImageUrl model, int width, int height, @NonNull g options) {
        // The size arguments are passed as 0, 0 regardless of the width and height requested. A
        // null result stores model and then uses model itself.
        ImageUrl imgUrl = model;
        if (cache != null) {
            imgUrl = cache.a(model, 0, 0);
            if (imgUrl == null) {
                cache.a(model, 0, 0, model);
                imgUrl = model;
            }
        }
        return new u.a_2<>(imgUrl, new HttpStreamFetcher(application, imgUrl));
    }

    @Override
    public boolean a(@NonNull ImageUrl imageUrl) {
        // Blank or null URLs are rejected here, before a fetcher is built.
        return !imageUrl.isEmpty();
    }

    public static class Factory implements v<ImageUrl, InputStream> {

        /**
         * One cache is created per factory and shared by every loader it builds.
         */
        private final s<ImageUrl, ImageUrl> cache = new s<>(500);

        private ViewModelApplication application;

        public Factory(ViewModelApplication application) {
            this.application = application;
        }

        @NonNull
        @Override
        public u<ImageUrl, InputStream> a(@NonNull y multiFactory) {
            return new ImageUrlLoader(application, cache);
        }

        @Override
        public void a() {
            // Loaders built after this get a null application; loaders already built keep their
            // reference.
            application = null;
        }
    }

}
