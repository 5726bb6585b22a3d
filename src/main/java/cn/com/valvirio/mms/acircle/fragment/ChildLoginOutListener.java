/*
 * Confirms a quit request from a circle list row. On agreement it takes the group id at the stored
 * position in the fragment's circleList and calls quitCircle. Cancel does nothing.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class ChildLoginOutListener implements ConfirmDialog.ConfirmListener {
    final CircleChildFragment fragment;
    final int position;

    ChildLoginOutListener(CircleChildFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSure() {
        String id = fragment.circleList.get(position).getGroupId();
        fragment.quitCircle(id);
    }

    @Override
    public void onCancel() {

    }

}
