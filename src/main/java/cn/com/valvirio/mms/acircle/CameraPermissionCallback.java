/*
 * Handles the camera permission request that PickSourceListener starts for dialog item 0. If
 * permission is granted, it sets a config flag, stores a new JPEG file name and its URI on the
 * create-circle activity, and starts capture into that URI. If permission is denied, it only shows
 * a toast.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

// camera permission callback
class CameraPermissionCallback implements PermissionCallback {

    final PickSourceListener listener;

    CameraPermissionCallback(PickSourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        ConfigDao.putBoolean("isComeInAlbum", true);
        listener.activity.headImagePath = MmsUtils.generateJpgFileName();
        listener.activity.photoUri = MmsUtils.getCircleHeadUri(listener.activity.headImagePath);
        MmsUtils.captureImage(listener.activity, 274, listener.activity.photoUri);
    }

    @Override
    public void onDenied(List<String> deniedList) {
        ToastUtils.show(listener.activity.getString(R.string.permission_camera_fail));
    }
}
