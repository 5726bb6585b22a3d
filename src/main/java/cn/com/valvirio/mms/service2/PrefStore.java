package cn.com.valvirio.mms.service2;

import android.support.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.model.PreferenceModel;
import com.valvirio.vdk.base.repository.BaseRepository;

/**
 * <b>创建描述：</b>偏好设置持久化存储。 <br>
 */
public class PrefStore extends PreferenceModel {

    public PrefStore(ViewModelApplication application) {
        super(application);
    }

    public static PrefStore of(BaseRepository<?, ?> repository) {
        return repository.getModel(PrefStore.class);
    }

    @Override
    @NonNull
    protected MMKV openStore(String name) {
        // Multi-process MMKV, so values written in one process are visible to the app's other
        // processes.
        return openMultiProcessStore(name);
    }

    /**
     * Every accessor here uses the "ValvirioM" group, so writers and readers must agree only on the
     * key.
     */
    public void putString(String key, String value) {
        putString("ValvirioM", key, value);
    }

    public String getPreferences(String key) {
        return getString("ValvirioM", key);
    }
    
    public void putBoolean(String key, boolean value) {
        putBoolean("ValvirioM", key, value);
    }

    public void putInt(String key, int value) {
        putInt("ValvirioM", key, value);
    }

    /**
     * Removes the key from the "ValvirioM" group.
     */
    public void createMmkv(String key) {
        remove("ValvirioM", key);
    }
}
