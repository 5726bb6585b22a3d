/*
 * Camera permission outcome for CircleSharedImageActivity. A grant calls takePhoto directly,
 * without setting isComeInAlbum as the detail-screen callbacks do. A denial shows the
 * permission_camera_fail toast.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class SharedCameraPermissionCallback implements PermissionCallback {

    final SharedImageDialogListener parent;

    SharedCameraPermissionCallback(SharedImageDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGranted() {
        parent.activity.takePhoto();
    }

    @Override
    public void onDenied(List<String> lackPermissions) {
        ToastUtils.show(parent.activity.getString(R.string.permission_camera_fail));
    }

}
