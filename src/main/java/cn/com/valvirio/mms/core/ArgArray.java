/*
 * Fixed-length holder of untyped values that are read back through an unchecked generic cast; the
 * forms without an index use slot zero.
 */
package cn.com.valvirio.mms.core;

public class ArgArray {

    private Object[] values;

    public ArgArray() { this(1); }

    public ArgArray(int length) {
        values = new Object[length];
    }

    public <T> T get() {
        return getAt(0);
    }

    public <T> T getAt(int index) {
        return (T) values[index];
    }

    public void set(Object value) {
        setAt(0, value);
    }

    public void setAt(int index, Object value) {
        // A write past the end is silently dropped, while a read past the end throws.
        if (index < values.length) {
            values[index] = value;
        }
    }

}
