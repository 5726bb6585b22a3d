/*
 * Handles the choice made in the dialog that picks a head image source for circle creation. Item 0
 * asks for camera and both storage permissions and hands off to CameraPermissionCallback. Item 1
 * asks for write storage only and hands off to StoragePermissionCallback. Both callbacks reach the
 * activity through this listener's activity field.
 */
package cn.com.valvirio.mms.acircle;

import android.Manifest;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.utils.ToastUtils;

/**
 * dialog listener to pick an image from the camera or the gallery
 */
class PickSourceListener extends ListDialog.ItemClickListener {

    final CircleCreateActivity activity;

    PickSourceListener(CircleCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int which) {
        // Any index other than 0 or 1 matches no case and does nothing.
        switch (which) {
            case 0:
                activity.requestPermission(new CameraPermissionCallback(this),
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 1:
                // An exception thrown while requesting the permission is printed and reported with
                // a toast instead of propagating.
                try {
                    activity.requestPermission(new StoragePermissionCallback(this),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity.getString(R.string.stop_gallery));
                }
        }
    }
}
