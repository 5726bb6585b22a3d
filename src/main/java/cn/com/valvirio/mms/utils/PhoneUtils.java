package cn.com.valvirio.mms.utils;

import android.telephony.SmsMessage;

import com.valvirio.vdk.util.check.InputValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's input checks (mobile number, verification code, password, account) plus reading a
 * verification code out of received SMS PDUs.
 */
public class PhoneUtils extends InputValidator {

    private static final Pattern CODE_IN_TEXT = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    /**
     * The first run of 4 to 6 digits in the messages' text; null when there is none.
     */
    public static String getVerifyCode(Object[] pdus) {
        if (pdus == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE_IN_TEXT.matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }
}
