package cn.com.valvirio.mms.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * What a base activity or fragment delegates: message handler registration, dialogs and
 * navigation.
 */
public interface DialogManager {

    void register(Object host);

    void unregister(Object host);

    void handleMessage(Object host, int threadMode, Params params);

    <T extends BaseDialog> T buildDialog(String tag, FragmentManager fragmentManager, Class<T> dialogClass, Object... params);

    <T extends BaseDialog> T buildDialog(FragmentManager fragmentManager, Class<T> dialogClass, Object... params);

    void hideDialog(String tag);

    void showLoading(FragmentManager fragmentManager);

    void hideLoading();

    void toActivity(Activity activity, Class<?> clazz, Bundle bundle, int... flags);

    void toActivityForResult(Activity activity, Class<?> clazz, Bundle bundle, int requestCode, int... flags);

    void release();
}
