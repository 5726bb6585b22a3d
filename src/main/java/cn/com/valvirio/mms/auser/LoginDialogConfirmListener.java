/*
 * Confirmation dialog listener that, on confirm, starts login with the login-type position
 * captured when the listener was built. Cancelling does nothing.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;

class LoginDialogConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final LoginActivity activity;
    final int position;

    LoginDialogConfirmListener(LoginActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSure() {
        activity.loginByType(position);
    }

    @Override
    public void onCancel() {}
}
