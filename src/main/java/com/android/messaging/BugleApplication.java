package com.android.messaging;

import android.support.annotation.NonNull;

import cn.com.valvirio.mms.viewmodel.AppModule;

import com.valvirio.vdk.base.repository.BaseRepository;
import com.valvirio.vpush.app.ValvirioApp;

/**
 * The application's base: the push SDK's host application (preferences, activity tracking for
 * the push connection, notification channel) with the app's own repository and name.
 */
public abstract class BugleApplication extends ValvirioApp {

    @Override
    protected BaseRepository createRepository() {
        return new AppModule(this);
    }

    @NonNull
    @Override
    public String getAppName() {
        return "ValvirioM";
    }
}
