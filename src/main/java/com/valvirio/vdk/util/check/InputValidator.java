package com.valvirio.vdk.util.check;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of the login inputs: mobile number, verification code, password and Valvirio ID.
 */
public class InputValidator {
    /**
     * Returned by {@link #getValidCode(Intent)} when no code was found.
     */
    private static final String UNKNOWN_CODE = "unknow";

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
    private static final Pattern VALID_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern VALID_CODE_IN_TEXT = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 16;

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    /**
     * A verification code of 4 to 6 digits.
     */
    public static boolean isValidCode(String text) {
        return text != null && VALID_CODE.matcher(text).matches();
    }

    /**
     * 6 to 16 characters.
     */
    public static boolean isValidPassword(String text) {
        return text != null
                && text.length() >= PASSWORD_MIN_LENGTH
                && text.length() <= PASSWORD_MAX_LENGTH;
    }

    /**
     * A Valvirio ID is the e-mail address of the account.
     */
    public static boolean isValvirioIdValid(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Reads the messages of an SMS_RECEIVED broadcast and returns the first run of 4 to 6 digits,
     * or {@link #UNKNOWN_CODE} when there is none.
     */
    public static String getValidCode(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return UNKNOWN_CODE;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return UNKNOWN_CODE;
        }
        String format = extras.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, format);
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = VALID_CODE_IN_TEXT.matcher(body);
        return matcher.find() ? matcher.group(1) : UNKNOWN_CODE;
    }
}
