/*
 * Handles the result of the camera permission request made from the SMS list's add menu. When
 * permission is granted it opens the code-capture screen, and when it is denied it shows a toast.
 */
package cn.com.valvirio.mms.amessage;

import java.util.List;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

class CameraPermissionListener2 implements PermissionCallback {

    /**
     * The fragment is reached through the listener that created this callback.
     */
    final MmsSmsFragmentAddSmsListener parentListener;

    CameraPermissionListener2(MmsSmsFragmentAddSmsListener listener) {
        this.parentListener = listener;
    }

    @Override
    public void onGranted() {
        parentListener.fragment.toActivity(CaptureCodeActivity.class, new int[0]);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
        ToastUtils.show(parentListener.fragment.getString(R.string.camera_permission_fail));
    }
}
