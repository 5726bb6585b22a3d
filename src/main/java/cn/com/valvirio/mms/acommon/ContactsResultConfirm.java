/*
 * On confirmation, returns the activity's selected contacts to the caller. They go under the key
 * `key_contacts_result` with `RESULT_OK`, and the activity then closes. Cancelling does nothing.
 */
package cn.com.valvirio.mms.acommon;

import android.app.Activity;
import android.content.Intent;

import cn.com.valvirio.mms.dialog.ConfirmDialog;

class ContactsResultConfirm implements ConfirmDialog.ConfirmListener {
    final ContactsActivity activity;

    ContactsResultConfirm(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure() {
        Intent result = new Intent();
        result.putExtra("key_contacts_result", activity.selectedContacts);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onCancel() {

    }
}
