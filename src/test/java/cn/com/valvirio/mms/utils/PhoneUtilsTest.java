package cn.com.valvirio.mms.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneUtilsTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(PhoneUtils.isPhoneNumber("13812345678"));
        assertFalse(PhoneUtils.isPhoneNumber("10086"));
        assertFalse(PhoneUtils.isPhoneNumber("23812345678"));
        assertFalse(PhoneUtils.isPhoneNumber(null));
    }

    @Test
    public void codesAndPasswords() {
        assertTrue(PhoneUtils.isValidCode("1234"));
        assertTrue(PhoneUtils.isValidCode("123456"));
        assertFalse(PhoneUtils.isValidCode("123"));
        assertFalse(PhoneUtils.isValidCode("12a4"));
        assertTrue(PhoneUtils.isValidPassword("secret1"));
        assertFalse(PhoneUtils.isValidPassword("short"));
    }
}
