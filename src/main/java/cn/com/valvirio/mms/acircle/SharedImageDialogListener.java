/*
 * Image source dialog handler for CircleSharedImageActivity. Item 0 requests camera and storage
 * permissions and lets SharedCameraPermissionCallback take the photo, and item 1 opens
 * CircleShowAllImageActivity for a result. Other indices are ignored.
 */
package cn.com.valvirio.mms.acircle;

import android.Manifest;
import android.os.Bundle;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;

class SharedImageDialogListener extends ListDialog.ItemClickListener {

    final CircleSharedImageActivity activity;

    SharedImageDialogListener(CircleSharedImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int index) {
        switch (index) {
            case 0:// 相机拍摄
                activity.requestPermission(new SharedCameraPermissionCallback(this),
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 1: // 从相册选择
                Bundle bundle = new Bundle();
                bundle.putString("circleName", activity.circleName);
                bundle.putString("groupId", activity.groupId);
                bundle.putString("shareContent", "");
                // Passes the activity's current selectedPaths list rather than an empty one.
                bundle.putStringArrayList("shareSelectedPath", activity.selectedPaths);
                // isGetGPS is empty here, whereas the detail screen's share path sends "1".
                bundle.putString("isGetGPS", "");
                bundle.putString("from", "CircleSharedImageActivity");
                // Started for a result with request code 274, unlike the detail screen's share
                // path, which starts the same screen without one.
                activity.toActivityForResult(CircleShowAllImageActivity.class, bundle, 274);
                break;
            default:
                break;
        }
    }

}
