/*
 * Handles clicks in the user fragment's list dialog: item 0 opens a confirm dialog that shows the
 * configured mobileInfo number with a call label, and item 1 opens FeedbackActivity.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.asetting.FeedbackActivity;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;

class UserFragmentItemClickListener extends ListDialog.ItemClickListener {

    final UserFragment fragment;

    UserFragmentItemClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int which) {
        // Any index other than 0 or 1 is ignored.
        if (which == 0) {
            ConfirmDialog confirmDialog = fragment.createDialog(ConfirmDialog.class);
            // The number is read from ConfigDao under the key mobileInfo, with a fixed string
            // passed as the second argument.
            confirmDialog.setMessage(ConfigDao.getValue("mobileInfo", "400-555-0100"), fragment.getString(R.string.text_talkie_call));
            confirmDialog.setListener(new UserFragmentCallListener(this));
            confirmDialog.showDialog();
        } else if (which == 1) {
            fragment.toActivity(FeedbackActivity.class);
        }
    }
}
