/*
 * Glide module that keeps the base options and appends a loader turning ImageUrl models into
 * InputStream data. The loader's factory gets the app's ViewModelApplication. The application
 * context must be a ViewModelApplication; otherwise the casts here throw ClassCastException.
 */
package com.valvirio.vdk.support.third.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.valvirio.vdk.base.application.ViewModelApplication;

import java.io.InputStream;

@GlideModule
public class HttpsImgGlideModel extends BaseAppGlideModel {


    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                  @NonNull Registry registry) {
        super.registerComponents(getAppContext(context), glide, registry);
        Class imageUrlClass = ImageUrl.class;
        Class streamClass = InputStream.class;
        ViewModelApplication applicationContext = (ViewModelApplication) context.getApplicationContext();
        // append adds this loader after any loaders already registered for the same model and data
        // types. Earlier registrations are tried first.
        registry.append(imageUrlClass, streamClass, new ImageUrlLoader.Factory(applicationContext));
    }

    @NonNull
    private ViewModelApplication getAppContext(@NonNull Context context) {
        return (ViewModelApplication) context.getApplicationContext();
    }
}
