package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;

class LoginConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final LoginActivity activity;
    final int type;

    LoginConfirmListener(LoginActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * Type 2 logs in by password, 0 by code, 1 registers; other values do nothing here but still
     * reach resetInputs on cancel.
     */
    @Override
    public void onSure() {
        if (type == 2) {
            activity.loginWithPassword();

        } else if (type == 0) {
            activity.loginWithVerifyCode();

        } else if (type == 1) {
            activity.registerWithPassword();
        }
    }

    @Override
    public void onCancel() {
        activity.resetInputs(type);
    }
}
