/*
 * Sends a text message without showing any screen, taking the recipient from the intent's smsto
 * data string and the text from EXTRA_TEXT.
 */
package cn.com.valvirio.mms.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.com.valvirio.mms.helper.SmsDbHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.common.util.LogUtil;

/**
 * 无界面发送，快速回复消息。
 */
public class HeadlessSmsSendService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Example: data "smsto:%2B1%20555" decodes to "smsto:+1 555", then loses the plus and the
     * space to become "smsto:1555", and the part after the colon, "1555", becomes the recipient. A
     * data string that does not start with smsto leaves mobile null, and nothing is sent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String dataString = intent.getDataString();
            String body = intent.getStringExtra(Intent.EXTRA_TEXT);
            String mobile = null;
            if (!TextUtils.isEmpty(dataString)) {
                try {
                    dataString = URLDecoder.decode(dataString, "utf-8");
                    dataString = dataString.replace("+", "");
                    dataString = dataString.replace(" ", "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (dataString.startsWith("smsto")) {
                    String[] split = dataString.split(":");
                    if (split.length > 1) {
                        mobile = split[1];
                    }
                }
            }
            LogUtil.i("body:" + body + ",mobile:" + mobile);
            // Sending needs a body, a recipient, and a thread id above zero for that address.
            if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(mobile)) {
                long threadId = SmsDbHelper.getThreadIdForAddresses(mobile);
                if (threadId > 0) {
                    SmsDbHelper.sendTextToMobiles(new String[]{mobile}, body, -1, threadId, false);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
