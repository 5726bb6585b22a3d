/*
 * Camera permission outcome for the share path of the detail screen. A grant sets isComeInAlbum
 * and launches the image source with code 272, distinct from the 275 used for the avatar camera
 * path. A denial shows permission_camera_fail.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class MoreDetailSharePermissionCallback implements PermissionCallback {

    final MoreDetailShareDialogListener parent;

    MoreDetailSharePermissionCallback(MoreDetailShareDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGranted() {
        ConfigDao.putBoolean("isComeInAlbum", true);
        parent.activity.launchImageSource(272);
    }

    @Override
    public void onDenied(List<String> lackPermissions) {
        ToastUtils.show(parent.activity.getString(R.string.permission_camera_fail));
    }

}
