/*
 * Selection state for an editable thread list: an edit-mode flag, a map from checked thread id to
 * its list position, a set of checked mobile numbers, the draft thread id list and a count. Both
 * selection collections are created lazily on the first check. Leaving edit mode through
 * setEditor(false) wipes the selection.
 */
package cn.com.valvirio.mms.entity;

import android.support.v4.util.LongSparseArray;

import cn.com.valvirio.mms.core.StringSparseSet;

import java.util.ArrayList;

public class SmsThreadEditEntity {
    private boolean isEditor;
    private LongSparseArray<Integer> sparseArray;
    private StringSparseSet sparseSet;
    private ArrayList<Long> draftThreadIdList;
    private int msgNoticeCount; // 通知消息条数;

    public ArrayList<Long> getDraftThreadIdList() {
        return draftThreadIdList;
    }

    public void setDraftThreadIdList(ArrayList<Long> draftThreadIds) {
        this.draftThreadIdList = draftThreadIds;
    }

    /**
     * Null input is ignored. Only the edit flag and the two selection collections are taken, and
     * they are taken by reference, so both instances then share the same map and set. The draft id
     * list and the count stay as they were.
     */
    public void copyData(SmsThreadEditEntity smsThreadEditEntity) {
        if (smsThreadEditEntity == null) {
            return;
        }
        this.isEditor = smsThreadEditEntity.isEditor();
        this.sparseArray = smsThreadEditEntity.getCheckedList();
        this.sparseSet = smsThreadEditEntity.getCheckedMobile();
    }

    public boolean isEditor() {
        return isEditor;
    }

    /**
     * Turning edit mode off clears the selection; turning it on leaves any earlier selection in
     * place.
     */
    public void setEditor(boolean editor) {
        isEditor = editor;
        if (!isEditor) {
            clearCheckedList();
        }
    }

    public LongSparseArray<Integer> getCheckedList() {
        return sparseArray;
    }

    public StringSparseSet getCheckedMobile() {
        return sparseSet;
    }

    /**
     * The id map is emptied in place and kept, while the mobile set is dropped to null and rebuilt
     * by the next checked mobile.
     */
    public void clearCheckedList() {
        if (sparseArray != null) {
            sparseArray.clear();
        }
        if (sparseSet != null) {
            sparseSet = null;
        }
    }

    /**
     * Ids of zero or below are ignored. Checking the same id twice keeps only the latest position,
     * so put(5, 2) followed by put(5, 7) leaves 5 mapped to 7.
     */
    public void setDelChecked(Long id, boolean isChecked, int position) {
        if (id <= 0) {
            return;
        }
        if (isChecked) {
            if (sparseArray == null)
                sparseArray = new LongSparseArray<>();
            sparseArray.put(id, position);
        } else {
            if (sparseArray != null) {
                sparseArray.delete(id);
            }
        }
    }

    /**
     * The id only gates the call: ids of zero or below are ignored, and only the mobile string is
     * ever stored or removed.
     */
    public void setDelCheckedMobile(Long id, boolean isChecked, String mobile) {
        if (id <= 0) {
            return;
        }
        if (isChecked) {
            if (sparseSet == null)
                sparseSet = new StringSparseSet();
            sparseSet.add(mobile);
        } else {
            if (sparseSet != null) {
                sparseSet.remove(mobile);
            }
        }
    }

    /**
     * False before anything has been checked, because the map is still null.
     */
    public boolean isChecked(Long id) {
        return sparseArray != null && sparseArray.indexOfKey(id) >= 0;
    }

    public int getMsgNoticeCount() {
        return msgNoticeCount;
    }

    public void setMsgNoticeCount(int msgNoticeCount) {
        this.msgNoticeCount = msgNoticeCount;
    }
}
