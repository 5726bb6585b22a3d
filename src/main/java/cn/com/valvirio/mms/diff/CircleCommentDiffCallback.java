/*
 * Compares the stored circle comments with a freshly loaded list and mirrors the differences into
 * CircleCommentDao. These overrides are the hooks of AbstractDiffCallback. The two equality checks
 * decide which rows match. insertItems, removeItems and changeItem turn the outcome into DAO
 * saves, deletes and updates, reading new rows from newList and stored rows from oldList by
 * position. diffType chooses between matching comments by their text or by their image list.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.database.dao.CircleCommentDao;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 圈子评论diff改变回调
 */
public class CircleCommentDiffCallback extends AbstractDiffCallback {

    /**
     * Rows as currently stored; removed rows and the ids kept on update come from here.
     */
    private List<CircleCommentDto> oldList;
    /**
     * Freshly obtained rows; inserted rows and updated values come from here.
     */
    private List<CircleCommentDto> newList;

    /**
     * 1：按评论内容比较，其他值：按图片比较
     */
    private int diffType = 1;

    public CircleCommentDiffCallback(List<CircleCommentDto> oldList, List<CircleCommentDto> newList, int diffType) {
        this.oldList = oldList;
        this.newList = newList;
        this.diffType = diffType;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        CircleCommentDto oldItem = oldList.get(oldItemPosition);
        CircleCommentDto newItem = newList.get(newItemPosition);
        // In mode 1 the text is part of identity, so a comment whose content changes from one
        // string to another is not matched and becomes one removal plus one insertion rather than
        // an update. Date is left out here, so a re-dated comment still matches.
        if (1 == diffType) {
            return Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                    && Objects.equals(oldItem.getShareId(), newItem.getShareId())
                    && Objects.equals(oldItem.getUserMobile(), newItem.getUserMobile())
                    && Objects.equals(oldItem.getTargetMobile(), newItem.getTargetMobile())
                    && Objects.equals(oldItem.getContent(), newItem.getContent())
                    && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                    && Objects.equals(oldItem.getCommentType(), newItem.getCommentType());
        } else {
            // Image mode identifies a comment by group, share, local mobile and image list id;
            // user, target and text may differ and still match.
            return Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                    && Objects.equals(oldItem.getShareId(), newItem.getShareId())
                    && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                    && Objects.equals(oldItem.getImgListId(), newItem.getImgListId());
        }
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CircleCommentDto oldItem = oldList.get(oldItemPosition);
        CircleCommentDto newItem = newList.get(newItemPosition);
        // Date is compared here, so a comment matched in mode 1 whose date differs is reported as
        // changed. Comment type is not compared in either mode, and changeItem copies it from the
        // old row.
        if (1 == diffType) {
            return Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                    && Objects.equals(oldItem.getShareId(), newItem.getShareId())
                    && Objects.equals(oldItem.getUserMobile(), newItem.getUserMobile())
                    && Objects.equals(oldItem.getTargetMobile(), newItem.getTargetMobile())
                    && Objects.equals(oldItem.getDate(), newItem.getDate())
                    && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                    && Objects.equals(oldItem.getContent(), newItem.getContent());

        } else {
            // Image mode also compares the small image and the text, so a new thumbnail on an
            // otherwise identical comment yields an update.
            return Objects.equals(oldItem.getGroupId(), newItem.getGroupId())
                    && Objects.equals(oldItem.getShareId(), newItem.getShareId())
                    && Objects.equals(oldItem.getImgListId(), newItem.getImgListId())
                    && Objects.equals(oldItem.getUserMobile(), newItem.getUserMobile())
                    && Objects.equals(oldItem.getTargetMobile(), newItem.getTargetMobile())
                    && Objects.equals(oldItem.getDate(), newItem.getDate())
                    && Objects.equals(oldItem.getSmallImg(), newItem.getSmallImg())
                    && Objects.equals(oldItem.getLocalMobile(), newItem.getLocalMobile())
                    && Objects.equals(oldItem.getContent(), newItem.getContent());
        }
    }

    @Override
    protected void insertItems(int start, int count) {
        // Copies newList positions start through start+count-1 into a new list; for example start
        // 2, count 3 saves items 2, 3 and 4.
        List<CircleCommentDto> dtos = new ArrayList<>(count);
        for (int i = start; i < start + count; i++) {
            dtos.add(newList.get(i));
        }
        CircleCommentDao.save(dtos);
    }

    @Override
    protected void removeItems(int start, int count) {
        // The removed range is taken as a view of oldList, the only side where removed rows exist.
        CircleCommentDao.delete(oldList.subList(start, start + count));
    }

    @Override
    protected void changeItem(int startOld, int startNew, Object payload) {
        CircleCommentDto oldItem = oldList.get(startOld);
        // The payload is used as the position in newList; startNew is not read. The new object
        // takes the old row's id and comment type, so the update targets the existing stored row
        // and keeps its type.
        CircleCommentDto newItem = newList.get((int) payload);
        newItem.setId(oldItem.getId());
        newItem.setCommentType(oldItem.getCommentType());
        CircleCommentDao.update(newItem);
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
