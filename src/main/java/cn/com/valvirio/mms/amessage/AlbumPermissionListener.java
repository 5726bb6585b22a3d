/*
 * Permission callback for MmsSmsSendActivity. When access is granted it opens AlbumListActivity
 * with a plain startActivity, so nothing comes back as a result. When access is denied it shows
 * the storage-permission tip.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.AlbumListActivity;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class AlbumPermissionListener implements PermissionCallback {
    final MmsSmsSendActivity activity;

    AlbumPermissionListener(MmsSmsSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
        // The denied list is not inspected, so the same tip shows whichever permissions were
        // refused.
        String tip = activity.getString(R.string.permission_write_storage);
        ToastUtils.show(tip);
    }
}
