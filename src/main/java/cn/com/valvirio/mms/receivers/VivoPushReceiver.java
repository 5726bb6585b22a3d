/*
 * Passes the registration id reported by the vivo push library to PushClient2 and logs it at error
 * level. Notification clicks are received and ignored, so tapping a notification triggers no
 * action here.
 */
package cn.com.valvirio.mms.receivers;

import android.content.Context;

import com.valvirio.vpush.PushClient2;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.xutils.common.util.LogUtil;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String s) {
        PushClient2.getInstance().setRegId(s);
        LogUtil.e("regId:" + s);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }
}
