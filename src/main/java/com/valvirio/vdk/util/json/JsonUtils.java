package com.valvirio.vdk.util.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * JSON text helpers on top of fastjson.
 */
public class JsonUtils {

    /**
     * Parses the text into the class. An empty text gives a new, empty instance of the class.
     */
    public static <T> T parseObject(String text, Class<T> clazz) throws InstantiationException, IllegalAccessException {
        if (TextUtils.isEmpty(text)) {
            return clazz.newInstance();
        }
        return JSON.parseObject(text, clazz);
    }

    /**
     * Indents the JSON text for logging. Text that is not JSON is returned as it is.
     */
    public static String prettyPrint(String text) {
        try {
            return JSON.toJSONString(JSON.parse(text), true);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
