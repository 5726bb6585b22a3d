/*
 * Opens the phone dialer prefilled with the service line number once the permission is granted, or
 * shows a toast if it is denied.
 */
package cn.com.valvirio.mms.auser;

import android.content.Intent;
import android.net.Uri;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

/**
 * Permission callback for dialing service line.
 */
class DialCallback implements PermissionCallback {

    final UserFragment fragment;

    DialCallback(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted() {
        // The number comes from config key "mobileInfo", and a built-in number is used when no
        // value is stored.
        String mobile = ConfigDao.getValue("mobileInfo", "400-555-0100");
        // ACTION_DIAL only fills in the dialer, so the user still has to press call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        fragment.startActivity(dialIntent);
    }

    @Override
    public void onDenied(List<String> permissions) {
        ToastUtils.show(R.string.request_permission_fail);
    }
}
