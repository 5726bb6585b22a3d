/*
 * Application base that passes memory-pressure callbacks to ImageLoader through overridable hooks.
 * The framework super call always runs first, and subclasses can replace the hook.
 */
package com.valvirio.vdk.base.application;

import android.app.Application;

import com.valvirio.vdk.image.ImageLoader;

public abstract class BaseApplication extends Application {

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        handleTrimMemory(level);
    }

    protected void handleTrimMemory(int level){
        ImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        handleLowMemory();
    }

    protected void handleLowMemory() {
        ImageLoader.lowMemory(this);
    }

}
