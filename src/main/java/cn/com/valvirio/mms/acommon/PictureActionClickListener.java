/*
 * Handles the action list shown for a browsed picture. The rows are chosen by position: 0 saves
 * the image, 1 forwards or shares it, and 2 opens the QR link when one was found. Other positions
 * do nothing.
 */
package cn.com.valvirio.mms.acommon;

import android.text.TextUtils;

import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.helper.QrCodeHelper;

class PictureActionClickListener extends ListDialog.ItemClickListener {
    final PictureBrowseActivity activity;
    final String path;
    final int index;
    final String link;

    PictureActionClickListener(PictureBrowseActivity activity, String path, int index, String link) {
        this.activity = activity;
        this.path = path;
        this.index = index;
        this.link = link;
    }

    @Override
    public void onDialogItemClick(BaseDialog dialog, int position) {
        if (position == 0) {
            activity.saveImage(path);
        } else if (position == 1) {
            // 对话页面的图片转发和普通转发
            if (activity.threadId <= 0) {
                activity.forwardImage(index);
            } else {
                activity.shareImage(path);
            }
        } else if (position == 2 && !TextUtils.isEmpty(link)) {
            QrCodeHelper.handleScanResult(activity, link);
        }

    }
}
