/*
 * Reads and updates the stored rows for the large images of a circle post. Each query is narrowed
 * to the group and to the mobile from UserSession, so a method sees only rows of the signed-in
 * number. A post is matched on share_id, or in the ByDateId variants on date_id using the value
 * passed as shareId. Marking an image liked also raises the parent post's like count through
 * CircleEventDao, so the two tables change together.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.CircleBigImgDetailDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 朋友圈大图数据.
 * 部分方法按 share_id 筛选, 带 ByDateId 的方法按 date_id 筛选; 点赞相关方法另按 img_list_id 区分图片列表.
 */
public class CircleBigImgDetailDao extends DBHelper {

    /**
     * 取得设置设置相册大图集合
     * @param groupId
     * @param shareId
     */
    public static List<CircleBigImgDetailDto> getCircleDetails(String groupId, String shareId) {
        // Returns every image row of one post, not a single image; img_list_id is not part of this
        // filter.
        WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
        whereBuilder.and("share_id", "=", shareId);
        whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
        return findAll(CircleBigImgDetailDto.class, whereBuilder);
    }
    public static List<CircleBigImgDetailDto> getCircleDetailsByDateId(String groupId, String shareId) {
        WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
        // The shareId argument is compared with date_id here, so callers pass the post's date id
        // in it.
        whereBuilder.and("date_id", "=", shareId);
        whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
        return findAll(CircleBigImgDetailDto.class, whereBuilder);
    }

    public static void updateIsLike(String groupId, String shareId, String imgListId) {
        WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
        whereBuilder.and("share_id", "=", shareId);
        whereBuilder.and("img_list_id", "=", imgListId);
        whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
        // The flag is written as the string "0"; the post-level count is raised only after this
        // update, and it is raised even when no image row matched.
        update(CircleBigImgDetailDto.class, whereBuilder, new KeyValue("is_like", "0"));
        CircleEventDao.updateLikeCount(groupId, shareId);
    }

    public static void updateIsLikeByDateId(String groupId, String shareId, String imgListId) {
        WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
        whereBuilder.and("date_id", "=", shareId);
        whereBuilder.and("img_list_id", "=", imgListId);
        whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
        update(CircleBigImgDetailDto.class, whereBuilder, new KeyValue("is_like", "0"));
        // Same pairing keyed on date_id: the post row found by that date id gets its like count
        // raised by one.
        CircleEventDao.updateLikeCountByDateId(groupId, shareId);
    }


    /**
     * 更新图片对应的点赞数
     * @param groupId
     * @param shareId
     * @param likeCount
     */
    public static void updateLikeCount(String groupId, String shareId , String imgListId, String likeCount) {
        WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
        whereBuilder.and("share_id", "=", shareId);
        whereBuilder.and("img_list_id", "=", imgListId);
        whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
        // likeCount is stored exactly as given, with no check that it is numeric.
        update(CircleBigImgDetailDto.class, whereBuilder, new KeyValue("like_count", likeCount));
    }

    public static String getLikeCount(String groupId, String shareId , String imgListId){
        try {
            Selector selector = selector(CircleBigImgDetailDto.class);
            if (selector != null) {
                selector.where("group_id", "=", groupId);
                selector.and("share_id", "=", shareId);
                selector.and("img_list_id", "=", imgListId);
                selector.and("local_mobile", "=", UserSession.getMobileString());

                // Only the first matching row is read; when none matches, when the selector is
                // null or when the query throws, the result falls back to "0".
                CircleBigImgDetailDto dto = (CircleBigImgDetailDto)selector.findFirst();
                if(dto!=null){
                    return dto.getLikeCount();
                }
                return "0";
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return "0";
    }

}
