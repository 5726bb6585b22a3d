package com.valvirio.vdk.util.collection;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Small helpers for collections, maps and arrays. The visiting methods walk the elements in
 * iteration order and stop as soon as a visitor returns true.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    public static <K, V> Map<K, V> newMap(int initialCapacity) {
        return new HashMap<>(initialCapacity);
    }

    public static <T> Set<T> newSet() {
        return new HashSet<>();
    }

    /**
     * Visits each element until the visitor returns true.
     */
    public static <T> void traverse(Collection<? extends T> collection, Visitor<T> visitor) {
        if (isEmpty(collection) || visitor == null) {
            return;
        }
        for (T item : collection) {
            if (visitor.visit(item)) {
                break;
            }
        }
    }

    public static <T> void forEach(Collection<? extends T> collection, Visitor<T> visitor) {
        traverse(collection, visitor);
    }

    public static <T> void forEachWhile(Collection<? extends T> collection, Visitor<T> visitor) {
        traverse(collection, visitor);
    }

    /**
     * Visits each entry until the visitor returns true.
     */
    public static <K, V> void forEachEntry(Map<K, V> map, EntryVisitor<K, V> visitor) {
        if (isEmpty(map) || visitor == null) {
            return;
        }
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (visitor.visit(entry.getKey(), entry.getValue())) {
                break;
            }
        }
    }

    public static <K, V> void forEach(Map<K, V> map, EntryVisitor<K, V> visitor) {
        forEachEntry(map, visitor);
    }

    public interface Visitor<T> {
        /**
         * @return true to stop visiting
         */
        boolean visit(T item);
    }

    public interface EntryVisitor<K, V> {
        /**
         * @return true to stop visiting
         */
        boolean visit(K key, V value);
    }
}
