/*
 * Mirrors changes in a circle's friend list into CircleFriendDao via the AbstractDiffCallback
 * hooks. Friends are matched by group id alone, and matched pairs are compared on group, mobile,
 * local mobile and status. Insertions, removals and changes map to save, delete and update calls.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.CircleFriendDao;
import cn.com.valvirio.mms.database.dto.CircleFriendDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 圈友列表diff改变回调
 */
public class CircleFriendDiffCallback extends AbstractDiffCallback {

    private List<CircleFriendDto> oldList;
    private List<CircleFriendDto> newList;

    public CircleFriendDiffCallback(List<CircleFriendDto> oldList, List<CircleFriendDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CircleFriendDto oldItem = oldList.get(oldItemPosition);
        CircleFriendDto newItem = newList.get(newItemPosition);
        // Only the group id is compared, so two friends in the same group with different mobiles
        // can be paired, and the difference then shows up as a content change.
        return Objects.equals(oldItem.getGroupId(), newItem.getGroupId());
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CircleFriendDto oldItem = oldList.get(oldItemPosition);
        CircleFriendDto newItem = newList.get(newItemPosition);
        return Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                && Objects.equals(oldItem.getMobile(), newItem.getMobile())
                && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                && Objects.equals(oldItem.getStatus(), newItem.getStatus());
    }

    @Override
    protected void insertItems(int start, int count) {
        // Copies the inserted range of newList, start through start+count-1, into its own list for
        // one save call.
        List<CircleFriendDto> dtos = new ArrayList<>(count);
        for (int i = start; i < start + count; i++) {
            dtos.add(newList.get(i));
        }
        CircleFriendDao.save(dtos);
    }

    @Override
    protected void removeItems(int start, int count) {
        CircleFriendDao.delete(oldList.subList(start, start + count));
    }

    @Override
    protected void changeItem(int startOld, int startNew, Object payload) {
        CircleFriendDto oldItem = oldList.get(startOld);
        // The payload is the position in newList; the old row's _id is carried over so the update
        // writes to the stored row.
        CircleFriendDto newItem = newList.get((int) payload);
        newItem.set_id(oldItem.get_id());
        CircleFriendDao.update(newItem);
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
