/*
 * Synchronises stored circle events with a newly fetched list through CircleEventDao, using the
 * hooks of AbstractDiffCallback. An event is identified by group id, local mobile and share id.
 * The two equality methods feed the diff, and insertItems, removeItems and changeItem persist its
 * outcome by position in newList or oldList. diffType only changes which fields count as content.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.CircleEventDao;
import cn.com.valvirio.mms.database.dto.CircleEventDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 圈子事件diff改变回调
 */
public class CircleEventDiffCallback extends AbstractDiffCallback {

    private List<CircleEventDto> oldList;
    private List<CircleEventDto> newList;
    /**
     * 0 compares every listed field including group name and picture; any other value ignores
     * those two, so a change in them alone produces no update.
     */
    private int diffType = 0;

    public CircleEventDiffCallback(List<CircleEventDto> oldList, List<CircleEventDto> newList, int diffType) {
        this.oldList = oldList;
        this.newList = newList;
        this.diffType = diffType;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CircleEventDto oldItem = oldList.get(oldItemPosition);
        CircleEventDto newItem = newList.get(newItemPosition);
        // Identity ignores title, counts and images, so an event on the same share whose counts
        // changed is still the same item and is left to the content check.
        return Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                && Objects.equals(oldItem.getShareId(), newItem.getShareId());
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CircleEventDto oldItem = oldList.get(oldItemPosition);
        CircleEventDto newItem = newList.get(newItemPosition);
        if (diffType == 0) {
            // Like count, like state and comment count are compared, so a new like on an existing
            // event produces an update of its row rather than a new row.
            return Objects.equals(oldItem.getShareId(), newItem.getShareId())
                    && Objects.equals(oldItem.getDate(), newItem.getDate())
                    && Objects.equals(oldItem.getUserMobile(), newItem.getUserMobile())
                    && Objects.equals(oldItem.getGroupName(), newItem.getGroupName())
                    && Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                    && Objects.equals(oldItem.getPic(), newItem.getPic())
                    && Objects.equals(oldItem.getTitle(), newItem.getTitle())
                    && Objects.equals(oldItem.getLikeCount(), newItem.getLikeCount())
                    && Objects.equals(oldItem.getIsLike(), newItem.getIsLike())
                    && Objects.equals(oldItem.getComCount(), newItem.getComCount())
                    && Objects.equals(oldItem.getLocationName(), newItem.getLocationName())
                    && Objects.equals(oldItem.getUrl(), newItem.getUrl())
                    && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                    && Objects.equals(oldItem.getImgList(), newItem.getImgList());
        } else {
            return Objects.equals(oldItem.getShareId(), newItem.getShareId())
                    && Objects.equals(oldItem.getDate(), newItem.getDate())
                    && Objects.equals(oldItem.getUserMobile(), newItem.getUserMobile())
                    && Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                    && Objects.equals(oldItem.getTitle(), newItem.getTitle())
                    && Objects.equals(oldItem.getLikeCount(), newItem.getLikeCount())
                    && Objects.equals(oldItem.getIsLike(), newItem.getIsLike())
                    && Objects.equals(oldItem.getComCount(), newItem.getComCount())
                    && Objects.equals(oldItem.getLocationName(), newItem.getLocationName())
                    && Objects.equals(oldItem.getUrl(), newItem.getUrl())
                    && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                    && Objects.equals(oldItem.getImgList(), newItem.getImgList());
        }
    }

    @Override
    protected void insertItems(int start, int count) {
        // Each inserted event gets its dateId set from its own date before saving. For example, an
        // event dated D is stored with dateId D. The DTO held in newList is itself modified.
        List<CircleEventDto> dtos = new ArrayList<>(count);
        for (int i = start; i < start + count; i++) {
            CircleEventDto dto = newList.get(i);
            dto.setDateId(newList.get(i).getDate());
            dtos.add(dto);
        }
        CircleEventDao.save(dtos);
    }

    @Override
    protected void removeItems(int start, int count) {
        // Deletes the matching range of old rows, passed as a view of oldList.
        CircleEventDao.delete(oldList.subList(start, start + count));
    }

    @Override
    protected void changeItem(int startOld, int startNew, Object payload) {
        CircleEventDto oldItem = oldList.get(startOld);
        // The payload is the position in newList; copying the old id onto the new object makes the
        // update overwrite the existing row.
        CircleEventDto newItem = newList.get((int) payload);
        newItem.setId(oldItem.getId());
        CircleEventDao.update(newItem);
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
