/*
 * Applies the choice from SettingActivity's SIM dialog. It stores the selection through
 * UserSession.setSimChoose and shows the matching label on doubleSimItem. The labels are the same
 * strings built for the dialog rows, so the item text matches the row the user picked.
 */
package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.helper.UserSession;

class SettingSimSelectListener extends ListDialog.ItemClickListener {
    final SettingActivity activity;
    final String simOneLabel;
    final String simTwoLabel;

    SettingSimSelectListener(SettingActivity activity, String simOneLabel, String simTwoLabel) {
        this.activity = activity;
        this.simOneLabel = simOneLabel;
        this.simTwoLabel = simTwoLabel;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int position) {//position：1 双卡 2 卡1 3 卡2
        // Stores -1 for both cards, and 0 or 1 for a single slot index. Position 0 (title) and 4
        // (cancel) match no case and change nothing.
        switch (position) {
            case 1:
                UserSession.setSimChoose(-1);
                activity.doubleSimItem.setContent(activity.getString(R.string.double_sim_all));
                break;
            case 2:  // 卡1
                UserSession.setSimChoose(0);
                activity.doubleSimItem.setContent(simOneLabel);
                break;
            case 3:  // 卡2
                UserSession.setSimChoose(1);
                activity.doubleSimItem.setContent(simTwoLabel);
                break;
        }
    }
}
