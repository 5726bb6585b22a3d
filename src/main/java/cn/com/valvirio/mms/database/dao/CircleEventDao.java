/*
 * Pages through, updates and deletes circle posts stored per account. Each filter ends with the
 * signed-in mobile from UserSession, except the updateIsLike overload that takes that value as
 * loginName. A post is addressed by share_id or, in the ByDateId methods, by date_id;
 * updateShareId writes a share_id onto the row found by date_id. The like and comment counters are
 * not incremented in SQL. They are read first and written back as a new value: likes from this
 * table's own like_count, comments from CircleCommentDao's row count. The image list is a JSON
 * string that updateFileId parses, edits and writes back whole.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.CircleEventDto;
import cn.com.valvirio.mms.entity.DynamicItemImgEntity;
import cn.com.valvirio.mms.helper.UserSession;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class CircleEventDao extends DBHelper{

	/**
	 * 获取朋友圈1.不带条件
	 */
	public static List<CircleEventDto> getCircles(int offset, int row){
		try {
			Selector selector = selector(CircleEventDto.class);
			if(selector!=null){
				selector.where("local_mobile", "=", UserSession.getMobileString());
				// limit and offset form a page: offset 20 with row 10 returns the 21st to 30th
				// posts in date-descending order.
				selector.limit(row);
				selector.offset(offset);
				selector.orderBy("date", true);
				return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}

	public static List<CircleEventDto> getFriendCircles(String groupId, int offset, int row){
		try {
			Selector selector = selector(CircleEventDto.class);
			if(selector!=null){
				// Same paging as getCircles, restricted to one group.
				selector.where("group_id", "=", groupId);
				selector.and("local_mobile", "=", UserSession.getMobileString());
				selector.limit(row);
				selector.offset(offset);
				selector.orderBy("date", true);
				return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}
	
	/**
	 * 更新点赞状态
	 * @param groupId
	 * @param shareId
	 */
	public static void updateIsLike(String groupId, String shareId){
		// Delegates to the three-argument overload, passing the session mobile as loginName.
		updateIsLike(groupId, shareId, UserSession.getMobileString());
	}

	public static void updateIsLike(String groupId, String shareId, String loginName){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("share_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", loginName);
		// is_like is matched with loginName, but updateLikeCount filters with the session mobile,
		// so the two steps reach the same row only when the two values are equal.
		update(CircleEventDto.class, whereBuilder, new KeyValue("is_like", "0"));
		updateLikeCount(groupId, shareId);
	}
	public static void updateIsLikeByDateId(String groupId, String shareId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		// The shareId argument is matched against date_id here.
		whereBuilder.and("date_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		update(CircleEventDto.class, whereBuilder, new KeyValue("is_like", "0"));
		updateLikeCountByDateId(groupId, shareId);
	}
	
	/**
	 * 删除朋友圈
	 * @param groupId
	 * @param shareId
	 */
	public static void deleteCircleEvent(String groupId, String shareId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("share_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Deletes only the post row; its comments live in the comment table and are not deleted
		// here.
		delete(CircleEventDto.class, whereBuilder);
	}

	/**
	 * 删除朋友圈
	 * @param groupId
	 */
	public static void deleteCircleEventByDateId(String groupId,String dateId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("date_id", "=", dateId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		delete(CircleEventDto.class, whereBuilder);
	}

	/**
	 * 更新评论数为已有评论个数+1
	 * @param groupId
	 * @param shareId
	 */
	public static void updateComCount(String groupId, String shareId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("share_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// The new com_count is the stored comment row count plus one; for example, 3 stored
		// comments give 4.
		int picCirclePicCommentList = CircleCommentDao.getCirclePicCommentList(groupId, shareId);
		update(CircleEventDto.class, whereBuilder, new KeyValue("com_count", picCirclePicCommentList + 1));
	}

	private static String getCirclesLikeCount(String groupId, String shareId){
		try {
			Selector selector = selector(CircleEventDto.class);
			if(selector!=null){
				selector.where("group_id", "=", groupId);
				selector.and("share_id", "=", shareId);
				selector.and("local_mobile", "=", UserSession.getMobileString());

				// Reads the first matching post; with no match, a null selector or a thrown query,
				// the result falls back to "0".
				CircleEventDto dto = (CircleEventDto)selector.findFirst();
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
	private static String getCirclesLikeCountByDateId(String groupId, String dateId){
		try {
			Selector selector = selector(CircleEventDto.class);
			if(selector!=null){
				selector.where("group_id", "=", groupId);
				selector.and("date_id", "=", dateId);
				selector.and("local_mobile", "=", UserSession.getMobileString());

				CircleEventDto dto = (CircleEventDto)selector.findFirst();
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

	/**
	 * 更新点赞数
	 * @param groupId
	 * @param shareId
	 */
	public static void updateLikeCount(String groupId, String shareId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("share_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Parses the stored count and adds one, so "4" becomes 5, and a missing row gives 1
		// although the update then matches nothing. A non-numeric or null count makes
		// Integer.valueOf throw NumberFormatException, which is not caught here.
		int likeCount = Integer.valueOf(getCirclesLikeCount(groupId, shareId)) + 1;
		update(CircleEventDto.class,whereBuilder, new KeyValue("like_count", likeCount));
	}
	/**
	 * 更新点赞数
	 * @param groupId
	 * @param shareId
	 */
	public static void updateLikeCountByDateId(String groupId, String shareId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("date_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Same read-and-add-one step, finding the post by date_id through the shareId argument.
		int likeCount = Integer.valueOf(getCirclesLikeCountByDateId(groupId, shareId)) + 1;
		update(CircleEventDto.class,whereBuilder, new KeyValue("like_count", likeCount));
	}

	/**
	 * 更新shareId为传入的值
	 * @param shareId
	 * @param dateId
	 * @param groupId
	 */
	public static void updateShareId(String shareId, String dateId, String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("date_id", "=", dateId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Rows found by date_id receive the new share_id, after which the share_id-based methods
		// can reach them.
		update(CircleEventDto.class, whereBuilder, new KeyValue("share_id", shareId));
	}
	
	/**
	 * 更新小图: 把图片列表中第一个小图为 smallImg2 的项改为 imgName
	 * @param shareId
	 * @param groupId
	 * @param imgName
	 * @param smallImg2
	 */
	@SuppressWarnings("unchecked")
	public static void updateFileId(String shareId, String groupId, String imgName, String smallImg2){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("share_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Only the first post matching the group, share_id and account is read for editing.
		CircleEventDto dto = findFirst(CircleEventDto.class, whereBuilder);
		if (dto == null)
			return;
		String imgListStr = dto.getImgList();
		if (imgListStr == null)
			return;
		// The stored img_list is a JSON array of DynamicItemImgEntity; it is parsed, changed in
		// memory and serialized back whole.
		List<DynamicItemImgEntity> imgList = JSON.parseArray(imgListStr, DynamicItemImgEntity.class);
		for (int i=0; i<imgList.size(); i++){
			DynamicItemImgEntity img = (imgList.get(i));
			// Only the first entry whose small image equals smallImg2 is renamed; if no entry
			// matches, nothing is written.
			if (img.getSmallImg().equals(smallImg2)){
				imgList.get(i).setSmallImg(imgName);
				String jsonStr = JSON.toJSONString(imgList);
				// The same whereBuilder is reused, so every row matching the group, share_id and
				// account receives this list.
				update(CircleEventDto.class,whereBuilder, new KeyValue("img_list", jsonStr));
				return;
			}
		}
	}

}
