/*
 * When the user confirms the share dialog on the contact detail screen, this opens a fixed
 * download web page with ACTION_VIEW. Cancelling does nothing.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.net.Uri;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class ContactShareConfirmListener implements ConfirmDialog.ConfirmListener {

    final ContactDetailActivity activity;

    ContactShareConfirmListener(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        Uri uri = Uri.parse("http://cdn-download.example/share/vcall/appC.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
