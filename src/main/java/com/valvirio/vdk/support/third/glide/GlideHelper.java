/*
 * Static wrappers over Glide's entry points: cache directories, the singleton instance, test-only
 * setup and teardown, and request managers for each kind of host. Every with and getRequestManager
 * casts Glide.with's result to AppRequestManager. These calls succeed only when the returned
 * manager really is an AppRequestManager; otherwise they throw ClassCastException.
 */
package com.valvirio.vdk.support.third.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
    /**
     * The private constructor prevents instances; all members are static.
     */
    private GlideHelper() {
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context, @NonNull String cacheName) {
        // Returns a subfolder named cacheName under Glide's cache area instead of its default
        // photo cache folder.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        // Replaces the Glide singleton outright; it is deprecated and marked for tests.
        Glide.init(glide);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Builds the singleton from a custom builder, for tests that need non-default options.
        Glide.init(context, builder);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDownGlide() {
        // Tears down the singleton, so the next Glide call creates a fresh one.
        Glide.tearDown();
    }

    @NonNull
    public static AppRequestManager getRequestManager(@NonNull Context context) {
        // Request lifetime follows the given context. An Activity context ties requests to that
        // activity, while the application context ties them to the whole app.
        return (AppRequestManager) Glide.with(context);
    }

    @NonNull
    public static AppRequestManager with(@NonNull Activity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    @NonNull
    public static AppRequestManager with(@NonNull FragmentActivity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    @NonNull
    public static AppRequestManager with(@NonNull Fragment fragment) {
        // Requests are tied to the support fragment's lifecycle and pause or clear along with it.
        return (AppRequestManager) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static AppRequestManager with(@NonNull android.app.Fragment fragment) {
        return (AppRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static AppRequestManager with(@NonNull View view) {
        // Glide looks up the fragment or activity that hosts the view and ties requests to it.
        return (AppRequestManager) Glide.with(view);
    }
}
