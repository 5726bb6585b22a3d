/*
 * Confirms a dissolve request from a circle list row. On agreement it reads the group id at the
 * stored position in the fragment's circleList and passes it to dissolveCircle. Cancel does
 * nothing.
 */
package cn.com.valvirio.mms.acircle.fragment;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class ChildDissolveListener implements ConfirmDialog.ConfirmListener {
    final CircleChildFragment fragment;
    final int position;

    ChildDissolveListener(CircleChildFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSure() {
        String id = fragment.circleList.get(position).getGroupId();
        fragment.dissolveCircle(id);
    }

    @Override
    public void onCancel() {

    }

}
