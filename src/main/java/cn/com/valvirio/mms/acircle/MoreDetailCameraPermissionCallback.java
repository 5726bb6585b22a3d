/*
 * Camera permission outcome for the detail screen's photo option. On grant it sets the
 * isComeInAlbum config flag and then launches the image source with request code 275. On denial it
 * shows the permission_camera_fail toast and does nothing else.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class MoreDetailCameraPermissionCallback implements PermissionCallback {

    final MoreDetailDialogListener parent;

    MoreDetailCameraPermissionCallback(MoreDetailDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGranted() {
        // Set before launching, as the album branch of MoreDetailDialogListener also does.
        ConfigDao.putBoolean("isComeInAlbum", true);
        parent.activity.launchImageSource(275);
    }

    @Override
    public void onDenied(List<String> lackPermissions) {
        ToastUtils.show(parent.activity.getString(R.string.permission_camera_fail));
    }

}
