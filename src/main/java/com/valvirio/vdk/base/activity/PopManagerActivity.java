/*
 * Activity base that keeps popups under caller-chosen names, so a popup is built once by its
 * provider and then reused on later shows. onPause dismisses every cached popup. onDestroy
 * releases them and empties the cache. dismissPop and releasePop do the same for one name, and
 * releasePop also removes that name from the cache. Before each dismiss or release, setParams() is
 * called with no arguments.
 */
package com.valvirio.vdk.base.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valvirio.vdk.base.popup.BasePopup;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.callback.PopupCallback;
import com.valvirio.vdk.support.callback.ValueProvider;
import com.valvirio.vdk.util.collection.CollectionUtils;

import java.util.Map;

public class PopManagerActivity<ViewModel extends BaseViewModel> extends ViewModelActivity<ViewModel> {

    /**
     * Entries stay here from their first show until releasePop for that name or onDestroy.
     */
    private Map<String, BasePopup> mPopCache = CollectionUtils.newMap();

    @Override
    protected void onPause() {
        super.onPause();
        dismissPops();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePops();
    }

    private void dismissPops() {
        if (mPopCache.size() > 0) {
            CollectionUtils.forEachEntry(mPopCache, (key, pop) -> {
                pop.setParams();
                pop.dismiss();
                return false;
            });
        }
    }

    private void releasePops() {
        if (mPopCache.size() > 0) {
            CollectionUtils.forEachEntry(mPopCache, (key, pop) -> {
                pop.setParams();
                pop.release();
                return false;
            });
            // Clearing after the release means a later show builds a fresh popup from its
            // provider.
            mPopCache.clear();
        }
    }

    protected <T extends BasePopup> T getPop(String name) {
        // The cast is unchecked, so asking for the wrong T fails with ClassCastException where the
        // caller assigns the result.
        return (T) mPopCache.get(name);
    }

    /**
     * 创建或重复利用已创建的PopupWindow
     *
     * @param name   用于缓存PopupWindow，可以随意起一个别名
     * @param pop    创建Popup的方法提供者
     * @param params 可变参数，用来传递给Popup（用于重复创建时可以更换数据源）
     */
    @Deprecated
    protected void showPop(@NonNull String name, @NonNull ValueProvider<BasePopup> pop, Object... params) {
        showPopWindow(name, pop, (p) -> {
            // The params go to setParams on every call, so a reused popup can be fed new data.
            p.setParams(params);
        });
    }

    protected void showPopWindow(@NonNull String name, @NonNull ValueProvider<BasePopup> popProvider) {
        showPopWindow(name,popProvider,null);
    }

    protected <PopWindow extends BasePopup> void showPopWindow(@NonNull String name, @NonNull ValueProvider<PopWindow> popProvider,
                                                               PopupCallback<PopWindow> popupCallback) {
        if (TextUtils.isEmpty(name)) {
            // A null or empty name is rejected before the cache is touched.
            throw new NullPointerException("pop window name is empty.");
        }

        BasePopup pop = getPop(name);
        if (pop == null) {
            pop = popProvider.get();
            mPopCache.put(name, pop);
        } else {
            if (pop.isShowing()) {
                // A popup that is already on screen is left alone, and the callback is not run.
                return;
            }
        }

        // The callback runs before show, both for a new popup and for a reused one, so the popup
        // can be configured first.
        if (popupCallback != null) {
            ((PopupCallback) popupCallback).accept(pop);
        }

        // Every popup is shown against the window's decor view.
        pop.show(getWindow().getDecorView());
    }

    protected void dismissPop(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("pop window name is empty.");
        }

        BasePopup popupWindow = getPop(name);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.setParams();
            popupWindow.dismiss();
        }
    }

    protected void releasePop(@NonNull String name) {
        if (TextUtils.isEmpty(name)) {
            throw new NullPointerException("pop window name is empty.");
        }

        BasePopup popupWindow = mPopCache.remove(name);
        if (popupWindow != null) {
            popupWindow.setParams();
            popupWindow.release();
        }
    }
}
