/*
 * On confirm, reads the new number and code from the update-mobile screen and submits a
 * change-mobile request, taking the old number from UserSession; UpdMobileSubmitCallback handles
 * the reply.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.UserSession;

class UpdMobileConfirmListener implements ConfirmTitleDialog.ConfirmTitleListener {

    final UpdMobileActivity activity;

    UpdMobileConfirmListener(UpdMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        String newPhone = activity.phoneEdit.getText().toString();
        String code = activity.vCodeEdit.getText().toString();
        AccountApi.changeMobile(newPhone, String.valueOf(UserSession.getMobile()), code, "1", new UpdMobileSubmitCallback(this));
    }

    @Override
    public void onCancel() {

    }
}
