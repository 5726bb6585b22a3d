package com.valvirio.vdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.util.common.ByteStringCodec;
import com.valvirio.vdk.util.security.PasswordEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.providers.IncomingSms;

/**
 * The rules the login jobs (B1-B7) rest on: input checks, the code read from an SMS, the password
 * digest and the hex codec.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInputRulesTest {

    @Test
    public void inputsAreCheckedAsTheLoginScreensNeed() {
        assertTrue(InputValidator.isPhoneNumber("13812345678"));
        assertFalse(InputValidator.isPhoneNumber("23812345678"));
        assertFalse(InputValidator.isPhoneNumber("1381234567"));
        assertTrue(InputValidator.isValidCode("4821"));
        assertFalse(InputValidator.isValidCode("482"));
        assertFalse(InputValidator.isValidPassword("12345"));
        assertFalse(InputValidator.isValidPassword("12345678901234567"));
        assertTrue(InputValidator.isValvirioIdValid("user@example.com"));
        assertFalse(InputValidator.isValvirioIdValid("user"));
    }

    @Test
    public void theCodeIsReadFromTheSmsBroadcast() {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", IncomingSms.pdus("10690000", "Your code is 583920, valid 5 min", 0L))
                .putExtra("format", "3gpp");
        assertEquals("583920", InputValidator.getValidCode(sms));
        assertEquals("unknow", InputValidator.getValidCode(new Intent()));
    }

    @Test
    public void passwordDigestAndHexCodec() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", PasswordEncryptor.encrypt("123456"));
        byte[] bytes = {0, 15, (byte) 0x80, (byte) 0xff};
        assertEquals("000f80ff", ByteStringCodec.bytesToHex(bytes));
        assertArrayEquals(bytes, ByteStringCodec.hexToBytes("000F80ff"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void oddHexIsRefused() {
        ByteStringCodec.hexToBytes("abc");
    }
}
