/*
 * Wraps a raw JSON reply and parses it with fastjson on first use, keeping the parsed object.
 * Typed getters return -1 or null when the text does not parse. getCode picks the status from one
 * of three field names, and isSuccess compares it with "0". A separate extras map carries values
 * attached by callers, apart from the JSON.
 */
package cn.com.valvirio.mms.core;

import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsonResponse {

    private String json;
    /**
     * Cached only after a parse that yields an object; a failed parse is retried on every call.
     */
    private JSONObject parsedJson;
    private SimpleArrayMap<String, Object> extras;

    public JsonResponse(String json) {
        this.json = json;
    }

    /**
     * Leaves json null and ignores what, so getCode returns "-1" and isSuccess is false.
     */
    public JsonResponse(int what) {}

    public <T> T get(String key) {
        // Returns null until something has been put.
        if (extras == null || extras.isEmpty()) return null;
        return (T) extras.get(key);
    }

    public void put(String key, Object value) {
        if (extras == null) extras = new SimpleArrayMap<>(3);
        extras.put(key, value);
    }

    public boolean isSuccess() {
        // Success means the resolved code is "0"; e.g. {"returnCode":"0"} counts, because code is
        // absent.
        return "0".equals(getCode());
    }

    public String getCode() {
        JSONObject jsonObject = getJsonObject();
        if (jsonObject == null) {
            return "-1";
        }
        // Checks code, then returnCode, then responseCode, and the first non-empty one wins; e.g.
        // {"code":"","returnCode":"7"} gives "7". With none of them, or unparsable text, the
        // result is "-1".
        String code = jsonObject.getString("code");
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        code = jsonObject.getString("returnCode");
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        code = jsonObject.getString("responseCode");
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        return "-1";
    }

    public String getJson() {
        return json;
    }

    public JSONObject getJsonObject() {
        if (parsedJson == null) {
            try {
                parsedJson = JSON.parseObject(json);
            } catch (RuntimeException e) {
                // Returns null without caching, so later calls try the parse again.
                return null;
            }
        }
        return parsedJson;
    }

    public String getString(String key) {
        JSONObject jsonObject = getJsonObject();
        return jsonObject == null ? null : jsonObject.getString(key);
    }

    public int getInt(String key) {
        JSONObject jsonObject = getJsonObject();
        // -1 marks only an unparsable document; for a parsed one the fastjson lookup decides the
        // value of a missing key.
        return jsonObject == null ? -1 : jsonObject.getIntValue(key);
    }

    public Integer getInteger(String key) {
        JSONObject jsonObject = getJsonObject();
        return jsonObject == null? null : jsonObject.getInteger(key);
    }

    public long getLong(String key) {
        JSONObject jsonObject = getJsonObject();
        return jsonObject == null? -1L : jsonObject.getLongValue(key);
    }

    public Long getLongBoxed(String key) {
        JSONObject jsonObject = getJsonObject();
        return jsonObject == null? null : jsonObject.getLong(key);
    }

    public byte getByte(String key) {
        Byte byteBoxed = getByteBoxed(key);
        // -1 whenever the boxed lookup gives null, whether from unparsable text or an absent
        // value.
        return byteBoxed == null? -1 : byteBoxed;
    }

    public Byte getByteBoxed(String key) {
        JSONObject jsonObject = getJsonObject();
        return jsonObject == null? null : jsonObject.getByte(key);
    }

    public JSONArray getJsonArray(String key) {
        JSONObject jsonObject = getJsonObject();
        return jsonObject == null? null : jsonObject.getJSONArray(key);
    }

    public void copyFrom(JsonResponse another) {
        // Shares the text and the parsed object; extras are not copied.
        this.json = another.json;
        this.parsedJson = another.parsedJson;
    }
}
