/*
 * Logs the current user handle when a broadcast arrives, reading it through reflection on
 * UserManager.getUserHandle.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.UserManager;

import java.lang.reflect.Method;

import org.xutils.common.util.LogUtil;

/**
 * Description:监听用户空间切换广播
 *
 */
public class UserSwitchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("=================userHandle : ");
        int userHandler = 0;
        try {
            Method f = UserManager.class.getMethod("getUserHandle");
            // The method is looked up at run time and its boxed result is unboxed to int. Any
            // failure, such as a missing method or a non-int result, prints the stack trace and
            // records -1.
            userHandler = (int) f.invoke(context.getApplicationContext().getSystemService(Context.USER_SERVICE));
        } catch (Exception e) {
            e.printStackTrace();
            userHandler = -1;
        }
        LogUtil.i("=================userHandle : " + userHandler);
    }
}
