/*
 * Turns a tap in the avatar-source list dialog into a permission request on the user info screen.
 * The request's outcome goes to a camera or a gallery permission callback. Each callback keeps a
 * reference to this listener and reaches the activity through it when the answer arrives.
 */
package cn.com.valvirio.mms.auser;

import android.Manifest;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.utils.ToastUtils;

/**
 * Avatar source selection.
 */
class AvatarSourceListener extends ListDialog.ItemClickListener {

    final UserInfoActivity activity;

    AvatarSourceListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int position) {
        // Position 0 asks for the camera and both storage permissions, and position 1 asks for
        // write storage only. Any other position does nothing.
        switch (position) {
            case 0 :
                activity.requestPermission(new CameraPermissionCallback(this),
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 1 :
                try {
                    activity.requestPermission(new StoragePermissionCallback(this),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } catch (Exception e) {
                    // If the request throws, the stack trace is printed and a toast is shown
                    // instead of opening the gallery.
                    e.printStackTrace();
                    ToastUtils.show(activity.getString(R.string.stop_gallery));
                }
                break;
        }
    }
}
