/*
 * Reads and changes the stored member rows of a group for the signed-in account, telling members
 * apart by mobile. The friend list leaves out the signed-in user's own row, while getGroupMembers
 * keeps it. A status read falls back to "0" when no row exists, and updateCircleFriend writes
 * status 2.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.CircleFriendDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

public class CircleFriendDao extends DBHelper{

	/**
	 * 取得朋友圈好友数据
	 */
	public static List<CircleFriendDto> getCircleFriends(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id ", "=", groupId);
		// Excludes the signed-in user's own row, while local_mobile still scopes the rows to that
		// same account.
		whereBuilder.and("mobile", "!=", UserSession.getMobileString());
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		return findAll(CircleFriendDto.class, whereBuilder);
	}

	/**
	 * All stored members of the group for the current account, the user's own row included, as
	 * the server's member list holds them.
	 */
	public static List<CircleFriendDto> getGroupMembers(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id ", "=", groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		return findAll(CircleFriendDto.class, whereBuilder);
	}
	
	/**
	 * 获取成员状态
	 * 
	 * @param groupId
	 * @param mobile
	 */
	public static String getCircleFriendsStatus(String groupId,String mobile){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id ", "=", groupId);
		whereBuilder.and("mobile", "=", mobile);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// A missing member yields "0"; a found row returns its status exactly as stored.
		CircleFriendDto dto=findFirst(CircleFriendDto.class,whereBuilder);
		if(dto==null){
			return "0";
		}else{
			return dto.getStatus();
		}
	}
	
	/**
	 * 新加入相册加入朋友圈.
	 * 
	 * @param groupId
	 * @param mobile
	 */
	public static void updateCircleFriend(String groupId,String mobile) {
		WhereBuilder whereBuilder = WhereBuilder.b("group_id ", "=", groupId);
		whereBuilder.and("mobile", "=", mobile);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Sets status to the integer 2, for this member in this group only.
		update(CircleFriendDto.class, whereBuilder, new KeyValue("status",
				2));
	}
	
	/**
	 * 删除相关联的用户
	 * @param groupId
	 * @param mobile
	 */
	public static void deleteCircleFriend(String groupId,String mobile){
		WhereBuilder whereBuilder =  WhereBuilder.b("group_id ", "=", groupId);
		whereBuilder.and("mobile", "=", mobile);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Deletes only this group's row for the mobile; rows of the same mobile in other groups
		// stay.
		delete(CircleFriendDto.class,whereBuilder);
	}
	
}
