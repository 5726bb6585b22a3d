package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.helper.AccountApi;

class RepPhoneConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final LoginRepPhoneActivity activity;

    RepPhoneConfirmListener(LoginRepPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the new number and code at confirm time; the number being replaced is the one the
     * screen was opened with.
     */
    @Override
    public void onSure() {
        String newPhone = activity.accountEdit.getText().toString();
        String code = activity.verifyCodeEdit.getText().toString();
        AccountApi.changeMobile(newPhone, activity.oldMobile, code, "1", new RepPhoneSubmitInnerCallback(this));
    }

    /**
     * Cancel leaves the fields and the entered code untouched.
     */
    @Override
    public void onCancel() {

    }
}
