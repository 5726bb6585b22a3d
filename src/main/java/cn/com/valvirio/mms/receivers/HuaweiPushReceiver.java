/*
 * Forwards each push token delivered to the HMS push receiver to PushClient2 as its registration
 * id, after the base class has handled the token.
 */
package cn.com.valvirio.mms.receivers;

import android.content.Context;

import com.huawei.hms.support.api.push.PushReceiver;
import com.valvirio.vpush.PushClient2;

public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        PushClient2.getInstance().setRegId(token);
    }
}
