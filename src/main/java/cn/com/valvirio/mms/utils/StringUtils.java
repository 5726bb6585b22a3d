package cn.com.valvirio.mms.utils;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String helpers: parsing with defaults, pinyin for search and index letters, masking, file names
 * and log formatting.
 */
public class StringUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    private static final Pattern NUMBER = Pattern.compile("^\\+?\\d+$");
    private static final Pattern FILE_NAME_ILLEGAL = Pattern.compile("[\\\\/:*?\"<>|\\r\\n\\t]");
    private static final int LOG_MAX_LENGTH = 4000;
    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();

    static {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null, empty or whitespace only.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }

    /**
     * 0 when the text is not a number.
     */
    public static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 0 when the text is not a number.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static byte parseByte(String text, byte defaultValue) {
        try {
            return Byte.parseByte(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Digits with an optional leading "+".
     */
    public static boolean isValidNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /**
     * Full pinyin without tones, upper case, as the searches compare it with their upper-cased
     * query; other characters are kept as they are. Null gives "".
     */
    public static String toPinyin(String text) {
        return pinyin(text, false);
    }

    /**
     * The first letter of each character's pinyin, upper case; other characters are kept as they
     * are.
     */
    public static String toPinyinInitials(String text) {
        return pinyin(text, true);
    }

    private static String pinyin(String text, boolean initialsOnly) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() * (initialsOnly ? 1 : 6));
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] spellings = null;
            try {
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN_FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format is fixed above and valid.
            }
            if (spellings == null || spellings.length == 0) {
                sb.append(c);
            } else if (initialsOnly) {
                sb.append(spellings[0].charAt(0));
            } else {
                sb.append(spellings[0]);
            }
        }
        return sb.toString();
    }

    /**
     * The index letter of a spelled name or label: its first letter in upper case, "_" when it
     * does not start with a Latin letter.
     */
    public static String toSortLabel(String spelling) {
        if (spelling != null && spelling.length() > 0) {
            char c = Character.toUpperCase(spelling.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "_";
    }

    /**
     * True when the text contains the keyword, ignoring case. Null on either side gives false.
     */
    public static boolean matches(String keyword, String text) {
        if (keyword == null || text == null) {
            return false;
        }
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /**
     * Hides the middle: "13812345678" gives "138****5678"; a text shorter than 7 keeps its first
     * character only.
     */
    public static String mask(String text) {
        if (isEmpty(text)) {
            return text;
        }
        int length = text.length();
        int head = length >= 7 ? 3 : 1;
        int tail = length >= 7 ? 4 : 0;
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < length - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(length - tail)).toString();
    }

    /**
     * A name that is a mobile number is masked; other names stay as they are.
     */
    public static String formatName(String name) {
        return PhoneUtils.isPhoneNumber(name) ? mask(name) : name;
    }

    /**
     * Null becomes "", so stored and read values compare equal.
     */
    public static String normalize(String text) {
        return text == null ? "" : text;
    }

    /**
     * Characters a file name cannot hold become "_". Null gives "".
     */
    public static String normalizeFileName(String fileName) {
        return fileName == null ? "" : FILE_NAME_ILLEGAL.matcher(fileName).replaceAll("_");
    }

    /**
     * The subject of an MMS snippet, null when it has none. A subject that came in as Latin-1
     * bytes of UTF-8 text is decoded again.
     */
    public static String getMmsSubject(String snippet) {
        if (isEmpty(snippet)) {
            return null;
        }
        for (int i = 0; i < snippet.length(); i++) {
            if (snippet.charAt(i) > 0xFF) {
                return snippet;
            }
        }
        String decoded = new String(snippet.getBytes(ISO_8859_1), UTF_8);
        return decoded.indexOf('\uFFFD') >= 0 ? snippet : decoded;
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(UTF_8);
    }

    public static String fromBytes(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    /**
     * Anything but letters, digits, spaces, "_", "-" and "." is illegal in a name.
     */
    public static boolean hasIllegalCharacters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '_' && c != '-' && c != '.') {
                return true;
            }
        }
        return false;
    }

    /**
     * The text to match a search pattern against; null gives "".
     */
    public static String toSearchText(String text) {
        return text == null ? "" : text;
    }

    public static JSONObject parseJson(String json) {
        return JSON.parseObject(json);
    }

    public static String cursorToString(Cursor cursor) {
        return DatabaseUtils.dumpCursorToString(cursor);
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("Bundle{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 7) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    /**
     * Long texts are cut to the length a log line holds.
     */
    public static String formatForLog(String text) {
        if (text == null || text.length() <= LOG_MAX_LENGTH) {
            return text;
        }
        return text.substring(0, LOG_MAX_LENGTH) + "...(" + text.length() + " chars)";
    }
}
