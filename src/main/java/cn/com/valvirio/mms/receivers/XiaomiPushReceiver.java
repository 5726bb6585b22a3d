/*
 * Watches MiPush command results. For a successful register command it stores the returned
 * registration id in PushClient2.
 */
package cn.com.valvirio.mms.receivers;

import android.content.Context;

import com.valvirio.vpush.PushClient2;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list gives null here, so cmdArg1 can reach setRegId as null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Only result code 0 reaches the switch. Failed commands, and commands other than
        // register, leave the registration id unchanged.
        if (message.getResultCode() == 0L) {
            switch (command) {
                case "register":
                    PushClient2.getInstance().setRegId(cmdArg1);
                    break;
            }
        }
    }
}
