package cn.com.valvirio.mms.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Distinct strings in insertion order, readable by index.
 */
public class StringSparseSet {

    private final List<String> values;
    private final Set<String> index;

    public StringSparseSet() {
        this(10);
    }

    public StringSparseSet(int capacity) {
        values = new ArrayList<>(capacity);
        index = new HashSet<>(capacity);
    }

    /**
     * False when the string is already there.
     */
    public boolean add(String value) {
        if (!index.add(value)) {
            return false;
        }
        return values.add(value);
    }

    public void addAll(StringSparseSet other) {
        if (other == null) {
            return;
        }
        for (int i = 0; i < other.size(); i++) {
            add(other.get(i));
        }
    }

    public boolean remove(String value) {
        return index.remove(value) && values.remove(value);
    }

    public boolean contains(String value) {
        return index.contains(value);
    }

    public String get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }
}
