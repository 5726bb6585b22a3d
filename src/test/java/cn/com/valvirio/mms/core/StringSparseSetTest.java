package cn.com.valvirio.mms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringSparseSetTest {

    @Test
    public void keepsDistinctStringsInOrder() {
        StringSparseSet set = new StringSparseSet();
        assertTrue(set.add("b"));
        assertTrue(set.add("a"));
        assertFalse(set.add("b"));
        assertEquals(2, set.size());
        assertEquals("b", set.get(0));
        assertEquals("a", set.get(1));
        assertTrue(set.remove("b"));
        assertFalse(set.contains("b"));
        assertEquals("a", set.get(0));
        StringSparseSet other = new StringSparseSet(2);
        other.add("a");
        other.add("c");
        set.addAll(other);
        assertEquals(2, set.size());
        assertEquals("c", set.get(1));
    }
}
