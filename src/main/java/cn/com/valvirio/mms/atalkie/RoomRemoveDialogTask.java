/*
 * Shows a message dialog on the main screen: the talkie_tip_remove text when isRemove is true, and
 * the talkie_room_dismiss_notice text otherwise. As a Runnable it can be posted to run later. Any
 * exception while building or showing the dialog is logged and swallowed, so it never reaches the
 * thread running it.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;

class RoomRemoveDialogTask implements Runnable {
    final TalkieMainActivity activity;
    final boolean isRemove;

    RoomRemoveDialogTask(TalkieMainActivity activity, boolean isRemove) {
        this.activity = activity;
        this.isRemove = isRemove;
    }

    @Override
    public void run() {
        try {
            String tips;
            if (isRemove) {
                tips = MmsUtils.getString(R.string.talkie_tip_remove);
            } else {
                tips = MmsUtils.getString(R.string.talkie_room_dismiss_notice);
            }
            MessageDialog messageDialog = activity.buildDialog(MessageDialog.class);
            messageDialog.setMessage(tips);
            messageDialog.showDialog();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }
}
