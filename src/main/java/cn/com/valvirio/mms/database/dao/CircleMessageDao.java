/*
 * Reads and updates circle messages, such as invitations and notices, for the signed-in account.
 * In this table is_read 1 marks an unread message and updateMessageToRead writes 0, the reverse of
 * the comment table's values. view_type_status splits messages into kinds: the list query filters
 * on it, updateMessage moves a message to 1 along with its new status, and the unread-type check
 * looks for unread messages still at 0.
 */
package cn.com.valvirio.mms.database.dao;

import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.CircleMessageDto;
import cn.com.valvirio.mms.helper.UserSession;

import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public class CircleMessageDao extends DBHelper{

	/**
	 * 根据类型取数据
	 * @param viewTypeStatus
	 */
	public static List<CircleMessageDto> getCircleMessage(int viewTypeStatus){
		try {
			Selector selector = selector(CircleMessageDto.class);
			if(selector!=null){
				selector.where("view_type_status", "=", viewTypeStatus);
				selector.and("local_mobile", "=", UserSession.getMobileString());
				// Sorted on date descending, newest first; null comes back when the selector is
				// missing or the query throws.
				selector.orderBy("date", true);
				return selector.findAll();
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return null;
	}

	public static void updateMessage(String id, String status){
		WhereBuilder whereBuilder = WhereBuilder.b("id", "=", id);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Both columns change in one update call, so the new status and the move to
		// view_type_status 1 happen together.
		update(CircleMessageDto.class, whereBuilder,new KeyValue("status", status), new KeyValue("view_type_status", 1));
	}
	
	/**
	 * 获取未读信息总个数
	 */
	public static int getCircleUnReadMessageNum(){
		WhereBuilder whereBuilder = WhereBuilder.b("is_read","=",1);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		// Counts unread messages by loading every unread row of the account.
		List list = findAll(CircleMessageDto.class,whereBuilder);
		if(list!=null){
			return list.size();
		}
		return 0;
	}
	
	/**
	 * 更新信息状态为已读
	 * @param id
	 */
	public static void updateMessageToRead(String id){
		WhereBuilder whereBuilder = WhereBuilder.b("id", "=", id);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		update(CircleMessageDto.class,whereBuilder,new KeyValue("is_read", 0));
	}
	
	/**
	 * 根据相册Id 删除通知
	 * @param groupId
	 */
	public static void deleteMessage(String groupId){
		WhereBuilder whereBuilder = WhereBuilder.b("group_id","=",groupId);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		delete(CircleMessageDto.class,whereBuilder);
	}
	
	/**
	 * 获取未读类型 0未读邀请 2未读通知
	 */
	public static int getCircleUnReadMessageType(){
		WhereBuilder whereBuilder = WhereBuilder.b("is_read", "=", 1);
		whereBuilder.and("local_mobile", "=", UserSession.getMobileString());
		List<CircleMessageDto> list = findAll(CircleMessageDto.class,whereBuilder);
		// Returns 0 if any unread message has view_type_status 0 and 2 otherwise; for example,
		// unread statuses [1, 1] give 2 and [1, 0] give 0. No unread messages at all also gives 0.
		if(list!=null&&list.size()>0){
			boolean isFlag = false;
			for(int i =0;i<list.size();i++){
				if(list.get(i).getViewTypeStatus()==0){
					isFlag = true;
					break;
				}
			}
			if(isFlag){
				return 0;
			}else{
				return 2;
			}
		}else{
			return 0;
		}
	}


}
