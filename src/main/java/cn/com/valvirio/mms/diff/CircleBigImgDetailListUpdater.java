/*
 * Syncs stored big-image detail rows with a newly built list, writing the difference through
 * CircleBigImgDetailDao. An entry's identity is its group id, share id, local mobile and image
 * list id together. Matched entries are also compared on image and like fields. Inserted ranges
 * are saved as the very objects in newList, removed ranges of oldList are deleted, and a changed
 * entry is written by giving the new object the old row's id.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.CircleBigImgDetailDao;
import cn.com.valvirio.mms.database.dto.CircleBigImgDetailDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CircleBigImgDetailListUpdater extends AbstractDiffCallback {
    private List<CircleBigImgDetailDto> oldList;
    private List<CircleBigImgDetailDto> newList;

    public CircleBigImgDetailListUpdater(List<CircleBigImgDetailDto> oldList, List<CircleBigImgDetailDto> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CircleBigImgDetailDto oldCircleBigImgDetailDto = oldList.get(oldItemPosition);
        CircleBigImgDetailDto newCircleBigImgDetailDto = newList.get(newItemPosition);
        // Objects.equals makes null equal to null, so two entries whose four keys are all null
        // count as the same item.
        return Objects.equals(oldCircleBigImgDetailDto.getGroupId(), newCircleBigImgDetailDto.getGroupId()) && Objects.equals(oldCircleBigImgDetailDto.getShareId(), newCircleBigImgDetailDto.getShareId()) && Objects.equals(oldCircleBigImgDetailDto.getLocalMobile(), newCircleBigImgDetailDto.getLocalMobile()) && Objects.equals(oldCircleBigImgDetailDto.getImgListId(), newCircleBigImgDetailDto.getImgListId());
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CircleBigImgDetailDto oldCircleBigImgDetailDto = oldList.get(oldItemPosition);
        CircleBigImgDetailDto newCircleBigImgDetailDto = newList.get(newItemPosition);
        // Adds big image, original image, like count and like flag to the identity fields. A
        // difference in any of them triggers changeItem.
        return Objects.equals(oldCircleBigImgDetailDto.getGroupId(), newCircleBigImgDetailDto.getGroupId()) && Objects.equals(oldCircleBigImgDetailDto.getShareId(), newCircleBigImgDetailDto.getShareId()) && Objects.equals(oldCircleBigImgDetailDto.getImgListId(), newCircleBigImgDetailDto.getImgListId()) && Objects.equals(oldCircleBigImgDetailDto.getBigImg(), newCircleBigImgDetailDto.getBigImg()) && Objects.equals(oldCircleBigImgDetailDto.getOriginalImg(), newCircleBigImgDetailDto.getOriginalImg()) && Objects.equals(oldCircleBigImgDetailDto.getLikeCount(), newCircleBigImgDetailDto.getLikeCount()) && Objects.equals(oldCircleBigImgDetailDto.getLocalMobile(), newCircleBigImgDetailDto.getLocalMobile()) && Objects.equals(oldCircleBigImgDetailDto.getIsLike(), newCircleBigImgDetailDto.getIsLike());
    }

    @Override
    protected void insertItems(int start, int count) {
        List<CircleBigImgDetailDto> circleBigImgDetailDtos = new ArrayList<>(count);
        for (int pos = start; pos < start + count; ++pos) {
            // No copy is made, so the DAO receives the same objects that newList holds.
            circleBigImgDetailDtos.add(newList.get(pos));
        }
        CircleBigImgDetailDao.save(circleBigImgDetailDtos);
    }

    @Override
    protected void removeItems(int start, int count) {
        // Deletes oldList entries start through start + count - 1; for start 0 and count 2 these
        // are the first two entries.
        CircleBigImgDetailDao.delete(oldList.subList(start, start + count));
    }

    @Override
    protected void changeItem(int start, int count, Object payload) {
        CircleBigImgDetailDto oldDto = oldList.get(start);
        // The payload must be an Integer holding the new-list position; only the old item at start
        // is used, and count is not read.
        int newItemPosition = (Integer) payload;
        CircleBigImgDetailDto newDto = newList.get(newItemPosition);
        // Reuse the stored row's id so the update overwrites it
        newDto.setId(oldDto.getId());
        // The object in newList is itself changed, so after this call it carries the old row's id.
        CircleBigImgDetailDao.update(newDto);
    }

    @Override
    public int getOldSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewSize() {
        return newList == null ? 0 : newList.size();
    }
}
