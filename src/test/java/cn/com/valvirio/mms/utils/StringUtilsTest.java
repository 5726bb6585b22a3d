package cn.com.valvirio.mms.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void pinyinSpellsChineseUpperCaseAndKeepsOtherCharacters() {
        assertEquals("ZHANGSAN", StringUtils.toPinyin("张三"));
        assertEquals("ZS", StringUtils.toPinyinInitials("张三"));
        assertEquals("liA1", StringUtils.toPinyin("li阿1"));
        assertEquals("", StringUtils.toPinyin(null));
    }

    @Test
    public void sortLabelIsUpperCaseLetterOrUnderscore() {
        assertEquals("Z", StringUtils.toSortLabel(StringUtils.toPinyin("张三")));
        assertEquals("B", StringUtils.toSortLabel("bob"));
        assertEquals("_", StringUtils.toSortLabel("123"));
        assertEquals("_", StringUtils.toSortLabel("#"));
        assertEquals("_", StringUtils.toSortLabel(null));
    }

    @Test
    public void matchesIgnoresCaseAndNulls() {
        assertTrue(StringUtils.matches("ZS", "zhangsan zs"));
        assertTrue(StringUtils.matches("san", "ZhangSan"));
        assertFalse(StringUtils.matches("li", "zhangsan"));
        assertFalse(StringUtils.matches("a", null));
        assertFalse(StringUtils.matches(null, "a"));
    }

    @Test
    public void numbersParseWithDefaults() {
        assertEquals(13812345678L, StringUtils.toLong("13812345678"));
        assertEquals(0L, StringUtils.toLong("abc"));
        assertEquals(0L, StringUtils.toLong(null));
        assertEquals(42, StringUtils.parseInt(" 42 "));
        assertEquals(0, StringUtils.parseInt(""));
        assertEquals((byte) 3, StringUtils.parseByte("x", (byte) 3));
        assertEquals((byte) 5, StringUtils.parseByte("5", (byte) 3));
        assertTrue(StringUtils.isValidNumber("+8613812345678"));
        assertTrue(StringUtils.isValidNumber("1008610010"));
        assertFalse(StringUtils.isValidNumber("10086a"));
        assertFalse(StringUtils.isValidNumber(""));
    }

    @Test
    public void maskHidesTheMiddle() {
        assertEquals("138****5678", StringUtils.mask("13812345678"));
        assertEquals("张*", StringUtils.mask("张三"));
        assertEquals("138****5678", StringUtils.formatName("13812345678"));
        assertEquals("张三", StringUtils.formatName("张三"));
    }

    @Test
    public void fileNamesAndSubjects() {
        assertEquals("a_b_c.txt", StringUtils.normalizeFileName("a/b:c.txt"));
        assertEquals("", StringUtils.normalizeFileName(null));
        assertNull(StringUtils.getMmsSubject(""));
        assertEquals("主题", StringUtils.getMmsSubject("主题"));
        String latin1 = new String("主题".getBytes(java.nio.charset.Charset.forName("UTF-8")), java.nio.charset.Charset.forName("ISO-8859-1"));
        assertEquals("主题", StringUtils.getMmsSubject(latin1));
        assertEquals("plain", StringUtils.getMmsSubject("plain"));
    }
}
