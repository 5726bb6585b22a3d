/*
 * Adds permission requests to BaseActivity. Both request methods go to an
 * ActivityPermissionsHelper that is created on first use and then reused. While the helper's popup
 * is showing, back presses are consumed instead of reaching the base class. onDestroy releases the
 * helper and clears the field, so any later request would create a new one.
 */
package com.valvirio.vdk.base.activity;

import com.valvirio.vdk.base.permission.ActivityPermissionsHelper;
import com.valvirio.vdk.base.permission.PermissionsHelper;
import com.valvirio.vdk.base.permission.PermissionsHost;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.callback.ResultCallback;

/**
 * <p>支持权限申请的 Activity 基类.</p>
 */
public class PermissionsActivity<ViewModel extends BaseViewModel>
        extends BaseActivity<ViewModel> implements PermissionsHost {
    private PermissionsHelper mPermissionsHelper;

    @Override
    public void createPermissionsHelper() {
        // The helper is created only once; later calls return without replacing it.
        if (mPermissionsHelper == null) {
            mPermissionsHelper = new ActivityPermissionsHelper(this);
        }
    }

    @Override
    public void hintRequestPermissions(ResultCallback<Void, Void> callback, String... permissions) {
        createPermissionsHelper();
        mPermissionsHelper.hintRequestPermissions(callback, permissions);
    }

    @Override
    public void requestPermissions(ResultCallback<Void, Void> callback, String... permissions) {
        createPermissionsHelper();
        mPermissionsHelper.requestPermissions(callback, permissions);
    }

    @Override
    public boolean onBackPress() {
        // If no helper exists yet, no popup can be showing, so back handling falls through to the
        // base class.
        if (mPermissionsHelper != null && mPermissionsHelper.isPopupShowing()) {
            return true;
        } else {
            return super.onBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPermissionsHelper != null) {
            mPermissionsHelper.release();
            mPermissionsHelper = null;
        }
    }
}
