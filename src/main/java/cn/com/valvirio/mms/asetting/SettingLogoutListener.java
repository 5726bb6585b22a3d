/*
 * Confirming the logout dialog calls SettingActivity.doLogout; cancelling does nothing and leaves
 * the user logged in.
 */
package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class SettingLogoutListener implements ConfirmDialog.ConfirmListener {
    final SettingActivity activity;
    SettingLogoutListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.doLogout();
    }

    @Override
    public void onCancel() {

    }
}
