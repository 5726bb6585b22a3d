/*
 * Share dialog handler on CircleMoreDetailActivity. Item 0 goes through camera and storage
 * permissions to MoreDetailSharePermissionCallback. Item 1 opens CircleShowAllImageActivity with a
 * fresh share state. Other indices are ignored.
 */
package cn.com.valvirio.mms.acircle;

import android.Manifest;
import android.os.Bundle;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;

import java.util.ArrayList;

class MoreDetailShareDialogListener extends ListDialog.ItemClickListener {

    final CircleMoreDetailActivity activity;

    MoreDetailShareDialogListener(CircleMoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int index) {
        switch (index) {
            case 0:// 相机拍摄
                activity.requestPermission(new MoreDetailSharePermissionCallback(this),
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 1: //从相册选择
                // Starts from empty content and an empty selection, with isGetGPS "1" and from
                // naming this screen, unlike SharedImageDialogListener, which passes its current
                // selection.
                Bundle bundle = new Bundle();
                bundle.putString("circleName", activity.circleName);
                bundle.putString("groupId", activity.groupId);
                bundle.putString("shareContent", "");
                bundle.putStringArrayList("shareSelectedPath", new ArrayList<String>());
                bundle.putString("isGetGPS", "1");
                bundle.putString("from", "CircleMoreDetailActivity");
                // Opened without a request code, so no result returns to this activity.
                activity.toActivity(CircleShowAllImageActivity.class, bundle);
                break;
            default:
                break;
        }
    }

}
