/*
 * Plugs ImageUrl into Glide as a model that loads to an InputStream. The factory holds one model
 * cache, and each loader it builds shares that cache. buildLoadData swaps an incoming model for an
 * earlier one with the same cache key, then pairs it with a new HttpStreamFetcher that downloads
 * it.
 */
package com.valvirio.vdk.support.third.glide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.valvirio.vdk.base.application.ViewModelApplication;

import java.io.InputStream;

public class ImageUrlLoader implements ModelLoader<ImageUrl, InputStream> {

    private ViewModelApplication application;

    /**
     * Null when the loader is built directly without a factory; then every model is used as given.
     */
    @Nullable
    private final ModelCache<ImageUrl, ImageUrl> cache;

    public ImageUrlLoader(ViewModelApplication application, @Nullable ModelCache<ImageUrl, ImageUrl> cache) {
        this.application = application;
        this.cache = cache;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ImageUrl model, int width, int height, @NonNull Options options) {
        // GlideUrl equality and hashing use the cache key, so a later ImageUrl with the same file
        // id and size returns the first stored instance, and that instance's url is the one
        // downloaded. Width and height are passed as 0 so the lookup ignores the target size.
        ImageUrl imgUrl = model;
        if (cache != null) {
            imgUrl = cache.get(model, 0, 0);
            if (imgUrl == null) {
                cache.put(model, 0, 0, model);
                imgUrl = model;
            }
        }
        return new LoadData<>(imgUrl, new HttpStreamFetcher(application, imgUrl));
    }

    @Override
    public boolean handles(@NonNull ImageUrl imageUrl) {
        // Rejecting empty urls here keeps getCacheKey from being reached with an empty url, where
        // it throws.
        return !imageUrl.isEmpty();
    }

    public static class Factory implements ModelLoaderFactory<ImageUrl, InputStream> {

        /**
         * Holds at most 500 models, shared by every loader this factory builds.
         */
        private final ModelCache<ImageUrl, ImageUrl> cache = new ModelCache<>(500);

        private ViewModelApplication application;

        public Factory(ViewModelApplication application) {
            this.application = application;
        }

        @NonNull
        @Override
        public ModelLoader<ImageUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ImageUrlLoader(application, cache);
        }

        @Override
        public void teardown() {
            // Loaders already built keep their own application reference.
            application = null;
        }
    }

}
