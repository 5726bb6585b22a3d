/*
 * Application base that owns one repository. It creates the repository in attachBaseContext, so
 * the repository exists before onCreate and before any activity asks for it.
 */
package com.valvirio.vdk.base.application;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valvirio.vdk.base.repository.BaseRepository;

public abstract class ViewModelApplication<Repository extends BaseRepository> extends BaseApplication {

    private Repository repository;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        repository = createRepository();
    }

    public Repository getRepository() {
        return repository;
    }

    @NonNull
    public abstract String getAppName();

    protected abstract Repository createRepository();

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // For trim levels at or above background, the repository is cleared after the parent's
        // ImageLoader handling. Lower levels leave it intact.
        if (level >= TRIM_MEMORY_BACKGROUND) {
            getRepository().clear();
        }
    }
}
