/*
 * Turns an alarm broadcast into an app event. The event code comes from the opt_what extra and the
 * payload from ext_data, and the repeat settings are read from the same intent.
 */
package cn.com.valvirio.mms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

@Deprecated
public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (x.isDebug()) {
            LogUtil.d("AlarmReceiver running... \n" + StringUtils.bundleToString(intent.getExtras()));
        }
        // Without an opt_what extra the event code falls back to 100001, and a missing ext_data is
        // sent on as null.
        EventSender.send(intent.getIntExtra("opt_what", 100001),
                intent.getStringExtra("ext_data"));
        int repeat = intent.getIntExtra("repeat_times",0);
        int count = intent.getIntExtra("repeat_count",0);
        if(repeat > 0 && count < repeat){
            long delay = intent.getLongExtra("delay_time", 0);
        }
    }
}
