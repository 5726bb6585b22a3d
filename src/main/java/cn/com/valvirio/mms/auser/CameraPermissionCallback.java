/*
 * Once the camera and storage permissions are granted, this starts image capture into a freshly
 * named JPEG for the avatar. If they are denied, it shows a toast.
 */
package cn.com.valvirio.mms.auser;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * Camera permission callback.
 */
class CameraPermissionCallback implements PermissionCallback {

    final AvatarSourceListener parent;

    CameraPermissionCallback(AvatarSourceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGranted() {
        ConfigDao.putBoolean("isComeInAlbum", true);
        // The file name is generated first because the URI is derived from it. Both are kept on
        // the activity so they remain available after the capture returns, and 272 is passed to
        // captureImage with the URI.
        parent.activity.capturePath = MmsUtils.generateJpgFileName();
        parent.activity.sourceUri = MmsUtils.getCircleHeadUri(parent.activity.capturePath);
        MmsUtils.captureImage(parent.activity, 272, parent.activity.sourceUri);
    }

    @Override
    public void onDenied(List<String> permissions) {
        ToastUtils.show(parent.activity.getString(R.string.permission_camera_fail));
    }
}
