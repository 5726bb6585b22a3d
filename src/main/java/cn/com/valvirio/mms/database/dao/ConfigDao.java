/*
 * Key-value settings stored as ConfigDto rows, where every value is kept as a string and the typed
 * getters parse it back. Writes go through saveOrUpdate. Reads find the first row whose key column
 * matches. The typed getters fall back to the caller's default when the key is missing, blank or
 * unparsable.
 */
package cn.com.valvirio.mms.database.dao;

import android.text.TextUtils;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ConfigDto;

import com.alibaba.fastjson.JSON;

import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;

public class ConfigDao extends DBHelper {

    /**
     * Returns defValue only when no row matches; a row that exists but holds a null value returns
     * null.
     */
    public static String getValue(String key, String defValue) {
        ConfigDto configDto = findFirst(ConfigDto.class, WhereBuilder.b("key", "=", key));
        return (configDto != null) ? configDto.getValue() : defValue;
    }

    public static String getValue(String key) {
        return getValue(key, null);
    }

    public static boolean save(String key, String value) {
        return saveOrUpdate(new ConfigDto(key, value));
    }

    /** 存Long型 */
    public static boolean save(String key, long value) {
        return saveOrUpdate(new ConfigDto(key, String.valueOf(value)));
    }

    /** 存Int型 */
    public static boolean save(String key, int value) {
        return save(key, String.valueOf(value));
    }

    public static boolean delete(String key) {
        return delete(ConfigDto.class, key);
    }

    /** get int value */
    public static int getInt(String key, int defaultValue) {
        try {
            String value = getValue(key, null);
            if (value != null && !value.trim().isEmpty()) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return defaultValue;
    }

    /** get long value */
    public static long getLong(String key, long defaultValue) {
        try {
            String value = getValue(key, null);
            if (value != null && !value.trim().isEmpty()) {
                return Long.parseLong(value);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return defaultValue;
    }

    /** get byte value */
    public static byte getByte(String key, byte defaultValue) {
        try {
            String value = getValue(key, null);
            if (value != null && !value.trim().isEmpty()) {
                return Byte.parseByte(value);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return defaultValue;
    }

    /** set boolean value */
    public static void putBoolean(String key, boolean value) {
        // Stored as "1" or "0" so that getBoolean can compare against "1".
        save(key, value ? "1" : "0");
    }

    /** get boolean value */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Any non-blank value other than exactly "1" ("true", "0", "yes") returns false rather than
     * defaultValue.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            String value = getValue(key, null);
            if (value != null && !value.trim().isEmpty()) {
                return "1".equals(value);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return defaultValue;
    }

    public static boolean saveJsonString(String key, Object object) {
        // A null object is stored as an empty string, which getObjectFromJson treats as absent and
        // turns into null.
        return save(key, object == null ? "" : JSON.toJSONString(object));
    }

    public static <T> T getObjectFromJson(String key, Class<T> clazz) {
        String json = getValue(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }
}
