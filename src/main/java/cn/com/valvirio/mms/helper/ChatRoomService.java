/*
 * Builds group-chat requests and applies server replies and pushes to the local database. Each
 * request method fills a VMessage.Room, RequestRoomSliceList or RoomChat builder with the current
 * app token and passes it to RequestHelper.requestAsync with a callback object. The on* methods
 * take a decoded Room message. Most of them first check its result, then update ChatRoomDao,
 * ChatMemberDao and ChatMsgDao, and broadcast numeric events through EventSender. Member removal
 * and member departure call getRoomInfo again, and its reply, handled by onRoomInfoUpdated,
 * rewrites the room record, its host row and the whole member list.
 */
package cn.com.valvirio.mms.helper;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.diff.ChatMemberListUpdater;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;

/**
 * 群聊相关请求的发送以及返回/推送消息的处理。
 */
public class ChatRoomService {

    // 创建群-请求
    public static void createRoom(Long roomName, List<VMessage.Attendee> attendees ) {
        // The room is created with an empty room name, and the Long argument goes into the pid
        // field. The attendees are kept in the callback so that the same list can be invited once
        // the room exists.
        String appToken = UserSession.getAppToken();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.CREATE);
        builder.setRoomName("");
        builder.setPid(roomName);
        builder.setRoomType(VMessage.RoomType.CHAT);
        builder.setAppToken(appToken);
        builder.addAllAttendees(attendees);
        RequestHelper.requestAsync(MmsAction.CREATE_ROOM, builder,
                new RoomCreateCallback(attendees));
    }

    // 解散群
    public static void dissolveRoom(Long roomID, Long roomName) {
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.DISSOLVE);
        builder.setRoomId(roomID);
        builder.setPid(roomName);
        builder.setAppToken(UserSession.getAppToken());
        RequestHelper.requestAsync(MmsAction.DISSOLVE_ROOM, builder, new RoomDissolveCallback());
    }

    // 解散群-返回
    public static void onRoomDissolved(VMessage.Room response) {
        // A failed result is only logged and reported as event 210000 with the op, so the local
        // data stays as it was.
        if (response == null) return;
        if (response.getResult() != VMessage.Result.SUCCESS) {
            LogUtil.e("VMessage.Result is failed. result is "
                    + response.getResult());
            EventSender.send(210000, response.getOp());
            return;
        }
        ChatRoomDto room = ChatRoomDao.getRoomById(response
                .getRoomId());
        // Members, then the room, then its messages are removed, all keyed by the local room id.
        // Event 200006 is sent below even when no local room was found.
        if (room != null) {
            // 解散的群直接删除。
            ChatMemberDao.delAllMemberById(room.getId());
            ChatRoomDao.delete(room);
            ChatMsgDao.delAllMsgByRoom(room.getId());
        }
        EventSender.send(200006, response.getRoomId());
    }

    // 邀请成员-请求
    public static void inviteMembers(Long roomID, Long roomName,
            List<VMessage.Attendee> attendee, boolean isNew) {
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.INVITE);
        builder.setRoomId(roomID);
        builder.setPid(roomName);
        builder.addAllAttendees(attendee);
        builder.setAppToken(UserSession.getAppToken());
        // isNew is not part of the request. It travels in the callback and comes back through
        // onMembersAdded as the payload of event 200004. RoomCreateCallback passes true here.
        RequestHelper.requestAsync(MmsAction.INVITE_ROOM_MEMBERS, builder,
                new RoomSetCallback(isNew));
    }

    // 邀请成员-返回
    public static void onMembersAdded(VMessage.Room response, boolean isNew) {
        // The Result field is not checked here. Every attendee in the reply is saved as a member,
        // and a notice message of type 127 is added to the room.
        if (response == null) return;
        List<ChatMemberDto> list = new ArrayList<>();
        List<VMessage.Attendee> mList = response.getAttendeesList();
        // 数据库保存成员信息
        String strName = "";
        if (TextUtils.isEmpty(response.getName())) {
            strName = String.valueOf(response.getPid());
        } else {
            strName = response.getName();
        }
        for (VMessage.Attendee a : mList) {
            list.add(new ChatMemberDto(response, a, false));
        }
        ChatMemberDao.saveOrUpdate(list);
        // 插入一条好友邀请系统消息
        ChatMsgDto msgDto = new ChatMsgDto();
        // A new message id is the MD5 of a random UUID, so each notice gets its own row in
        // saveOrUpdate.
        msgDto.setId(MD5.md5(UUID.randomUUID().toString()));
        msgDto.setRoomId(response.getRoomId());
        msgDto.setType((byte) 127);
        StringBuilder strBuilder = new StringBuilder();

        // For example, with 5 attendees the content is the first three resolved names, each
        // followed by a space, then the "etc" string, then "5", then amount_add_chat. With 3 or
        // fewer, every name is listed before add_chat. An empty list leaves only add_chat.
        if (mList.size() > 3) {
            // 大于3人显示前三个
            for (int i = 0; i < 3; i++) {
                strBuilder.append(UserSession.resolveContactName(
                        String.valueOf(mList.get(i).getPid()),
                        mList.get(i).getName())).append(" ");
            }
            msgDto.setContent(strBuilder.toString()
                    + MmsUtils.getString(R.string.etc) + mList.size()
                    + MmsUtils.getString(R.string.amount_add_chat));
        } else {
            // 列举所有邀请的好友
            for (VMessage.Attendee a : mList) {
                strBuilder.append(
                        UserSession.resolveContactName(
                                String.valueOf(a.getPid()), a.getName()))
                        .append(" ");
            }
            msgDto.setContent(strBuilder.toString()
                    + MmsUtils.getString(R.string.add_chat));
        }

        // 完善群通讯信息
        msgDto.setSendTime(System.currentTimeMillis());
        ChatMsgDao.saveOrUpdate(msgDto);
        // The room's time is refreshed after the notice is stored. The notice goes out as event
        // 200011 before the isNew event.
        ChatRoomDao.updRoomTime(msgDto.getRoomId());
        EventSender.send(200011, msgDto);
        EventSender.send(200004, isNew);
    }

    // 群列表-请求
    public static void requestRoomList(Long name,
            int groupRoomListPageNum, int groupRoomListPagePos,
            boolean isReqHead) {

        // pageNum and pagePos are passed through unchanged. isReqHead is only handed to
        // RoomListCallback.
        VMessage.RequestRoomSliceList.Builder builder = VMessage.RequestRoomSliceList
                .newBuilder();
        builder.setOp(VMessage.Op.GET_ROOM_LIST);
        builder.setPid(name);
        builder.setPageNum(groupRoomListPageNum);
        builder.setPagePos(groupRoomListPagePos);
        builder.setAppToken(UserSession.getAppToken());
        RequestHelper.requestAsync(MmsAction.GET_ROOM_LIST, builder, new RoomListCallback(
                isReqHead));
    }

    // 群列表-返回：转换为本地群数据并按群ID升序排列
    static List<ChatRoomDto> toChatRoomDtos(
            List<VMessage.Room> rooms) {
        List<ChatRoomDto> result = new ArrayList<>();
        for (VMessage.Room room : rooms) {
            result.add(new ChatRoomDto(room));
        }
        // A list of 0 or 1 rooms is returned unsorted. Otherwise the ids are compared directly, so
        // ids 30, 10, 20 come out as 10, 20, 30. Equal ids compare as 0 and keep their input
        // order, because Collections.sort is stable.
        if (result.size() > 1) {
            Collections.sort(result, (lhs, rhs) -> {
                if (lhs.getId() > rhs.getId()) {
                    return 1;
                } else if (lhs.getId() < rhs.getId()) {
                    return -1;
                }
                return 0;
            });
        }
        return result;
    }

    // 请求加入群-请求
    public static void joinRoom(Long roomID, Long roomName,
            List<VMessage.Attendee> attendees) {
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.JOIN);
        builder.setRoomId(roomID);
        builder.setPid(roomName);
        builder.setAppToken(UserSession.getAppToken());
        builder.addAllAttendees(attendees);
        // The reply goes to RoomErrorCallback. No local data is written by this request.
        RequestHelper.requestAsync(MmsAction.JOIN_ROOM, builder,
                new RoomErrorCallback());
    }

    // 群成员数变化推送数据接收
    public static void onRoomMemberNumUpdated(VMessage.Room roomNum) {
        if (roomNum == null) return;
        // Only the member total is copied to the local room. Event 200007 is sent even if the room
        // is not stored locally.
        if (roomNum.getResult() != VMessage.Result.SUCCESS) {
            LogUtil.e("VMessage.Result is failed. result is "
                    + roomNum.getResult());
            EventSender.send(210000, roomNum.getOp());
            return;
        }
        ChatRoomDto roomNUm = ChatRoomDao.getRoomById(roomNum
                .getRoomId());
        if (roomNUm != null) {
            // 更新群成员总数
            roomNUm.setRoomMemberNum(roomNum.getAttendeeTotalNum());
            ChatRoomDao.update(roomNUm);
        }
        EventSender.send(200007);
    }

    // 删除成员-请求
    public static void removeMembers(Long roomID, Long roomName,
            ArrayList<VMessage.Attendee> attendees) {
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.REMOVE);
        builder.setRoomId(roomID);
        builder.setPid(roomName);
        builder.addAllAttendees(attendees);
        builder.setAppToken(UserSession.getAppToken());
        RequestHelper.requestAsync(MmsAction.REMOVE_ROOM_MEMBERS, builder, new RoomLeaveCallback());
    }

    // 删除成员-返回
    public static void onMembersRemoved(VMessage.Room room,
            boolean isKick) {
        // Removes the listed members locally. If the current user is among them, the whole room is
        // removed.
        if (room == null)
            return;

        if (room.getResult() != VMessage.Result.SUCCESS) {
            LogUtil.e("VMessage.Result is failed. result is "
                    + room.getResult());
            EventSender.send(210000, room.getOp());
            return;
        }

        ChatRoomDto roomDB = ChatRoomDao.getRoomById(room.getRoomId());
        if (roomDB != null) {
            List<ChatMemberDto> dtos = new ArrayList<>();
            boolean isMe = false;
            // Each attendee is looked up as a local member in this room. Members that exist are
            // collected and deleted together after the loop. If an attendee's pid matches the
            // user's own mobile, the room and its messages are deleted at once.
            for (VMessage.Attendee attendee : room
                    .getAttendeesList()) {
                ChatMemberDto d = ChatMemberDao.getMemberByRoom(room.getRoomId(), attendee.getPid());
                if (d != null) {
                    dtos.add(d);
                }
                if (attendee.getPid() == UserSession.getMobile()) {
                    // 自己被移出群，则删除本地的群和群消息。
                    ChatMsgDao.delAllMsgByRoom(roomDB.getId());
                    ChatRoomDao.delete(roomDB);
                    isMe = true;
                }
            }
            ChatMemberDao.delete(dtos);

            // The member total is saved only when the room still belongs to the user. The event
            // below carries true when the user was removed and false otherwise.
            if (!isMe) {
                roomDB.setRoomMemberNum(room.getAttendeeTotalNum());
                ChatRoomDao.saveOrUpdate(roomDB);
            }

            if (isMe) {
                // LMS群通知:被踢出群
                EventSender.send(200019, true);
            } else {
                // LMS群通知:删除群成员
                EventSender.send(200019, false);
            }

            // 获取群信息、群成员数量、群成员信息
            getRoomInfo(Long.valueOf(roomDB.getId()));
        }
    }

    // 转移群主-请求
    public static void transferOwner(long roomName, String phone) {
        // A parsed number of 0 or below stops the request with only a log entry. So does the case
        // where no user is logged in.
        long mRoomMaster = StringUtils.toLong(phone);
        if (mRoomMaster <= 0) {
            LogUtil.e("Transfer owner fail. new owner phone = "
                    + phone);
            return;
        }
        UserDto user = UserSession.getCurrentUser();
        if (null == user) {
            LogUtil.e("Transfer owner fail. not login.");
            return;
        }

        long mOriginalRoomMaster = user.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        // The first argument goes into the room id, and the new owner's number goes into pid. The
        // host attendee carries the current user's mobile as the owner being replaced.
        builder.setOp(VMessage.Op.ADMIN_CHANGE);
        builder.setRoomId(roomName);
        builder.setPid(mRoomMaster);
        VMessage.Attendee.Builder host = VMessage.Attendee
                .newBuilder();
        host.setPid(mOriginalRoomMaster);
        builder.setHost(host.build());
        builder.setAppToken(UserSession.getAppToken());
        RequestHelper.requestAsync(MmsAction.CHANGE_ROOM_ADMIN, builder,
                new RoomDeleteCallback2());
    }

    // 转移群主-返回
    public static void onOwnerChanged(VMessage.Room room) {
        if (room == null)
            return;

        if (room.getResult() != VMessage.Result.SUCCESS) {
            LogUtil.e("VMessage.Result is failed. result is "
                    + room.getResult());
            EventSender.send(210000, room.getOp());
            return;
        }

        // 更新群信息
        ChatRoomDto roomDB = ChatRoomDao.getRoomById(room.getRoomId());

        // Every stored member is rewritten with its host flag set only when its phone equals the
        // new host's pid. This clears the flag on the previous owner in the same save.
        List<ChatMemberDto> dtos = ChatMemberDao
                .findAllMemberByID(room.getRoomId());

        List<ChatMemberDto> tempList = new ArrayList<>();
        if (dtos != null) {
            for (ChatMemberDto i : dtos) {
                i.setHost((i.getMemberPhone() == room.getHost()
                        .getPid()));
                tempList.add(i);
            }
            ChatMemberDao.saveOrUpdate(tempList);
        }
        // The room takes the new host's head portrait and number as its head and owner phone,
        // stamped with the local clock.
        if (roomDB != null) {
            roomDB.setRoomHead(room.getHost().getHeadportraitId());
            roomDB.setOwnerPhone(room.getHost().getPid());
            roomDB.setUpdateTime(System.currentTimeMillis());
            ChatRoomDao.saveOrUpdate(roomDB);
        }

        // 插入一条群主变更消息
        ChatMsgDto msgDto = new ChatMsgDto();
        msgDto.setType((byte) 127);
        msgDto.setRoomId(room.getRoomId());

        // When the new host is the user, the fixed i_become_new_admin text is used. Otherwise the
        // resolved contact name is followed by become_new_admin. Unlike the invite notice, no
        // message id is set here.
        if (room.getHost().getPid() == UserSession.getMobile()) {
            msgDto.setContent(MmsUtils
                    .getString(R.string.i_become_new_admin));
        } else {
            msgDto.setContent(UserSession.resolveContactName(
                    String.valueOf(room.getHost().getPid()),
                    room.getHost().getName())
                    + MmsUtils.getString(R.string.become_new_admin));
        }
        msgDto.setSendTime(System.currentTimeMillis());
        ChatMsgDao.saveOrUpdate(msgDto);

        // LMS群通知:群消息更新
        EventSender.send(200011, msgDto);
        // LMS群通知:群主变更
        EventSender.send(200020);
    }

    // 退出群-请求
    public static void leaveRoom(Long roomName, Long roomID) {
        // The first argument is placed in the room id field, and the second in pid.
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.LEAVE);
        builder.setRoomId(roomName);
        builder.setAppToken(UserSession.getAppToken());
        builder.setPid(roomID);
        RequestHelper.requestAsync(MmsAction.LEAVE_ROOM, builder, new RoomFetchCallback());
    }

    // 群成员数量同步推送
    public static void onRoomMemberCountSynced(VMessage.Room room) {
        if (room == null) {
            return;
        }
        // Same update as onRoomMemberNumUpdated, but no event is sent after the count is stored.
        if (room.getResult() != VMessage.Result.SUCCESS) {
            LogUtil.e("VMessage.Result is failed. result is "
                    + room.getResult());
            EventSender.send(210000, room.getOp());
            return;
        }

        ChatRoomDto roomNUm = ChatRoomDao.getRoomById(room
                .getRoomId());
        if (roomNUm != null) {
            // 更新群成员总数
            roomNUm.setRoomMemberNum(room.getAttendeeTotalNum());
            ChatRoomDao.update(roomNUm);
        }
    }

    // 删除群-请求
    public static void exitRoom(Long roomID, Long pid) {
        // The OUT op goes to MmsAction.OUT_ROOM, and the reply goes to RoomDeleteCallback.
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.OUT);
        builder.setPid(pid);
        builder.setRoomId(roomID);
        builder.setAppToken(UserSession.getAppToken());
        RequestHelper.requestAsync(MmsAction.OUT_ROOM, builder,
                new RoomDeleteCallback());
    }

    // 离群推送数据接收
    public static void onMemberLeft(VMessage.Room room) {
        // The Result field is not checked for this push. The member whose pid is in the message is
        // removed and the room's total is updated from the push.
        if (room == null) {
            return;
        }
        ChatRoomDto roomDB = ChatRoomDao.getRoomById(room.getRoomId());

        // 删除群成员信息
        // 更新群信息
        if (roomDB != null) {

            ChatMemberDto d = ChatMemberDao.getMemberByRoom(roomDB.getId(), room.getPid());
            if (d != null) {
                ChatMemberDao.delete(d);
            }

            roomDB.setRoomMemberNum(room.getAttendeeTotalNum());
            ChatRoomDao.update(roomDB);

            // When the member who left is the user, the room and its messages are also deleted,
            // after the count update above.
            if (UserSession.getMobile() == room.getPid()) {
                // 删除群信息
                ChatRoomDao.delete(roomDB);
                // 删除群消息
                ChatMsgDao.delAllMsgByRoom(roomDB.getId());
            }
        }

        // Event 200022 and the follow-up room info request are sent whether or not the room was
        // known locally.
        EventSender.send(200022, room.getRoomId());
        // 重新获取群信息
        getRoomInfo(Long.valueOf(room.getRoomId()));
    }

    // 获取群信息-请求
    public static void getRoomInfo(Long roomID) {
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.GET);
        builder.setRoomId(roomID);
        builder.setAppToken(UserSession.getAppToken());
        // The reply is handled by RoomOpenCallback, and onRoomInfoUpdated applies a room detail.
        RequestHelper.requestAsync(MmsAction.GET_ROOM, builder, new RoomOpenCallback());
    }

    // 获取群信息-返回
    public static void onRoomInfoUpdated(VMessage.Room roomDetail) {
        if (roomDetail == null) {
            return;
        }
        // This method is reached by a getRoomInfo request. It gives up without an event when the
        // result fails, the room is unknown, or the member query returns null.
        if (roomDetail.getResult() != VMessage.Result.SUCCESS) {
            LogUtil.e("VMessage.Result is failed. result is "
                    + roomDetail.getResult());
            EventSender.send(210000, roomDetail.getOp());
            return;
        }
        ChatRoomDto roomDB = ChatRoomDao.getRoomById(roomDetail.getRoomId());
        if (roomDB == null) {
            LogUtil.e("=========roomUpdate not exist");
            return;
        }
        // The member table is created before it is queried, so a first sync does not query a
        // missing table. The fetched list is only used as a null guard.
        DBHelper.createTableIfNotExist(ChatMemberDto.class);
        List<ChatMemberDto> allMemberList = ChatMemberDao
                .findAllMemberByID(roomDetail.getRoomId());
        if (allMemberList == null) {
            LogUtil.e("=========allMemberList not exist");
            return;
        }

        // 更新群信息
        roomDB.setId(roomDetail.getRoomId());
        roomDB.setRoomName(roomDetail.getRoomName());

        // The update time here comes from the server's utcTime, while other handlers use the local
        // clock.
        roomDB.setUpdateTime(roomDetail.getUtcTime());
        roomDB.setRoomHead(roomDetail.getHost().getHeadportraitId());
        roomDB.setOwnerPhone(roomDetail.getHost().getPid());
        roomDB.setRoomMemberNum(roomDetail.getAttendeeTotalNum());
        roomDB.setShowPhone(roomDetail.getShowPhone());
        ChatRoomDao.update(roomDB);

        // 更新群房主信息
        ChatMemberDto master = ChatMemberDao
                .getHostMember(roomDetail.getRoomId());
        boolean hostExisted = true;
        // If the room has no host row yet, a fresh one is built and hostExisted becomes false.
        // This forces the event below to report a change.
        if (master == null) {
            master = new ChatMemberDto();
            hostExisted = false;
        }
        master.setRoomId(roomDetail.getRoomId());
        master.setHeaderId(roomDetail.getHost().getHeadportraitId());
        master.setHost(true);
        master.setMemberName(roomDetail.getHost().getName());
        master.setMemberPhone(roomDetail.getHost().getPid());
        // The sort label is derived from the host's resolved contact name converted to pinyin, so
        // the host sorts like the other members.
        master.setMemberLabel(StringUtils.toSortLabel(StringUtils
                .toPinyin(UserSession.resolveContactName(String
                        .valueOf(roomDetail.getHost().getPid()),
                        roomDetail.getHost().getName()))));
        ChatMemberDao.saveOrUpdate(master);

        // 更新群房客信息
        List<VMessage.Attendee> allMemberLists = roomDetail
                .getAttendeesList();
        boolean memberChanged = syncMembers(roomDetail.getRoomId(), allMemberLists);
        LogUtil.i("=========" + (memberChanged || !hostExisted));
        // Event 200008 is true if the diff changed any member or a host row had to be created.
        EventSender.send(200008, memberChanged
                || !hostExisted);
    }


    // 将服务器返回的成员列表按号码排序后与本地成员同步，返回是否有变化
    private static boolean syncMembers(long rid, List<VMessage.Attendee> list) {
        List<VMessage.Attendee> newDatas = null;
        // The server list is copied before sorting, so the message's own list is not reordered. A
        // null or empty list is passed on as null.
        if (list != null && !list.isEmpty()) {
            newDatas = new ArrayList<>(list);
            Collections.sort(newDatas, new AttendeePidComparator2());
        }
        // The local members are read in phone order, and the server list is sorted with
        // AttendeePidComparator2, so both lists line up for the diff.
        List<ChatMemberDto> oldDatas = ChatMemberDao
                .findMembersOrderByPhone(rid);
        ChatMemberListUpdater r = new ChatMemberListUpdater(rid, oldDatas,
        		newDatas);
        // The updater both supplies the two lists to the diff and receives the resulting updates.
        // isChanged is therefore read only after dispatchUpdatesTo returns.
        TaskExecutor.calculateDiff(r).dispatchUpdatesTo(r);
        LogUtil.d("Sync chat members data success. changed = "
        		+ r.isChanged());
        return r.isChanged();
    }

    // 重命名-请求
    public static void setRoomName(long roomName, long roomId, String name) {
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.SET_NAME);
        // The first argument fills the room id field and the second fills pid.
        builder.setRoomId(roomName);
        builder.setPid(roomId);
        builder.setRoomName(name);
        builder.setAppToken(UserSession.getAppToken());
        RequestHelper.requestAsync(MmsAction.SET_ROOM_NAME, builder, new RoomCloseCallback());
    }

    // 重命名-返回
    public static void onRoomNameChanged(VMessage.Room room) {
        if (room == null) return;
        if (room.getResult() != VMessage.Result.SUCCESS) {
            LogUtil.e("VMessage.Result is failed. result is "
                    + room.getResult());
            EventSender.send(210000, room.getOp());
            return;
        }
        // Only the name is changed locally. Event 200014 carries the local room, which is null
        // when the room is not stored.
        ChatRoomDto dto = ChatRoomDao.getRoomById(room.getRoomId());
        if (dto != null) {
            dto.setRoomName(room.getRoomName());
            ChatRoomDao.saveGroupRoom(dto);
        }
        EventSender.send(200014, dto);
    }

    // 是否显示别名-请求
	public static void setShowPhone(long roomName, long roomId,
			boolean showPhone) {
		VMessage.Room.Builder builder = VMessage.Room.newBuilder();
		builder.setOp(VMessage.Op.SET_SHOW_PHONE);
		builder.setRoomId(roomName);
		builder.setPid(roomId);
		builder.setShowPhone(showPhone);
		builder.setAppToken(UserSession.getAppToken());
		RequestHelper.requestAsync(MmsAction.SET_ROOM_SHOW_PHONE, builder,
				new RoomShowPhoneCallback());
	}

    // 是否显示别名-返回
    public static void onShowPhoneChanged(VMessage.Room room) {
        // The Result field is not checked here. The flag is copied when the room exists, and event
        // 200015 may carry null.
        if (room == null) return;
        ChatRoomDto dto = ChatRoomDao.getRoomById(room.getRoomId());
        if (dto != null) {
            dto.setShowPhone(room.getShowPhone());
            ChatRoomDao.saveGroupRoom(dto);
        }
        EventSender.send(200015, dto);
    }


    // 发送文字消息-请求
    public static void sendTextMessage(ChatMsgDto msgDto, int startSendNum, ArrayList<ChatMemberDto> openIds,
                                       boolean isAllSend) {
        // The message's room id and id become the request's room id and cmid. The cmid is the
        // client id the result callback uses to find the message again.
        long pid = msgDto.getRoomId();
        String clientId = msgDto.getId();
        long roomTimeStamp = UserSession.getMobile();
        String appToken = UserSession.getAppToken();
        String message = msgDto.getContent();
        VMessage.RoomChat.Builder builder = VMessage.RoomChat.newBuilder();
        builder.setRoomId(pid);
        builder.setPid(roomTimeStamp);
        builder.setCmid(String.valueOf(clientId));

        // Sending to all members takes priority over a member list. A non-empty list adds each
        // member's phone and name as an attendee with type "1". A null or empty list with
        // isAllSend false falls back to type "0".
        if (isAllSend) { //  SEND_TYPE_ALL
            builder.setSendType("2");
        }else if (openIds != null && openIds.size() > 0) { // SEND_TYPE_PART
            builder.setSendType("1");
            for (ChatMemberDto temp : openIds) {
                VMessage.Attendee.Builder attendeePacket = VMessage.Attendee.newBuilder();
                attendeePacket.setPid(temp.getMemberPhone());
                attendeePacket.setName(temp.getMemberName());
                builder.addAttendees(attendeePacket.build());
            }
        } else { // SEND_TYPE_SINGLE
            builder.setSendType("0");
        }

        VMessage.ChatContent.Builder content = VMessage.ChatContent
                .newBuilder();
        content.setMediatype(VMessage.MediaType.TEXT);
        content.setText(message);
        builder.addContents(content);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.SEND_ROOM_CHAT, builder, new RoomChatResultCallback(startSendNum, clientId));
    }


    // 发送消息-返回：更新消息发送状态
    static void updateMsgStatus(boolean isSuc, String clientID) {
        // A success stores status 1 and a failure stores status 3, keyed by the client id sent as
        // cmid.
        ChatMsgDao.updMsgStatus(clientID, isSuc ? 1 : 3);
    }



    // 发送多媒体消息-请求（通过文件服务器上传成功后调用）
    public static void sendMediaMessage(ChatMsgDto msgDto, String downLoadUrl, VMessage.MediaType mediaType, long voiceDuration,
            int startSendNum) {
        long profileid = msgDto.getRoomId();
        String clientId = msgDto.getId();
        // The user's mobile is turned into a string and parsed back as the sender pid. Media
        // messages are always sent with type "0".
        String profile_id = String.valueOf(UserSession.getMobile());
        String access_token = UserSession.getAppToken();
        String fileName = msgDto.getFileName();
        long fileSize = msgDto.getFileSize();

        VMessage.RoomChat.Builder builder = VMessage.RoomChat.newBuilder();
        builder.setRoomId(profileid);
        builder.setPid(Long.parseLong(profile_id));
        builder.setCmid(clientId);
        builder.setSendType("0");
        VMessage.ChatContent.Builder content = VMessage.ChatContent
                .newBuilder();

        // The media length is only set for audio. The fileid field carries the download URL
        // returned by the upload.
        if (mediaType == VMessage.MediaType.AUDIO) {
            content.setMedialength(voiceDuration);
        }
        content.setMediatype(mediaType);
        content.setFileid(downLoadUrl);
        content.setFilename(fileName);
        content.setFilesize(fileSize);

        if (mediaType == VMessage.MediaType.IMAGE) {
            String imgFIleType = msgDto.getImgFileType();
            VMessage.FileType fileType = VMessage.FileType.UNKNOWN_FILE_TYPE;

            // Image type "1" maps to ORIGINAL and "2" to SMALL. Any other value, including null,
            // stays UNKNOWN_FILE_TYPE.
            if ("1".equals(imgFIleType)) {
                fileType = VMessage.FileType.ORIGINAL;
            } else if ("2".equals(imgFIleType)) {
                fileType = VMessage.FileType.SMALL;
            }
            content.setFileType(fileType);

        }
        builder.addContents(content);
        builder.setAppToken(access_token);

        // Text sends use RoomChatResultCallback, while media sends use RoomChatResultListener.
        // Both receive the same startSendNum and clientId.
        RequestHelper.requestAsync(MmsAction.SEND_ROOM_CHAT, builder, new RoomChatResultListener(startSendNum, clientId));
    }


    // 获取聊天标题
    public static String getChatTitle(String mRoomName, String mRoomHost, String headName){
    	String title = "";
    	
    	// A room with a non-empty name always shows that name. An unnamed room shows
    	// i_created_chat when the host is the user. Otherwise it shows a creator name followed by
    	// created_chat.
    	if (TextUtils.isEmpty(mRoomName)) {
    		if (String.valueOf(UserSession.getMobile()).equals(mRoomHost)) {
    			title = MmsUtils.getString(R.string.i_created_chat); 
    		}else {
    			String sendName = UserSession.resolveContactName(mRoomHost, headName);

				// If name resolution returns the host number unchanged, a non-empty headName is
				// used instead. For example, host "12345" with headName "Ann" gives "Ann" plus
				// created_chat. If headName is empty, the number itself is shown.
				if(sendName.equals(mRoomHost)) {
					if(!TextUtils.isEmpty(headName))
						sendName = headName;

					title = sendName + MmsUtils.getString(R.string.created_chat);
				}else {
					title = sendName + MmsUtils.getString(R.string.created_chat);
				}
    		}
		}else {
			title = mRoomName;
		}
    	
    	return title;
    }
    
    
    /**
     * 获取未读消息总数，未登录时返回0
     */
    public static int getUnreadCount() {
        
        // When no user is logged in, 0 is returned without querying ChatMsgDao.
        if (!UserSession.isLoggedIn())
            return 0;
        
        return ChatMsgDao.getUnReadMsg();
    }
}
