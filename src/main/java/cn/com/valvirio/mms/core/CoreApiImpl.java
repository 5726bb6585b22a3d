package cn.com.valvirio.mms.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SimpleArrayMap;
import android.util.SparseArray;

import cn.com.valvirio.mms.dialog.LoadingDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

/**
 * One instance per activity or fragment. It keeps the host's @SwitchCase handlers and the dialogs
 * it built, keyed by tag.
 */
public class CoreApiImpl implements DialogManager {

    private final SparseArray<Method> handlers = new SparseArray<>();
    private final SimpleArrayMap<String, BaseDialog> dialogs = new SimpleArrayMap<>();
    private LoadingDialog loadingDialog;

    @Override
    public void register(Object host) {
        MessageDispatcher.register(host, handlers);
        if (!EventBus.getDefault().isRegistered(host)) {
            EventBus.getDefault().register(host);
        }
    }

    @Override
    public void unregister(Object host) {
        if (EventBus.getDefault().isRegistered(host)) {
            EventBus.getDefault().unregister(host);
        }
        handlers.clear();
    }

    @Override
    public void handleMessage(Object host, int threadMode, Params params) {
        MessageDispatcher.dispatch(host, handlers, threadMode, params);
    }

    @Override
    public <T extends BaseDialog> T buildDialog(String tag, FragmentManager fragmentManager, Class<T> dialogClass, Object... params) {
        T dialog = newDialog(dialogClass, params);
        dialog.setShowTarget(tag, fragmentManager);
        dialogs.put(tag, dialog);
        return dialog;
    }

    /**
     * The tag is made from the class name and the dialog's identity, so each call builds a
     * separate dialog.
     */
    @Override
    public <T extends BaseDialog> T buildDialog(FragmentManager fragmentManager, Class<T> dialogClass, Object... params) {
        T dialog = newDialog(dialogClass, params);
        String tag = dialogClass.getSimpleName() + "_" + dialog.getUniqueId();
        dialog.setShowTarget(tag, fragmentManager);
        dialogs.put(tag, dialog);
        return dialog;
    }

    @Override
    public void hideDialog(String tag) {
        BaseDialog dialog = dialogs.remove(tag);
        if (dialog != null && dialog.isAdded()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showLoading(FragmentManager fragmentManager) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
            loadingDialog.setShowTarget(LoadingDialog.class.getSimpleName(), fragmentManager);
        }
        loadingDialog.showDialog();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void toActivity(Activity activity, Class<?> clazz, Bundle bundle, int... flags) {
        activity.startActivity(buildIntent(activity, clazz, bundle, flags));
    }

    @Override
    public void toActivityForResult(Activity activity, Class<?> clazz, Bundle bundle, int requestCode, int... flags) {
        activity.startActivityForResult(buildIntent(activity, clazz, bundle, flags), requestCode);
    }

    @Override
    public void release() {
        hideLoading();
        loadingDialog = null;
        dialogs.clear();
    }

    static Intent buildIntent(Activity activity, Class<?> clazz, Bundle bundle, int... flags) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        return intent;
    }

    /**
     * Uses the public constructor whose parameter count matches params.
     */
    private static <T extends BaseDialog> T newDialog(Class<T> dialogClass, Object... params) {
        int count = params == null ? 0 : params.length;
        try {
            for (Constructor<?> constructor : dialogClass.getConstructors()) {
                if (constructor.getParameterTypes().length == count) {
                    return dialogClass.cast(constructor.newInstance(params));
                }
            }
        } catch (Exception e) {
            LogUtil.e("Build dialog error. " + dialogClass.getName(), e);
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("No constructor of " + dialogClass.getName() + " takes " + count + " arguments");
    }
}
