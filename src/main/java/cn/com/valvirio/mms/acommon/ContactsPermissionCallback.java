/*
 * Runs once permissions are granted for `ContactsActivity`. It starts the data service, records
 * the launch action, handles share intents, then picks up the shared members config and
 * initialises data.
 */
package cn.com.valvirio.mms.acommon;

import android.content.Intent;

import cn.com.valvirio.mms.service.LoadDataService;
import cn.com.valvirio.mms.utils.PermissionCallback;

import java.util.List;

class ContactsPermissionCallback implements PermissionCallback {
    final ContactsActivity activity;

    ContactsPermissionCallback(ContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        LoadDataService.start(activity);
        Intent intent = activity.getIntent();
        // The action is saved on the activity so later code can tell a single share, a multi-share
        // or a plain open apart.
        activity.action = intent.getAction();
        if (Intent.ACTION_SEND.equals(activity.action)) {
            activity.handleSendIntent(intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(activity.action)) {
            activity.handleSendMultipleIntent(intent);
        }
        // The config comes from the static singleton set through
        // `MembersSourceConfig.setInstance`. It is assigned before `initData`, so code started
        // there sees it.
        activity.sourceConfig = MembersSourceConfig.getInstance();
        activity.initData();
    }

    @Override
    public void onDenied(List<String> deniedPermissions) {

    }
}
