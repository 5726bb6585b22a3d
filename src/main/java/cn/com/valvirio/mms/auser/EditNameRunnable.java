/*
 * Applies the result of a nickname edit request. On success it stores the name in the session,
 * returns it to the caller as the "editName" extra with RESULT_OK, posts event 500030 and closes
 * the screen. On failure it shows a toast and leaves the screen open.
 */
package cn.com.valvirio.mms.auser;

import android.app.Activity;
import android.content.Intent;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;

class EditNameRunnable implements Runnable {

    final EditNameRequestCallback parent;
    final JsonResponse result;

    EditNameRunnable(EditNameRequestCallback parent, JsonResponse result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.isSuccess()) {
            UserSession.setNickname(parent.name);
            Intent data = new Intent();
            data.putExtra("editName", parent.name);
            // The result has to be set before finish() for the calling activity to receive it.
            parent.activity.setResult(Activity.RESULT_OK, data);
            EventSender.send(500030, true);
            parent.activity.finish();
        } else {
            ToastUtils.show(parent.activity.getString(R.string.edit_name_fail));
        }
    }
}
