/*
 * Opens the image picker for the avatar once write-storage permission is granted, or shows a toast
 * if it is denied.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * Storage permission callback.
 */
class StoragePermissionCallback implements PermissionCallback {

    final AvatarSourceListener parent;

    StoragePermissionCallback(AvatarSourceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGranted() {
        // Sets the same "isComeInAlbum" flag as the camera path before the picker opens.
        ConfigDao.putBoolean("isComeInAlbum", true);
        MmsUtils.pickImage(parent.activity, 0);
    }

    @Override
    public void onDenied(List<String> permissions) {
        ToastUtils.show(parent.activity.getString(R.string.permission_write_storage));
    }
}
