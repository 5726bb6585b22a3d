package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.valvirio.mms.config.MmsAction;

/**
 * Stands in for the app servers' gateway, {authUrl}/v1/msg/send: form or query fields
 * mouldeCode, funcCode, body and gatewaySessionID. The body is JSON text, URL-encoded once more
 * by the app's RequestClient. gatewaySessionID 1100700 marks protobuf bodies (protobuf-java-format
 * JSON), answered by the room module; every other call is dispatched on (mouldeCode, funcCode) to
 * the JSON handler a module registered, and answered with its JSON, whose result code goes out
 * as both "code" (read by the app) and "responseCode" (read by the login SDK).
 */
final class Gateway {
    static final long PROTOBUF_SESSION = 1100700L;

    interface JsonHandler {
        JSONObject handle(Call call);
    }

    interface ProtobufHandler {
        String handle(Call call);
    }

    /**
     * One call to the gateway.
     */
    static final class Call {
        final int module;
        final int func;
        final String body;
        final JSONObject json;
        /**
         * "https://host:port" of the stand-in as the caller addressed it.
         */
        final String origin;

        Call(int module, int func, String body, String origin) {
            this.module = module;
            this.func = func;
            this.body = body;
            this.json = parse(body);
            this.origin = origin;
        }

        String str(String key) {
            return json.getString(key);
        }

        /**
         * The field as a mobile, -1 when it is none.
         */
        long mobile(String key) {
            return Accounts.mobile(str(key));
        }

        /**
         * The field's array as strings; empty when missing.
         */
        List<String> strings(String key) {
            List<String> list = new ArrayList<>();
            Object value = json.get(key);
            if (value instanceof JSONArray) {
                for (Object item : (JSONArray) value) {
                    list.add(String.valueOf(item));
                }
            } else if (value instanceof String && !((String) value).isEmpty()) {
                String text = (String) value;
                if (text.startsWith("[")) {
                    for (Object item : JSON.parseArray(text)) {
                        list.add(String.valueOf(item));
                    }
                } else {
                    for (String item : text.split(",")) {
                        list.add(item.trim());
                    }
                }
            }
            return list;
        }

        private static JSONObject parse(String body) {
            try {
                JSONObject object = JSON.parseObject(body);
                return object == null ? new JSONObject() : object;
            } catch (RuntimeException e) {
                return new JSONObject();
            }
        }
    }

    private final Map<String, JsonHandler> handlers = new HashMap<>();
    private ProtobufHandler protobuf;

    void on(MmsAction action, JsonHandler handler) {
        on(action.getKind(), action.getLevel(), handler);
    }

    void on(int module, int func, JsonHandler handler) {
        handlers.put(module + "_" + func, handler);
    }

    void onProtobuf(ProtobufHandler handler) {
        this.protobuf = handler;
    }

    static JSONObject ok() {
        return fail("0");
    }

    static JSONObject fail(String code) {
        JSONObject result = new JSONObject(true);
        result.put("code", code);
        return result;
    }

    /**
     * The reply text for the request's fields.
     */
    String handle(Map<String, String> params, String origin) throws UnsupportedEncodingException {
        int module = toInt(params.get("mouldeCode"));
        int func = toInt(params.get("funcCode"));
        String body = params.get("body");
        if (body == null) {
            body = "";
        }
        while (body.startsWith("%")) {
            body = URLDecoder.decode(body, "UTF-8");
        }
        Call call = new Call(module, func, body, origin);
        if (toLong(params.get("gatewaySessionID")) == PROTOBUF_SESSION && protobuf != null) {
            return protobuf.handle(call);
        }
        JsonHandler handler = handlers.get(module + "_" + func);
        JSONObject result = handler == null ? fail("1000") : handler.handle(call);
        if (!result.containsKey("responseCode")) {
            result.put("responseCode", result.get("code"));
        }
        return result.toJSONString();
    }

    private static int toInt(String text) {
        return (int) toLong(text);
    }

    private static long toLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
