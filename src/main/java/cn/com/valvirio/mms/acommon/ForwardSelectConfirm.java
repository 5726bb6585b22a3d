/*
 * Confirmation listener for forwarding every selected entity in multi-select mode. On confirm it
 * restores the title bar to its normal close/select-more state and forwards the selection, then
 * leaves select mode.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.dialog.ConfirmDialog;

import org.xutils.common.util.LogUtil;

class ForwardSelectConfirm implements ConfirmDialog.ConfirmListener {
    final ForwardActivity activity;

    ForwardSelectConfirm(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        activity.titleBar.setLeftText(R.string.close);
        activity.titleBar.setRightText(R.string.select_more);
        activity.titleBar.setRightEnable(true);
        LogUtil.i("====" + activity.selectedEntities.toString() + "\nselectList = " + activity.selectedEntities.size());
        // `forwardAll` runs before `toggleSelectMode`, so it receives `selectedEntities` as they
        // stand at confirmation time.
        activity.forwardAll(activity.selectedEntities);
        activity.toggleSelectMode();
    }

    @Override
    public void onCancel() {

    }
}
