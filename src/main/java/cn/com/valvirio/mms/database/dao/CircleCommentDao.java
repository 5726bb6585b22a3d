/*
 * Queries, counts, marks read and deletes circle comments, each filtered by the signed-in
 * account's mobile from UserSession. The list readers share one shape: build a selector, add
 * filters, sort on date, and return null when the selector is missing or the query throws, so
 * callers must handle null as well as an empty list. An unread comment has is_read 0, and marking
 * comments read writes 1. CircleEventDao uses the package-private count method to derive a post's
 * comment total.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.CircleCommentDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class CircleCommentDao extends DBHelper{

	/**
	 * 获取图片朋友圈的评论
	 */
	public static List<CircleCommentDto> getCircleComments(String groupId, String shareId, String imgListId){
		try {
			Selector selector = selector(CircleCommentDto.class);
			if(selector!=null){
	            selector.where("group_id", "=", groupId);
	            selector.and("share_id", "=", shareId);
				selector.and("img_list_id", "=", imgListId);
	            selector.and("local_mobile", "=", UserSession.getMobileString());
				// The true flag sorts by date descending, so the newest comment comes first.
				selector.orderBy("date", true);
	            return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}
	public static List<CircleCommentDto> getCircleCommentsByDateId(String groupId, String shareId, String imgListId){
		try {
			Selector selector = selector(CircleCommentDto.class);
			if(selector!=null){
				selector.where("group_id", "=", groupId);
				// Same as getCircleComments, but the shareId argument is matched against date_id
				// for posts known by their date id.
				selector.and("date_id", "=", shareId);
				selector.and("img_list_id", "=", imgListId);
				selector.and("local_mobile", "=", UserSession.getMobileString());
				selector.orderBy("date", true);
				return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}

	/**
	 * 获取朋友圈评论列表
	 * @param circleId
	 * @param commentType
	 */
	public static List<CircleCommentDto> getCircleCommentList(String groupId, String circleId, int commentType){
		try {
			Selector selector = selector(CircleCommentDto.class);
			if(selector!=null){
	            selector.where("group_id", "=", groupId);
	            selector.and("share_id", "=", circleId);
	            // comment_type narrows the list to one kind of comment, and the int is compared
	            // directly with the column.
	            selector.and("comment_type", "=", commentType);
	            selector.and("local_mobile", "=", UserSession.getMobileString());
				selector.orderBy("date", true);
	            return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}

	/**
	 * 获取朋友圈评论列表
	 * @param circleId
	 * @param commentType
	 */
	public static List<CircleCommentDto> getCircleCommentListWhitDate(String groupId, String circleId, int commentType){
		try {
			Selector selector = selector(CircleCommentDto.class);
			if(selector!=null){
				selector.where("group_id", "=", groupId);
				// circleId is matched against date_id here, not share_id.
				selector.and("date_id", "=", circleId);
				selector.and("comment_type", "=", commentType);
				selector.and("local_mobile", "=", UserSession.getMobileString());
				selector.orderBy("date", true);
				return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}

	/**
	 * 获取图片朋友圈的评论个数
	 */
	static int getCirclePicCommentList(String groupId, String shareId){
		try {
			Selector selector = selector(CircleCommentDto.class);
			if(selector!=null){
	            selector.where("group_id", "=", groupId);
	            selector.and("share_id", "=", shareId);
	            selector.and("local_mobile", "=", UserSession.getMobileString());
	            // Loads the full rows just to count them, and counts every comment of the post
	            // whatever its image list or comment type; for example, two comments on one image
	            // and one on another give 3.
	            List list = selector.findAll();
	            if(list!=null)
	            	return list.size();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		// Zero covers three cases alike: no rows, a null selector and a failed query.
		return 0;
	}

	/**
	 * 获取未读评论 
	 * @param groupId
	 */
	public static List<CircleCommentDto> getCircleNewComment(String groupId){
		try {
			Selector selector = selector(CircleCommentDto.class);
			if(selector!=null){
	            selector.where("group_id", "=", groupId);
	            // Zero marks an unread comment; updateUnReadCountToZero writes 1 to mark comments
	            // read.
	            selector.and("is_read", "=", 0);
	            selector.and("local_mobile", "=", UserSession.getMobileString());
				selector.orderBy("date", true);
	            return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}
	
	/**
	 * 获取未读评论总个数
	 */
	public static int getCircleUnReadCommentNum(){
		// Counts unread comments across all groups of the current account, again by loading every
		// row.
		WhereBuilder whereBuilder = WhereBuilder.b("is_read", "=", 0);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		List list = findAll(CircleCommentDto.class, whereBuilder);
		if(list!=null)
			return list.size();
		return 0;
	}
	
	/**
	 * 更新未读 变成0
	 * @param groupId
	 */
	public static void updateUnReadCountToZero(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Marks every comment of the group read in one update, not a single comment.
		update(CircleCommentDto.class,whereBuilder,new KeyValue("is_read", 1));
	}
	
	/**
	 * 删除朋友圈评论
	 * @param groupId
	 * @param shareId
	 */
	public static void deleteCommentByCircleId(String groupId, String shareId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("share_id", "=", shareId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Removes every comment of the post across all its image lists and comment types.
		delete(CircleCommentDto.class,whereBuilder);
	}
}
