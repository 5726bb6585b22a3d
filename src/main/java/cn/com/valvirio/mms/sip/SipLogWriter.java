/*
 * Sends the message text of each pjsua2 log entry to the app debug log under a fixed tag.
 */
package cn.com.valvirio.mms.sip;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;
import org.xutils.common.util.LogUtil;

public class SipLogWriter extends LogWriter {
    @Override
    public void write(LogEntry entry) {
        LogUtil.d("[SipLogWriter] " + entry.getMsg());
    }
}
