package cn.com.valvirio.mms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.Test;

public class CursorWrapperTest {

    static class Names extends CursorWrapper {
        int queries;
        String lastSelection;

        Names(boolean load) {
            super(load);
        }

        @Override
        public Cursor query(String selection, String... args) {
            queries++;
            lastSelection = selection;
            MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
            for (int i = 0; i < queries; i++) {
                cursor.addRow(new Object[]{"n" + i});
            }
            return cursor;
        }

        @Override
        protected String getSelection() {
            return "name IS NOT NULL";
        }
    }

    @Test
    public void unloadedWrapperReadsAsEmpty() {
        Names names = new Names(false);
        assertEquals(0, names.queries);
        assertEquals(0, names.getCount());
        assertFalse(names.moveToFirst());
        assertTrue(names.isClosed());
    }

    @Test
    public void reloadQueriesAgainAndSwapsTheDelegate() {
        Names names = new Names(false);
        names.reload();
        assertEquals(1, names.getCount());
        assertEquals("name IS NOT NULL", names.lastSelection);
        Cursor first = names.getCursor();
        names.reload();
        assertEquals(2, names.getCount());
        assertTrue(first.isClosed());
        assertTrue(names.moveToPosition(1));
        assertEquals("n1", names.getString(0));
    }

    @Test
    public void setCursorSwapsWithoutClosing() {
        Names names = new Names(true);
        Cursor old = names.getCursor();
        MatrixCursor other = new MatrixCursor(new String[]{"name"});
        other.addRow(new Object[]{"x"});
        other.addRow(new Object[]{"y"});
        names.setCursor(other);
        assertFalse(old.isClosed());
        assertEquals(2, names.getCount());
        assertTrue(names.moveToLast());
        assertEquals("y", names.getString(names.getColumnIndex("name")));
    }
}
