/*
 * Immutable pairing of a string key with an arbitrary value, plus a check for whether that value
 * is a file.
 */
package com.valvirio.vdk.base.entity;

import java.io.File;

public class KeyValueEntry {

    private String key;
    private Object value;

    public KeyValueEntry(String mKey, Object mValue) {
        this.key = mKey;
        this.value = mValue;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean isFile(){
        // Requires a non-null value because getClass is called on it, and File subclasses also
        // count as files.
        return File.class.isAssignableFrom(value.getClass());
    }

    @Override
    public String toString() {
        return "mKey : " + key + " , mValue : " + value;
    }
}
