/*
 * Permission callback that hands control back to the activity's launchCamera once access is
 * granted, or shows the camera-failure tip when access is denied.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class CameraPermissionListener implements PermissionCallback {
    final MmsSmsSendActivity activity;

    CameraPermissionListener(MmsSmsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.launchCamera();
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
        // Shown regardless of which permissions appear in the denied list.
        String tip = activity.getString(R.string.permission_camera_fail);
        ToastUtils.show(tip);
    }
}
