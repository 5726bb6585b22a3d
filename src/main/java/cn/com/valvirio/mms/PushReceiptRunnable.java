/*
 * Drains stored push messages for the logged-in user. It queries the push client for rows matching
 * app code 1100 and the session mobile number. Each row's extension data, module code and function
 * code go to PushMessageHandler, and then that push id is marked as receipted. Nothing runs unless
 * a session exists with a positive mobile number.
 */
package cn.com.valvirio.mms;

import android.database.Cursor;

import cn.com.valvirio.mms.helper.PushMessageHandler;
import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vpush.PushClient2;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;

/**
 * 推送回执
 */
class PushReceiptRunnable implements Runnable {

    final PushEventHandler owner;

    PushReceiptRunnable(PushEventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        long mobile = UserSession.getMobile();
        // A non-positive mobile gives no usable number, so the query is skipped entirely.
        if (UserSession.isLoggedIn() && mobile > 0) {
            try {
                int appcode = Integer.parseInt("1100");
                cursor = PushClient2.getInstance().queryMessagesByAppAndMobile(appcode, mobile);
                if (cursor != null && cursor.moveToFirst()) {
                    long pushId;
                    int moduleCode, functionCode;
                    String extData;
                    do {
                        pushId = cursor.getLong(cursor.getColumnIndex("push_id"));
                        cursor.getInt(cursor.getColumnIndex("space_id"));
                        cursor.getLong(cursor.getColumnIndex("mobile"));
                        cursor.getInt(cursor.getColumnIndex("app_code"));
                        moduleCode = cursor.getInt(cursor.getColumnIndex("module_code"));
                        functionCode = cursor.getInt(cursor.getColumnIndex("function_code"));
                        extData = cursor.getString(cursor.getColumnIndex("ext_data"));
                        cursor.getInt(cursor.getColumnIndex("is_receipted"));
                        cursor.getString(cursor.getColumnIndex("account"));
                        // The receipt is set only after the handler returns. An exception stops
                        // the loop, leaving that row and every later row unmarked.
                        PushMessageHandler.receiveMsg(extData, moduleCode, functionCode, String.valueOf(mobile));
                        PushClient2.getInstance().setReceipted(pushId);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                LogUtil.e("", e);
            } finally {
                // Reached after success, after an exception, and when the query returns null, so
                // the cursor is released on every path.
                IOUtil.closeQuietly(cursor);
            }
        }
    }
}
