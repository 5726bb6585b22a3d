/*
 * Reconciles stored circle messages with newly fetched ones through CircleMessageDao. A message is
 * identified by the combination of mobile, group name, type, local mobile and date rather than by
 * a single key. Pairs that match are then compared on further fields, and the AbstractDiffCallback
 * hooks turn insertions, removals and changes into save, delete and update calls.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.CircleMessageDao;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 圈子消息diff改变回调
 */
public class CircleMessageDiffCallback extends AbstractDiffCallback {

    private List<CircleMessageDto> oldList;
    private List<CircleMessageDto> newList;

    public CircleMessageDiffCallback(List<CircleMessageDto> oldList, List<CircleMessageDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CircleMessageDto oldItem = oldList.get(oldItemPosition);
        CircleMessageDto newItem = newList.get(newItemPosition);
        // Date is part of identity, so the same message with a changed date counts as one removal
        // plus one insertion.
        return Objects.equals(oldItem.getMobile(), newItem.getMobile())
                && Objects.equals(oldItem.getGroupName(), newItem.getGroupName())
                && Objects.equals(oldItem.getType(), newItem.getType())
                && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                && Objects.equals(oldItem.getDate(), newItem.getDate());
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CircleMessageDto oldItem = oldList.get(oldItemPosition);
        CircleMessageDto newItem = newList.get(newItemPosition);
        // Besides the identity fields this compares getId, isOK, status and view type status; for
        // example, a change in status alone leads to an update of the existing row.
        return Objects.equals(oldItem.getId(), newItem.getId())
                && Objects.equals(oldItem.getDate(), newItem.getDate())
                && Objects.equals(oldItem.getGroupName(), newItem.getGroupName())
                && Objects.equals(oldItem.getIsOK(), newItem.getIsOK())
                && Objects.equals(oldItem.getMobile(), newItem.getMobile())
                && Objects.equals(oldItem.getStatus(), newItem.getStatus())
                && Objects.equals(oldItem.getType(), newItem.getType())
                && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                && Objects.equals(oldItem.getViewTypeStatus(), newItem.getViewTypeStatus());
    }

    @Override
    protected void insertItems(int start, int count) {
        // Collects newList items start through start+count-1 for a single save call.
        List<CircleMessageDto> dtos = new ArrayList<>(count);
        for (int i = start; i < start + count; i++) {
            dtos.add(newList.get(i));
        }
        CircleMessageDao.save(dtos);
    }

    @Override
    protected void removeItems(int start, int count) {
        // Deletes the same range taken as a view of oldList.
        CircleMessageDao.delete(oldList.subList(start, start + count));
    }

    @Override
    protected void changeItem(int startOld, int startNew, Object payload) {
        CircleMessageDto oldItem = oldList.get(startOld);
        // The payload is the position in newList; _id from the old row is copied so the update
        // targets that row. The getId value used in the content check is not copied.
        CircleMessageDto newItem = newList.get((int) payload);
        newItem.set_id(oldItem.get_id());
        CircleMessageDao.update(newItem);
    }

    @Override
    public int getOldSize() {
        // A null list counts as size 0.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewSize() {
        return newList == null ? 0 : newList.size();
    }
}
