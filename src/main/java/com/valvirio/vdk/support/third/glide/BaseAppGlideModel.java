/*
 * Glide module that sets shared options for subclasses: the view tag id that Glide uses and a disk
 * cache in the app's internal cache directory.
 */
package com.valvirio.vdk.support.third.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.valvirio.vdk.R;

public class BaseAppGlideModel extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // ViewTarget stores its request on views under this id. This leaves each view's default
        // tag free for app code.
        ViewTarget.setTagId(R.id.glide_tag);
        // Cache folder "img_cache" with a size cap of 1024*1024*1024 bytes, that is 1 GiB.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "img_cache", 1024 * 1024 * 1024));
    }

    /**
     * Returning false makes Glide skip Glide modules declared in the manifest.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
