/*
 * Binds the shared permission flow to a fragment, creating RxPermissions from it and anchoring the
 * rationale and reject popups to the fragment's root view.
 */
package com.valvirio.vdk.base.permission;

import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valvirio.vdk.base.fragment.PermissionsFragment;

public class FragmentPermissionsHelper extends PermissionsHelper {

    private PermissionsFragment fragment;

    public FragmentPermissionsHelper(PermissionsFragment fragment) {
        this.rxPermissions = new RxPermissions(fragment);
        this.application = fragment.getApplicationContext();
        this.fragment = fragment;
    }

    /**
     * Get the view to attach the popup.
     *
     * @return View object.
     */
    @Override
    protected View getAnchorView() {
        // Whatever getView returns goes straight to the popup's show call.
        return fragment.getView();
    }
}
