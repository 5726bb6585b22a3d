/*
 * Applies the answer from the burn-after-read confirmation dialog to the user settings screen's
 * switches.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.BurnMsgDialog;
import cn.com.valvirio.mms.helper.UserSession;

/**
 * Burn-after-read callback.
 */
class BurnMsgCallback implements BurnMsgDialog.BurnMsgListener {

    final UserFragment fragment;

    BurnMsgCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // Confirming turns burn-after-read on and stores it under "del_read". In the same step it
        // turns the SMS switch off and stores send flag 0 in the session.
        fragment.burnMsgSwitch.setChecked(true);
        ConfigDao.putBoolean("del_read", true);

        fragment.smsSwitch.setChecked(false);
        UserSession.setAsMmsSend(Byte.valueOf((byte) 0));
    }

    @Override
    public void onCancel() {
        // Cancelling only resets the switch, and nothing is written.
        fragment.burnMsgSwitch.setChecked(false);
    }
}
