/*
 * Contract for reaching the app's repository, a cached repository, the app name and the
 * Application. getRepository and getAppName must not return null.
 */
package com.valvirio.vdk.base.application;

import android.app.Application;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.repository.BaseRepository;

public interface ApplicationProvider<Repository extends BaseRepository> {

    @NonNull
    Repository getRepository();

    Repository getCachedRepository();

    @NonNull
    String getAppName();

    Application getApplication();
}
