/*
 * Keeps the per-account list of circles and their settings, looking each one up by group_id plus
 * the signed-in mobile from UserSession. Rows carry a view_type bucket that getCircleByType reads
 * and delCircleByType clears in bulk. Joining sets view_type to 4, leaving sets it to 7, and
 * updateViewType can write any value. The other methods read or overwrite single columns such as
 * status, is_open, is_push, pic and update_time. getCircleByType sorts on update_time, which
 * updateUpdateTime fills with a fixed-width timestamp string.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.CircleListDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class CircleListDao extends DBHelper{

	/**
	 * 根据类型获取数据 我的相册 全部相册 我的邀请 我分享的 活动相册 我的朋友圈
	 * @param viewType
	 */
	public static List<CircleListDto> getCircleByType(int viewType){
		try {
			Selector selector = selector(CircleListDto.class);
			if(selector!=null){
				selector.where("view_type", "=", viewType);
				selector.and("local_mobile", "=", UserSession.getMobileString());
				// Descending on update_time; text in the zero-padded yyyy-MM-dd HH:mm:ss pattern
				// sorts in time order, so the most recently updated circle comes first.
				selector.orderBy("update_time",true);
				return selector.findAll();
			}
		} catch (Exception e) {
			// A failure and a null selector both give null, so callers must check for null and not
			// only for an empty list.
			LogUtil.e("", e);
			return null;
		}
		return null;
	}
	
	/**
	 * 批量根据类型删除数据
	 * @param viewType
	 */
	public static boolean delCircleByType(int viewType){
		WhereBuilder whereBuilder = WhereBuilder.b("view_type", "=", viewType);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Returns what the inherited delete reports for the bulk removal of every row of that
		// view_type for the account.
		return delete(CircleListDto.class, whereBuilder);
	}

	/**
	 * 查看相册是否存在.
	 * @param groupId
	 */
	public static boolean getCircleIsExist(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// True when at least one row for the group exists under the current account.
		return findFirst(CircleListDto.class, whereBuilder) != null;
	}

	/**
	 * 普通人主动加入相册 加入后view_type＝4
	 * @param groupId
	 */
	public static void updateCircleViewTypeJoin(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// 4 is the view_type written when the user joins; every row of the group under this
		// account changes.
		update(CircleListDto.class,whereBuilder,new KeyValue("view_type", 4));
	}

	/**
	 * 普通人主动退出相册 退出后view_type＝7
	 * @param groupId
	 */
	public static void updateCircleViewTypeOut(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// 7 is the view_type written when the user leaves; the row is kept, not deleted.
		update(CircleListDto.class,whereBuilder,new KeyValue("view_type", 7));
	}

	/**
	 * 获取朋友圈状态
	 * @param groupId
	 */
	public static CircleListDto getStatus(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Returns the whole first row rather than the status column alone.
		return findFirst(CircleListDto.class,whereBuilder);
	}

	/**
	 * 设置朋友圈状态
	 * @param groupId
	 * @param status
	 */
	public static void updateStatus(String groupId, String status){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		update(CircleListDto.class,whereBuilder, new KeyValue("status", status));
	}

	/**
	 * 更新is_open
	 * @param groupId
	 * @param isOpen
	 */
	public static void updateIsOpen(String groupId, String isOpen){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		update(CircleListDto.class,whereBuilder, new KeyValue("is_open", isOpen));
	}
	
	/**
	 * 更新用户是否接受推送
	 * @param groupId
	 * @param isPush
	 */
	public static void updateIsPush(String groupId,String isPush){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		update(CircleListDto.class,whereBuilder,new KeyValue("is_push", isPush));
	}
	
	/**
	 * 获取是否关闭推送
	 */
	public static String getIsPush(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		CircleListDto circleListDto = findFirst(CircleListDto.class, whereBuilder);
		if(circleListDto!=null){
			return circleListDto.getIsPush();
		}
		// With no stored row for the group, the answer is "1".
		return "1";
	}
	
	/**
	 * 修改view_type 
	 * @param groupId
	 * @param viewType
	 */
	public static void updateViewType(String groupId,int viewType){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		update(CircleListDto.class,whereBuilder,new KeyValue("view_type", viewType));
	}
	
	/**
	 * 根据相册ID删除
	 * @param groupId
	 */
	public static void delCircle(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Removes the circle entry only; its posts, comments, members and messages sit in other
		// tables and are not touched here.
		delete(CircleListDto.class,whereBuilder);
	}

	/**
	 * 获取朋友圈里的图
	 */
	public static CircleListDto getCirclePic(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Same query as getStatus; callers take the picture field from the returned row.
		return findFirst(CircleListDto.class,whereBuilder);
	}

	/**
	 * 更新时间为当前时间.
	 * @param groupId
	 */
	public static void updateUpdateTime(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Stores the current time as formatted text in the same pattern that getCircleByType's
		// sort depends on.
		update(CircleListDto.class, whereBuilder, new KeyValue("update_time", DateUtils.formatNow("yyyy-MM-dd HH:mm:ss")));
	}

	/**
	 * 更新朋友圈中的图
	 * @param groupId
	 * @param pic
	 */
	public static void updateCirclePic(String groupId, String pic){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		update(CircleListDto.class, whereBuilder, new KeyValue("pic", pic));
	}

}
