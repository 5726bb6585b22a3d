/*
 * After the user confirms quitting in the detail dialog, calls logoutCircle with the fragment's
 * own groupId. Cancel does nothing.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class LoginOutCircleListener implements ConfirmDialog.ConfirmListener {
    final CircleMoreDetailFragment fragment;

    LoginOutCircleListener(CircleMoreDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure() {
        fragment.logoutCircle(fragment.groupId);
    }

    @Override
    public void onCancel() {

    }

}
