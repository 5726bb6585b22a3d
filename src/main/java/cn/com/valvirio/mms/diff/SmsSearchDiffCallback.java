/*
 * Supplies DiffUtil with search results. A result is matched by thread id and compared with the
 * entity's own equals, so what counts as changed is decided by SmsSearchEntity.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.entity.SmsSearchEntity;

import java.util.List;

/**
 * 短信搜索结果列表的diff改变回调
 */
public class SmsSearchDiffCallback extends DiffUtil.Callback {

    private List<SmsSearchEntity> oldList;
    private List<SmsSearchEntity> newList;

    public SmsSearchDiffCallback(List<SmsSearchEntity> oldList, List<SmsSearchEntity> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        SmsSearchEntity oldEntity = oldList.get(oldItemPosition);
        SmsSearchEntity newEntity = newList.get(newItemPosition);
        // Thread id alone identifies a result, so a result in the same thread whose other fields
        // differ is reported as changed, not replaced.
        return oldEntity.getThreadId() == newEntity.getThreadId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }
}
