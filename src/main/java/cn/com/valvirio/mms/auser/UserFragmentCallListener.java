/*
 * Confirming the call dialog asks the user fragment to request call permission, reaching it
 * through the item-click listener that built the dialog; cancelling does nothing.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class UserFragmentCallListener implements ConfirmDialog.ConfirmListener {

    final UserFragmentItemClickListener parent;

    UserFragmentCallListener(UserFragmentItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSure() {
        parent.fragment.requestCallPermission();
    }

    @Override
    public void onCancel() {

    }
}
