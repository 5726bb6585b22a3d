/*
 * Keeps stored circle list entries in step with a fresh list through CircleListDao. Entries are
 * matched on local mobile and group id. Matched pairs that differ in any compared field, including
 * update time and the push flag, are rewritten with the old id. Unmatched entries are saved or
 * deleted by range.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.CircleListDao;
import cn.com.valvirio.mms.database.dto.CircleListDto;

import java.util.List;
import java.util.Objects;

/**
 * 圈子列表diff改变回调
 */
public class CircleListDiffCallback extends AbstractDiffCallback {

    private List<CircleListDto> oldList;
    private List<CircleListDto> newList;

    public CircleListDiffCallback(List<CircleListDto> oldList, List<CircleListDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CircleListDto oldItem = oldList.get(oldItemPosition);
        CircleListDto newItem = newList.get(newItemPosition);
        // Two entries for the same group under different local mobiles are distinct items.
        return Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                && Objects.equals(oldItem.getGroupId(), newItem.getGroupId());
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CircleListDto oldItem = oldList.get(oldItemPosition);
        CircleListDto newItem = newList.get(newItemPosition);
        // Update time is compared, so a new update time on an otherwise equal circle still results
        // in a DAO update.
        return Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                && Objects.equals(oldItem.getName(), newItem.getName())
                && Objects.equals(oldItem.getDate(), newItem.getDate())
                && Objects.equals(oldItem.getMobile(), newItem.getMobile())
                && Objects.equals(oldItem.getPic(), newItem.getPic())
                && Objects.equals(oldItem.getStatus(), newItem.getStatus())
                && Objects.equals(oldItem.getViewType(), newItem.getViewType())
                && Objects.equals(oldItem.getIsOpen(), newItem.getIsOpen())
                && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                && Objects.equals(oldItem.getUpdateTime(), newItem.getUpdateTime())
                && Objects.equals(oldItem.getIsPush(), newItem.getIsPush());
    }

    @Override
    protected void insertItems(int start, int count) {
        // The range is passed as a sublist view of newList rather than copied; for example start
        // 0, count 2 saves the first two new entries.
        CircleListDao.save(newList.subList(start, start + count));
    }

    @Override
    protected void removeItems(int start, int count) {
        // Removed entries come from oldList, the only side where they exist.
        CircleListDao.delete(oldList.subList(start, start + count));
    }

    @Override
    protected void changeItem(int startOld, int startNew, Object payload) {
        CircleListDto oldItem = oldList.get(startOld);
        // The payload indexes newList; the new entry takes the old id so the update hits the
        // existing row.
        CircleListDto newItem = newList.get((int) payload);
        newItem.setId(oldItem.getId());
        CircleListDao.update(newItem);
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
