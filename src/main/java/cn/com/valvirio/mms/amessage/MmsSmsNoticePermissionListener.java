/*
 * Once the permission check passes, this starts loader id 1 with no arguments and the activity as
 * its callbacks, and keeps the returned loader on the activity. A denial does nothing.
 */
package cn.com.valvirio.mms.amessage;

import java.util.List;

import cn.com.valvirio.mms.utils.PermissionCallback;

class MmsSmsNoticePermissionListener implements PermissionCallback {

    final MmsSmsNoticeActivity activity;

    MmsSmsNoticePermissionListener(MmsSmsNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.loader = activity.startLoader(1, null, activity);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
    }
}
