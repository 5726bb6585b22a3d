/*
 * Handles the photo source dialog on CircleMoreDetailActivity. Item 0 requests camera and storage
 * permissions and hands the outcome to MoreDetailCameraPermissionCallback, and item 1 opens the
 * image picker directly. Any other index is ignored.
 */
package cn.com.valvirio.mms.acircle;

import android.Manifest;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

class MoreDetailDialogListener extends ListDialog.ItemClickListener {

    final CircleMoreDetailActivity activity;

    MoreDetailDialogListener(CircleMoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int index) {
        switch (index) {
            case 0:// 相机拍摄
                // The permission callback, not this method, starts the camera, so nothing further
                // happens here until the user answers.
                activity.requestPermission(new MoreDetailCameraPermissionCallback(this),
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 1://打开相册
                // Picker failures are caught so that the click never throws; the user sees the
                // stop_gallery toast instead.
                try {
                    ConfigDao.putBoolean("isComeInAlbum", true);
                    // Uses request code 276, distinct from the 275 used by the camera path.
                    MmsUtils.pickImage(activity, 276);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity.getString(R.string.stop_gallery));
                }
                break;
            default:
                break;
        }
    }

}
