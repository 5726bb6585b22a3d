/*
 * Permission callback that opens FileListSelectActivity for a result once access is granted, and
 * shows the storage-permission tip when access is denied.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.FileListSelectActivity;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class FileListPermissionListener implements PermissionCallback {
    final MmsSmsSendActivity activity;

    FileListPermissionListener(MmsSmsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(activity, FileListSelectActivity.class);
        // The picked result returns to the activity's onActivityResult under request code 1003, so
        // that handler must check for the same code.
        activity.startActivityForResult(intent, 1003);
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
        String tip = activity.getString(R.string.permission_write_storage);
        ToastUtils.show(tip);
    }
}
