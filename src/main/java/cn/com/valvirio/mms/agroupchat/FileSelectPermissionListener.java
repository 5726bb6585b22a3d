/*
 * Handles the storage permission result for picking a file in ChatSendActivity. On grant it starts
 * FileListSelectActivity for a result with request code 1003, and the activity's onActivityResult
 * receives that same code back. On denial it shows the write-storage toast.
 */
package cn.com.valvirio.mms.agroupchat;

import android.content.Intent;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.FileListSelectActivity;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * description：文件打开权限
 */
class FileSelectPermissionListener implements PermissionCallback {

    final ChatSendActivity activity;

    FileSelectPermissionListener(ChatSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(activity, FileListSelectActivity.class);
        activity.startActivityForResult(intent, 1003);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        ToastUtils.show(activity.getString(R.string.permission_write_storage));
    }
}
