/*
 * Confirm-dialog listener for the circle detail screen. Pressing sure makes the fragment dissolve
 * the circle whose id is in its groupId field, and cancel does nothing.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class CircleMoreDetailConfirmListener implements ConfirmDialog.ConfirmListener {

    private final CircleMoreDetailFragment fragment;

    CircleMoreDetailConfirmListener(CircleMoreDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure() {
        fragment.dissolveCircle(fragment.groupId);
    }

    @Override
    public void onCancel() {

    }
}
