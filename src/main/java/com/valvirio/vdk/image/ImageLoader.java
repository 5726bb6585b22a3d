/*
 * Front end over Glide for loading images into ImageViews. Callers pass an Activity, Fragment,
 * View or RequestManager; the first three are turned into a Glide RequestManager, so the request
 * follows that owner's lifecycle. All routes end in loadWithConfig, which normalises the model,
 * optionally logs it when the static debug flag is on, then applies an ImageRequestConfig and
 * starts the load. The deprecated RequestOptions overloads wrap their options with
 * ImageRequestConfig.create, and the remaining helpers forward memory callbacks to Glide or attach
 * a scroll listener that pauses requests.
 */
package com.valvirio.vdk.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valvirio.vdk.R;
import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.support.third.glide.ImageUrl;

import java.io.File;

public class ImageLoader {

    public static void init(Context ctx) {
    }

    private static Glide getGlide(Context ctx) {
        return Glide.get(ctx);
    }

    public static void trimMemory(Context context, int level) {
        // Pass the level received in the component's onTrimMemory so Glide can shrink its memory
        // and bitmap caches to match.
        getGlide(context).onTrimMemory(level);
    }

    public static void lowMemory(Context context) {
        getGlide(context).onLowMemory();
    }

    public static RequestOptions defaultOptions() {
        // The library's own loading and error images, used by every load overload that takes no
        // explicit placeholders.
        return placeholderOptions(R.mipmap.ic_glide_loading, R.mipmap.ic_glide_error);
    }

    public static RequestOptions placeholderOptions(int placeholder, int error) {
        return new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .optionalCenterInside()
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    private static RequestManager requestManagerFor(FragmentActivity activity) {
        return Glide.with(activity);
    }

    private static RequestManager requestManagerFor(Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * Package-private rather than private because ScrollPauseListener needs a RecyclerView's
     * manager to pause and resume its requests.
     */
    static RequestManager requestManagerFor(View view) {
        return Glide.with(view);
    }

    private static RequestManager requestManagerFor(Context context) {
        return Glide.with(context);
    }

    public static void load(FragmentActivity activity, Object model, ImageView target) {
        loadWithOptions(activity, model, defaultOptions(), target);
    }

    public static void loadWithPlaceholders(FragmentActivity activity, Object model, ImageView target, int placeholder, int error) {
        loadWithOptions(activity, model, placeholderOptions(placeholder, error), target);
    }

    public static void load(Fragment fragment, Object model, ImageView target) {
        loadWithOptions(fragment, model, defaultOptions(), target);
    }

    public static void loadWithPlaceholders(Fragment fragment, Object model, ImageView target, int placeholder, int error) {
        loadWithOptions(fragment, model, placeholderOptions(placeholder, error), target);
    }

    public static void load(View view, Object model, ImageView target) {
        loadWithOptions(view, model, defaultOptions(), target);
    }

    public static void loadWithPlaceholders(View view, Object model, ImageView target, int placeholder, int error) {
        loadWithOptions(view, model, placeholderOptions(placeholder, error), target);
    }

    @Deprecated
    public static void loadWithOptions(FragmentActivity activity, Object model, RequestOptions options, ImageView target) {
        RequestManager other = requestManagerFor(activity);
        loadWithOptions(other, model, options, target);
    }

    public static void loadWithConfig(FragmentActivity activity, Object model, ImageRequestConfig config, ImageView target) {
        RequestManager other = requestManagerFor(activity);
        loadWithConfig(other, model, config, target);
    }

    @Deprecated
    public static void loadWithOptions(Fragment fragment, Object model, RequestOptions options, ImageView target) {
        RequestManager other = requestManagerFor(fragment);
        loadWithOptions(other, model, options, target);
    }

    public static void loadWithConfig(Fragment fragment, Object model, ImageRequestConfig config, ImageView target) {
        RequestManager other = requestManagerFor(fragment);
        loadWithConfig(other, model, config, target);
    }

    @Deprecated
    public static void loadWithOptions(View view, Object model, RequestOptions options, ImageView target) {
        RequestManager other = requestManagerFor(view);
        loadWithOptions(other, model, options, target);
    }

    public static void loadWithConfig(View view, Object model, ImageRequestConfig config, ImageView target) {
        RequestManager other = requestManagerFor(view);
        loadWithConfig(other, model, config, target);
    }

    @Deprecated
    public static void loadWithOptions(RequestManager glide, Object model, RequestOptions options, ImageView target) {
        // A RequestOptions-only call is the same as a config with no thumbnail multiplier and no
        // thumbnail builders.
        loadWithConfig(glide, model, ImageRequestConfig.create(options), target);
    }

    public static void loadWithConfig(RequestManager glide, Object model, ImageRequestConfig config, ImageView target) {
        // A null model, an empty String or an empty ImageUrl is replaced by the fallback drawable of the config's
        // request options instead of being loaded as is.
        if (model == null || model instanceof String && TextUtils.isEmpty((String) model)
                || model instanceof ImageUrl && ((ImageUrl) model).isEmpty()) {
            model = config.getRequestOptions().getFallbackDrawable();
        } else if (model instanceof ImageUrl && !((ImageUrl) model).isHttps()) {
            model = ((ImageUrl) model).getUrl();
        } else if (model instanceof String && ((String) model).toLowerCase().startsWith("https://")) {
            model = new ImageUrl((String) model);
        }

        // Logging casts the application context to ViewModelApplication, so turning debug on
        // requires the app's Application class to be one; the logged text is the url, file path or
        // String form of the already normalised model.
        if (debug) {
            LogUtil2.logDebug((ViewModelApplication) target.getContext().getApplicationContext(),
                    "Load image url = ",
                    (model instanceof ImageUrl) ? ((ImageUrl) model).getUrl() :
                            (model instanceof File) ? ((File) model).getPath() :
                                    String.valueOf(model));
        }

        // into(target) starts the request and binds it to the ImageView, so a later load into the
        // same view replaces this one.
        config.applyTo(glide.load(model)).into(target);
    }

    public static void pauseOnScroll(RecyclerView recyclerView) {
        // Each call adds another listener; calling twice on one RecyclerView makes both pause and
        // resume the same requests.
        recyclerView.addOnScrollListener(new ScrollPauseListener());
    }

    public static void setDebug(boolean debug) {
        ImageLoader.debug = debug;
    }

    /**
     * A single static flag shared by every load; it is false until setDebug changes it.
     */
    private static boolean debug;
}
