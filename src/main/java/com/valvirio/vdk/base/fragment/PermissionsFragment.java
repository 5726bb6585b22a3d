/*
 * Gives the fragment runtime-permission requests through a FragmentPermissionsHelper, which is
 * created on the first request. A permission popup that is showing consumes back presses, and
 * onDestroy releases the helper.
 */
package com.valvirio.vdk.base.fragment;

import com.valvirio.vdk.base.permission.FragmentPermissionsHelper;
import com.valvirio.vdk.base.permission.PermissionsHelper;
import com.valvirio.vdk.base.permission.PermissionsHost;
import com.valvirio.vdk.base.viewmodel.BaseViewModel;
import com.valvirio.vdk.support.callback.ResultCallback;

/**
 * 权限请求
 */
public class PermissionsFragment<ViewModel extends BaseViewModel> extends BaseFragment<ViewModel> implements PermissionsHost {


    private PermissionsHelper permissionsHelper;

    @Override
    public void createPermissionsHelper() {
        // A fragment that never asks for permissions never builds a helper, and repeat calls reuse
        // the same helper.
        if (permissionsHelper == null) {
            permissionsHelper = new FragmentPermissionsHelper(this);
        }
    }

    @Override
    public void hintRequestPermissions(ResultCallback<Void, Void> callback, String... permissions) {
        createPermissionsHelper();
        permissionsHelper.hintRequestPermissions(callback, permissions);
    }

    @Override
    public void requestPermissions(ResultCallback<Void, Void> callback, String... permissions) {
        createPermissionsHelper();
        permissionsHelper.requestPermissions(callback, permissions);
    }

    @Override
    public boolean interceptBackPress() {
        // While a permission popup is showing, the back press is consumed here; handleBackPressed
        // still forwards it to the router because it combines results with a non-short-circuit OR.
        if (permissionsHelper != null && permissionsHelper.isPopupShowing()) {
            return true;
        } else {
            return super.interceptBackPress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (permissionsHelper != null) {
            permissionsHelper.release();
            permissionsHelper = null;
        }
    }
}
