/*
 * Acts on a confirmed delete of the event at the fragment's pendingDeleteIndex, so the fragment
 * must set that index before the dialog is confirmed. A share id containing a hyphen removes the
 * local row for that group and date id, and any other non-empty id goes to
 * CircleApi.fetchShareText.
 */
package cn.com.valvirio.mms.acircle.fragment;

import android.text.TextUtils;

import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.helper.CircleApi;

class CircleMoreDetailDeleteConfirm implements ConfirmDialog.ConfirmListener {

    private final CircleMoreDetailEventFragment fragment;

    CircleMoreDetailDeleteConfirm(CircleMoreDetailEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSure() {
        String shareId = fragment.events.get(fragment.pendingDeleteIndex).getShareId();
        // A null or empty share id leaves everything unchanged.
        if (!TextUtils.isEmpty(shareId)) {
            if (shareId.contains("-")) {
                CircleEventDao.deleteCircleEventByDateId(fragment.groupId, fragment.events.get(fragment.pendingDeleteIndex).getDateId());
            } else {
                CircleApi.fetchShareText(shareId);
            }
        }
    }

    @Override
    public void onCancel() {

    }
}
