/*
 * Handles the three options of the add-SMS dialog on the message list. Scanning first asks for
 * camera permission and continues in CameraPermissionListener2. A new message opens the send
 * screen with the action ACTION_NEW_SMS, and edit goes straight to the fragment's edit handler.
 */
package cn.com.valvirio.mms.amessage;

import android.Manifest;
import android.content.Intent;

import cn.com.valvirio.mms.dialog.AddSmsDialog;

class MmsSmsFragmentAddSmsListener implements AddSmsDialog.SmsOptionListener {

    final MmsSmsFragment fragment;

    MmsSmsFragmentAddSmsListener(MmsSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScan() {
        fragment.requestPermission(new CameraPermissionListener2(this), Manifest.permission.CAMERA);
    }

    @Override
    public void onNewMessage() {
        Intent intent = new Intent(fragment.getActivity(), MmsSmsSendActivity.class);
        intent.setAction("ACTION_NEW_SMS");
        fragment.startActivity(intent);
    }

    @Override
    public void onEdit() {
        fragment.onEditClick(null);
    }
}
