/*
 * When the call permission check passes on the multi-contact detail screen, this places a call to
 * the stored number. A denial is ignored and gives no feedback.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import cn.com.valvirio.mms.utils.PermissionCallback;

class ContactMultiCallPermissionListener implements PermissionCallback {

    final ContactMultiDetailActivity activity;
    final String phoneNumber;

    ContactMultiCallPermissionListener(ContactMultiDetailActivity activity, String phone) {
        this.activity = activity;
        this.phoneNumber = phone;
    }

    @Override
    public void onGranted() {
        // The number is put into a tel: URI and handed to ACTION_CALL, which dials it directly;
        // NEW_TASK is set on the intent.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {
    }
}
