/*
 * Tracks edit mode and the set of checked list positions, which are stored as keys of a
 * SparseIntArray created on the first check.
 */
package cn.com.valvirio.mms.entity;

import android.util.SparseIntArray;

import java.io.Serializable;

public class ForwardEditParams implements Serializable{

    private boolean isEditor;
    private SparseIntArray sparseArray;

    public boolean isEditor() {
        return isEditor;
    }

    public void setEditor(boolean isEditor) {
        this.isEditor = isEditor;
    }

    /**
     * Returns null until a position is first checked.
     */
    public SparseIntArray getCheckedArray() {
        if (sparseArray != null) {
            return sparseArray;
        }
        return null;
    }

    public void clearCheckedArray() {
        if (sparseArray != null) {
            sparseArray.clear();
        }
    }

    /**
     * Stores the position as both key and value, and only the key is ever tested. Re-checking just
     * overwrites the entry, so a position is never held twice.
     */
    public void setChecked(int position, boolean isChecked) {
        if (isChecked) {
            if (sparseArray == null) sparseArray = new SparseIntArray();
            sparseArray.put(position, position);
        } else if (sparseArray != null){
            sparseArray.delete(position);
        }
    }

    public boolean isChecked(int position) {
        if (sparseArray != null ) {
            return sparseArray.indexOfKey(position) >= 0;
        }
        return false;
    }
}
