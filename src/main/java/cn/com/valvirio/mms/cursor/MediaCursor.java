/*
 * Wraps a media cursor with position-based getters and keeps a list of selected media ids beside
 * it. setSelected creates the list on first use. setSelectedIds stores the caller's list itself,
 * so later changes are seen through both references. query returns null, so rows come only from
 * the constructor's cursor.
 */
package cn.com.valvirio.mms.cursor;

import android.database.Cursor;

import java.util.ArrayList;

import cn.com.valvirio.mms.core.CursorWrapper;

public class MediaCursor extends CursorWrapper {

    private ArrayList<Integer> selectedIds;

    public MediaCursor(Cursor cursor) {
        super(cursor);
    }

    @Override
    public Cursor query(String selection, String... args) {
        return null;
    }

    public int getId() {
        return getInt(0);
    }

    public long getDate() {
        return getLong(1);
    }

    public String getTitle() {
        return getString(2);
    }

    public String getDisplayName() {
        return getString(3);
    }

    public String getPath() {
        return getString(4);
    }

    public ArrayList<Integer> getSelectedIds() {
        if (selectedIds != null) {
            return selectedIds;
        }
        return null;
    }

    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void clearSelection() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    /**
     * A null list counts as zero selected.
     */
    public int getSelectedCount() {
        return selectedIds == null ? 0 : selectedIds.size();
    }

    /**
     * The id is boxed, so remove(Integer) removes by value, not by index. The contains check keeps
     * ids unique: calling setSelected(3, true) twice still leaves one 3.
     */
    public void setSelected(Integer id, boolean selected) {
        if (selected) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        } else if (selectedIds != null) {
            selectedIds.remove(id);
        }
    }

    public boolean isSelected(Integer id) {
        return selectedIds != null && selectedIds.indexOf(id) >= 0;
    }

    public boolean isCurrentSelected() {
        return isSelected(getId());
    }
}
