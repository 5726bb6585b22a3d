package com.valvirio.vdk.base.fragment;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valvirio.vdk.util.collection.CollectionUtils;
import com.valvirio.vdk.base.popup.BasePopup;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.callback.PopupCallback;
import com.valvirio.vdk.support.callback.ValueProvider;

import java.util.Map;

/**
 * Description：Pop工厂</br>
 * A Fragment can contain and manage multiple pop windows.</br>
 */
public class PopManagerFragment<ViewModel extends BaseViewModel> extends ViewModelFragment<ViewModel> {

    /**
     * Popups cached by name: dismissing keeps an entry, releasing removes it.
     */
    private Map<String, BasePopup> popWindows = CollectionUtils.newMap();

    @Override
    public void onPause() {
        super.onPause();
        // Hides every popup but keeps it cached. BasePagerFragment turns this into a no-op.
        dismissPopWindows();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePopWindows();
    }

    /**
     * hide all pop windows
     */
    protected void dismissPopWindows() {
        if (popWindows.size() > 0) {
            CollectionUtils.forEachEntry(popWindows, (key, value) -> {
                value.setParams();
                value.dismiss();
                return false;
            });
        }
    }

    /**
     * release all pop windows and clear all their references
     */
    private void releasePopWindows() {
        // Each popup is released, then the map is emptied so no popup outlives the fragment.
        if (popWindows.size() > 0) {
            CollectionUtils.forEachEntry(popWindows, (key, value) -> {
                value.setParams();
                value.release();
                return false;
            });
            popWindows.clear();
        }
    }

    protected <T extends BasePopup> T getPopWindow(String popWindowId) {
        return (T) popWindows.get(popWindowId);
    }

    /**
     * {@link Deprecated Please use {@link #showPopWindow(String, ValueProvider, PopupCallback)}}
     */
    @Deprecated
    protected void showPopWindow(@NonNull String name, @NonNull ValueProvider<BasePopup> factory, Object... params) {
        // The params are applied through the callback before every show, not only on creation.
        showPopWindow(name, factory, popup -> popup.setParams(params));
    }

    protected void showPopWindow(@NonNull String name, @NonNull ValueProvider<BasePopup> factory) {
        showPopWindow(name, factory, (PopupCallback<BasePopup>) null);
    }

    protected void showPopWindow(@NonNull String name, @NonNull ValueProvider<BasePopup> factory, PopupCallback<BasePopup> callback) {
        // An empty or null name is rejected with NullPointerException.
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("pop window name is empty.");
        }
        BasePopup popWindow = getPopWindow(name);
        // The factory runs only for a name not yet cached; a cached popup is reused.
        if (popWindow == null) {
            popWindow = factory.get();
            popWindows.put(name, popWindow);
        } else {
            // Already showing: returns without running the callback or showing again.
            if (popWindow.isShowing()) {
                return;
            }
        }
        if (callback != null) {
            callback.accept(popWindow);
        }
        // Anchored to this fragment's root view, which is null before onCreateView.
        popWindow.show(getView());
    }

    /**
     * call this to close pop window
     */
    protected void dismissPopWindow(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("pop window name is empty.");
        }
        BasePopup basePopup = getPopWindow(name);
        if (basePopup != null && basePopup.isShowing()) {
            basePopup.setParams();
            basePopup.dismiss();
        }
    }

    /**
     * call this when you don't need to use the pop window and want to release its references immediately.</br>
     * otherwise, it will be released until this Fragment destroyed.</br>
     * e.g. Release the share dialog when the your click share button.
     */
    protected void releasePopWindow(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("pop window name is empty.");
        }
        // Removed from the cache, so the next show under this name calls the factory again.
        BasePopup basePopup = popWindows.remove(name);
        if (basePopup != null) {
            basePopup.setParams();
            basePopup.release();
        }
    }
}
