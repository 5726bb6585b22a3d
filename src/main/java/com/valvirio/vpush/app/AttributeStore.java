/*
 * Thread-safe key-value bag for arbitrary attributes: the map is created lazily on the first put
 * and can be exported as JSON.
 */
package com.valvirio.vpush.app;

import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class AttributeStore {

    private ArrayMap<String, Object> values;

    public synchronized void put(String key, Object value) {
        if (values == null) {
            values = new ArrayMap<>();
        }
        values.put(key, value);
    }

    public <T> T get(String key) {
        return get(key, null);
    }

    /**
     * Returns defVal only when the key is absent; a key stored with null yields null. The cast is
     * unchecked, so a wrong T fails with ClassCastException at the caller's assignment.
     */
    public synchronized <T> T get(String key, T defVal) {
        if (values != null && values.containsKey(key)) {
            return (T) values.get(key);
        }
        return defVal;
    }

    /**
     * Excluded from serialization so that the debug JSON in toString skips this derived string.
     */
    @JSONField(serialize = false)
    public String getDataJsonString() {
        return JSON.toJSONString(values);
    }

    @Override
    public String toString() {
        if (ValvirioApp.isDebug()) {
            return JSON.toJSONString(this, true);
        } else {
            return super.toString();
        }
    }
}
