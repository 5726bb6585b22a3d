/*
 * Supplies DiffUtil with thread list changes. Threads are matched by id, and their contents are
 * compared with SmsThreadEntity.equals.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.entity.SmsThreadEntity;

import java.util.List;

/**
 * 短信会话列表的diff改变回调
 */
public class SmsThreadDiffCallback extends DiffUtil.Callback {

    private List<SmsThreadEntity> oldList;
    private List<SmsThreadEntity> newList;

    public SmsThreadDiffCallback(List<SmsThreadEntity> oldList, List<SmsThreadEntity> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as size 0.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Id alone decides identity; differences in any other field are left to
        // areContentsTheSame.
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }
}
