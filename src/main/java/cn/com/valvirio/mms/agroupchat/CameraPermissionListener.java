/*
 * Handles the camera permission result for ChatSendActivity. On grant it hands straight back to
 * activity.openCameraForPhoto, which does the capture itself. On denial it only shows the
 * camera-failure toast and ignores the list of refused permissions.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * description：拍照实现
 */
class CameraPermissionListener implements PermissionCallback {

    final ChatSendActivity activity;

    CameraPermissionListener(ChatSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.openCameraForPhoto();
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        ToastUtils.show(activity.getString(R.string.permission_camera_fail));
    }
}
