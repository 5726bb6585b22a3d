/*
 * Handles the result of a storage permission request made from ChatSendActivity. When granted, it
 * opens AlbumListActivity to browse picture folders. When denied, it shows the write-storage
 * permission toast and does not look at which permissions were refused.
 */
package cn.com.valvirio.mms.agroupchat;

import android.content.Intent;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.AlbumListActivity;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * description：打开相册权限
 */
class AlbumPermissionListener implements PermissionCallback{

    final ChatSendActivity activity;

    AlbumPermissionListener(ChatSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        //获取图片文件夹集合
        Intent intent = new Intent(activity, AlbumListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        ToastUtils.show(activity.getString(R.string.permission_write_storage));
    }
}
