/*
 * Key-value storage on MMKV, opened per store name, with DEFAULT_STORE_NAME behind the Default
 * methods. Every read, write, remove and contains opens the store and first runs a one-time
 * migration that imports a same-named legacy SharedPreferences XML file, clears and deletes it,
 * and sets a flag inside that store. Getters without a default return 0, "" or false for a missing
 * key. MMKV is set up in the constructor and shut down in onCleared.
 */
package com.valvirio.vdk.base.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.io.FileUtils;

import java.io.File;

public class PreferenceModel extends BaseModel {

    protected static final String DEFAULT_STORE_NAME = "S_D_N";
    private static final String MERGED_FLAG_KEY = "IS_MERGED";

    public PreferenceModel(ViewModelApplication application) {
        super(application);

        // MMKV.initialize must run before any mmkvWithID call; it returns the MMKV root directory,
        // logged here.
        String rootDir = MMKV.initialize(application);
        getLog().debug("MMKV Path : ", rootDir);
    }

    //<editor-fold desc="通用获取和设置">
    private SharedPreferences getPreferences(String storeName) {
        // The migration check runs on every access but returns after one boolean read once the
        // store's flag is set.
        MMKV mmkv = openStore(storeName);
        migrateLegacyPrefs(storeName, mmkv);
        return mmkv;
    }

    protected @NonNull
    MMKV openStore(String storeName) {
        return createMmkv(storeName);
    }

    private @NonNull
    MMKV createMmkv(String storeName) {
        return MMKV.mmkvWithID(storeName);
    }

    protected final @NonNull
    MMKV openMultiProcessStore(String storeName) {
        return MMKV.mmkvWithID(storeName, MMKV.MULTI_PROCESS_MODE);
    }

    private void migrateLegacyPrefs(String storeName, MMKV mmkv) {
        // The flag lives inside each store, so every store name migrates on its own; it shares the
        // namespace of caller keys, so a caller writing IS_MERGED changes it.
        if (mmkv.getBoolean(MERGED_FLAG_KEY, false)) return;

        try {
            String rootDir = FileUtils.getStorageRoot(getApplicationContext());
            // The return still passes through finally, so the flag is set and migration is never
            // retried even when no storage root is found.
            if ("unknow".equals(rootDir)) return;

            // The legacy file is rootDir/storeName.xml; when it is null, nothing is imported but
            // the flag is still set.
            File prefsFile = FileUtils.getFileByPath(rootDir + File.separator + storeName + ".xml");
            if (prefsFile != null) {
                SharedPreferences preferences =
                        getApplicationContext()
                                .getSharedPreferences(storeName, Context.MODE_PRIVATE);

                mmkv.importFromSharedPreferences(preferences);
                // Clearing the legacy preferences and deleting the file keeps their data from
                // being imported again.
                preferences.edit().clear().apply();
                FileUtils.deleteFile(prefsFile);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            getLog().error(e);
        } finally {
            mmkv.putBoolean(MERGED_FLAG_KEY, true);
        }
    }
    //</editor-fold>

    //<editor-fold desc="读取">
    public int getDefaultInt(String key) {
        return getInt(DEFAULT_STORE_NAME, key);
    }

    public String getDefaultString(String key) {
        return getString(DEFAULT_STORE_NAME, key);
    }

    public boolean getDefaultBoolean(String key) {
        return getBoolean(DEFAULT_STORE_NAME, key);
    }

    public float getDefaultFloat(String key) {
        return getFloat(DEFAULT_STORE_NAME, key);
    }

    public long getDefaultLong(String key) {
        return getLong(DEFAULT_STORE_NAME, key);
    }

    public int getInt(String storeName, String key) {
        return getIntOrDefault(storeName, key, 0);
    }

    public String getString(String storeName, String key) {
        return getStringOrDefault(storeName, key, "");
    }

    public boolean getBoolean(String storeName, String key) {
        return getBooleanOrDefault(storeName, key, false);
    }

    public float getFloat(String storeName, String key) {
        // The int literal 0 widens to 0f.
        return getFloatOrDefault(storeName, key, 0);
    }

    public long getLong(String storeName, String key) {
        return getLongOrDefault(storeName, key, 0);
    }

    public int getIntOrDefault(String storeName, String key, int defValue) {
        return getPreferences(storeName).getInt(key, defValue);
    }

    public String getStringOrDefault(String storeName, String key, String defValue) {
        return getPreferences(storeName).getString(key, defValue);
    }

    public boolean getBooleanOrDefault(String storeName, String key, boolean defValue) {
        return getPreferences(storeName).getBoolean(key, defValue);
    }

    public float getFloatOrDefault(String storeName, String key, float defValue) {
        return getPreferences(storeName).getFloat(key, defValue);
    }

    public long getLongOrDefault(String storeName, String key, long defValue) {
        return getPreferences(storeName).getLong(key, defValue);
    }
    //</editor-fold>

    //<editor-fold desc="存储">
    private SharedPreferences.Editor editor(String storeName) {
        return getPreferences(storeName).edit();
    }

    public void putInt(String storeName, String key, int value) {
        // MMKV's editor writes on each put, so no apply or commit follows.
        editor(storeName).putInt(key, value);
    }

    public void putString(String storeName, String key, String value) {
        editor(storeName).putString(key, value);
    }

    public void putBoolean(String storeName, String key, boolean value) {
        editor(storeName).putBoolean(key, value);
    }

    public void putFloat(String storeName, String key, float value) {
        editor(storeName).putFloat(key, value);
    }

    public void putLong(String storeName, String key, long value) {
        editor(storeName).putLong(key, value);
    }

    public void putDefaultInt(String key, int value) {
        putInt(DEFAULT_STORE_NAME, key, value);
    }

    public void putDefaultString(String key, String value) {
        putString(DEFAULT_STORE_NAME, key, value);
    }

    public void putDefaultBoolean(String key, boolean value) {
        putBoolean(DEFAULT_STORE_NAME, key, value);
    }

    public void putDefaultFloat(String key, float value) {
        putFloat(DEFAULT_STORE_NAME, key, value);
    }

    public void putDefaultLong(String key, long value) {
        putLong(DEFAULT_STORE_NAME, key, value);
    }
    //</editor-fold>

    //<editor-fold desc="移除">
    public void remove(String storeName, String key) {
        editor(storeName).remove(key);
    }

    public void removeDefault(String key) {
        remove(DEFAULT_STORE_NAME, key);
    }

    //</editor-fold>

    public boolean containsDefault(String key) {
        return contains(DEFAULT_STORE_NAME, key);
    }

    public boolean contains(String storeName, String key) {
        return getPreferences(storeName).contains(key);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // MMKV.onExit is static and ends MMKV for the whole process, not just the stores this
        // model opened.
        MMKV.onExit();
    }
}
