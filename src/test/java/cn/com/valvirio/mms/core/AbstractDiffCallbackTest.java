package cn.com.valvirio.mms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.valvirio.mms.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractDiffCallbackTest {

    /** Items are "id:content"; records what the diff reports. */
    static class Recorder extends AbstractDiffCallback {
        final List<String> oldList;
        final List<String> newList;
        final List<String> events = new ArrayList<>();

        Recorder(List<String> oldList, List<String> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldSize() {
            return oldList.size();
        }

        @Override
        public int getNewSize() {
            return newList.size();
        }

        @Override
        protected boolean areItemsTheSame(int o, int n) {
            return oldList.get(o).split(":")[0].equals(newList.get(n).split(":")[0]);
        }

        @Override
        protected boolean areContentsTheSame(int o, int n) {
            return oldList.get(o).equals(newList.get(n));
        }

        @Override
        protected void insertItems(int position, int count) {
            events.add("insert " + position + "+" + count);
        }

        @Override
        protected void removeItems(int position, int count) {
            events.add("remove " + position + "+" + count);
        }

        @Override
        protected void changeItem(int position, int count, Object payload) {
            events.add("change " + position + " new=" + newList.get((Integer) payload));
        }
    }

    @Test
    public void reportsRemovesAndChangesByOldPositionAndInsertsByNewPosition() {
        Recorder diff = new Recorder(Arrays.asList("1:a", "2:b", "3:c"), Arrays.asList("1:a", "3:x", "4:d"));
        TaskExecutor.calculateDiff(diff).dispatchUpdatesTo(diff);
        assertTrue(diff.isChanged());
        // Removes and changes give positions in the old list, inserts in the new list.
        assertEquals(Arrays.asList("change 2 new=3:x", "remove 1+1", "insert 2+1"), diff.events);
    }

    @Test
    public void eachOldRowMatchesOneNewRowAtMost() {
        // A moved row is a remove and an insert, so copies that match one new row all go.
        Recorder moved = new Recorder(Arrays.asList("1:a", "2:b"), Arrays.asList("2:b", "1:a"));
        TaskExecutor.calculateDiff(moved).dispatchUpdatesTo(moved);
        assertEquals(Arrays.asList("remove 1+1", "insert 0+1"), moved.events);

        Recorder copies = new Recorder(Arrays.asList("2:b", "4:d", "1:a", "1:a"), Arrays.asList("1:a", "2:b"));
        TaskExecutor.calculateDiff(copies).dispatchUpdatesTo(copies);
        assertEquals(Arrays.asList("remove 1+3", "insert 0+1"), copies.events);
    }

    @Test
    public void equalListsReportNothing() {
        Recorder diff = new Recorder(Arrays.asList("1:a", "2:b"), Arrays.asList("1:a", "2:b"));
        TaskExecutor.calculateDiff(diff).dispatchUpdatesTo(diff);
        assertFalse(diff.isChanged());
        assertEquals(0, diff.events.size());
    }
}
