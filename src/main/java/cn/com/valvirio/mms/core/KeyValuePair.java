package cn.com.valvirio.mms.core;

/**
 * One request parameter: a key and a value of any type (RequestClient writes the pairs as JSON).
 */
public class KeyValuePair {

    private final String key;
    private final Object value;

    public KeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
