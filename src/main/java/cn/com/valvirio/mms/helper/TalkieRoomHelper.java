/*
 * Static helpers for the walkie-talkie room feature, in three groups that share UserSession,
 * AppConstants and the local talkie tables. Outgoing operations build a VMessage protobuf request,
 * fill in the user's token and usually the user's number, and hand it to
 * RequestHelper.requestAsync along with a callback object that handles the reply. Push handlers
 * cast the incoming message to a room, update the local talkie tables, mostly raise EventSender
 * events, and send a receipt through PushMessageHandler. The lock-screen group stores the current
 * room id and a mute flag in AppConstants in startTalkieLock. switchRoom, noticeRefresh,
 * openTalkieRoomFromLock and the notification-tap openers read that stored id back.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.atalkie.TalkieAlertActivity;
import cn.com.valvirio.mms.atalkie.TalkieRoomActivity;
import cn.com.valvirio.mms.atalkie.TalkieWelcomeActivity;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseMainActivity;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dao.NoticeIdDao;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.diff.MemberAttendeeDiff;
import cn.com.valvirio.mms.diff.MemberLeaveDiff;
import cn.com.valvirio.mms.diff.RoomAttendeeDiff;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.LoadingDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.interfaces.ResultListener;
import cn.com.valvirio.mms.service.TalkieLockService;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.FloatButtonView;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Holds only static methods and no fields, so all state it touches lives in UserSession,
 * AppConstants, ConfigDao and the DAOs; each request method returns after handing its request and
 * callback to RequestHelper.requestAsync.
 */
public class TalkieRoomHelper {


    /**
     * A non-empty stored name is returned as it is. Only an empty or null name falls back to the
     * text_talkie_room_name template, filled with the label getContactDisplayName resolves from
     * the room id's decimal string and ownerName. For example, name "" with ownerName "Ann", no
     * matching contact and an id that is not the user's own number gives the template filled with
     * "Ann".
     */
    public static String getRoomDisplayName(String name, long roomId, String ownerName) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        String ownerDisplayName = getContactDisplayName(String.valueOf(roomId), ownerName);
        return MmsUtils.getString(R.string.text_talkie_room_name, ownerDisplayName);
    }

    public static String getContactDisplayName(String phone, String nickName) {
        // The order is fixed. The user's own number gives the text_me label, then comes a
        // non-empty name from the local contacts table, then a non-empty nickName, and finally the
        // raw phone string. For example, phone "123" that is not the user's own, with no contact
        // and nickName "", returns "123".
        if (UserSession.getMobileString().equals(phone)) {
            return MmsUtils.getString(R.string.text_me);
        }

        ContactsDto contacts = ContactsDao.getByNumber(phone);
        if (contacts != null && !TextUtils.isEmpty(contacts.getContactName())) {
            return contacts.getContactName();
        }

        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        return phone;
    }

    /**
     * 同步所有房间列表
     */
    public static void syncRoomList() {
        // Nothing is sent without a logged-in user, because the request needs that user's token
        // and number.
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.w("sync talkie room list fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();
        VMessage.RequestRoomSliceList.Builder builder = VMessage.RequestRoomSliceList.newBuilder();
        builder.setOp(VMessage.Op.GET_ROOM_LIST);
        builder.setPid(pid);
        // The list is requested as one page of up to 1000 rooms starting at position 0, and
        // RoomListSyncCallback handles the reply, so rooms beyond that page size are not asked for
        // by this call.
        builder.setPageNum(1000);
        builder.setPagePos(0);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.GET_ROOM_LIST, builder, new RoomListSyncCallback());
    }


    /**
     * 同步所有房间信息数据
     */
    static boolean syncRoomData(List<VMessage.Room> newRooms) {
        // The incoming list is copied before sorting so the caller's list keeps its order. A null
        // or empty input leaves newData null rather than an empty list, and RoomAttendeeDiff
        // receives that null.
        List<VMessage.Room> newData = null;
        if (newRooms != null && !newRooms.isEmpty()) {
            newData = new ArrayList<>(newRooms);
            Collections.sort(newData, new RoomIdComparator());
        }

        List<TalkieRoomDto> oldRooms = TalkieDao.findRoomsOrderById();
        RoomAttendeeDiff diff = new RoomAttendeeDiff(oldRooms, newData);
        // The diff compares the rows read from TalkieDao with the server rooms, then applies the
        // changes to itself through dispatchUpdatesTo; the return value is whatever isChanged
        // reports after that dispatch.
        TaskExecutor.calculateDiff(diff).dispatchUpdatesTo(diff);
        LogUtil.d("Sync talkie room data success. changed = " + diff.isChanged());
        return diff.isChanged();
    }

    /**
     * 创建本地 talkie room
     */
    public static TalkieRoomDto createLocalRoom() {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            return null;
        }

        // The local id is the negated current time in milliseconds, so it is always negative and
        // differs from any positive id. The methods here that reject roomId <= 0, namely
        // leaveRoom, syncMemberInfo and startTalkieLock, therefore never send or store this
        // placeholder room.
        long roomId = -System.currentTimeMillis();

        TalkieRoomDto dto = new TalkieRoomDto();
        dto.setRoomId(roomId);
        dto.setOwnerPhone(user.getMobile());
        dto.setOwnerName(user.getNickname());
        dto.setOwnerHead(user.getAvatarId());
        dto.setRoomName("");
        // A fresh room counts only its creator, as both the single member and the single online
        // person. Type 1 marks it here, while rooms built from a creation push in
        // handleRoomCreated get type 0.
        dto.setMemberCount(1);
        dto.setOnlineNumber(1);
        dto.setShowPhone(true);
        dto.setType((byte) 1);
        dto.setUpdateTime(System.currentTimeMillis());
        TalkieDao.save(dto);

        // The creator is also stored as the room's only member row, flagged as host, so the local
        // room has a host member without any server data.
        TalkieMemberDto member = new TalkieMemberDto();
        member.setRoomId(roomId);
        member.setPhone(user.getMobile());
        member.setNickname(user.getNickname());
        member.setHeadFileId(user.getAvatarId());
        member.setHost(true);
        TalkieDao.save(member);
        return dto;
    }

    /**
     * 创建房间
     */
    public static void createRoom(TalkieRoomDto localRoom) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Create talkie room fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();
        // The create request carries an empty room name and the VTALKIE room type. The local
        // placeholder room is handed to CreateRoomCallback with the user; this method writes
        // nothing to the database itself.
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.CREATE);
        builder.setRoomName("");
        builder.setRoomType(VMessage.RoomType.VTALKIE);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.CREATE_ROOM, builder, new CreateRoomCallback(localRoom, user));
    }


    /**
     * 邀请成员
     */
    public static void inviteMembers(long roomId, List<ContactsBaseVO> members, int optKey) {
        // An empty or null selection is rejected before the login check, so nothing is sent and no
        // callback runs.
        if (members == null || members.isEmpty()) {
            LogUtil.w("Invite talkie members fail. invite list empty.");
            return;
        }

        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Invite talkie members fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.INVITE);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        // Attendees are built from each member's display mobile, and entries that do not parse to
        // a positive number are dropped, so the request may carry fewer attendees than members
        // passed. optKey is only forwarded to InviteMembersHandler.
        ArrayList<VMessage.Attendee> attendees = toAttendees(members);
        builder.addAllAttendees(attendees);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.INVITE, builder, new InviteMembersHandler(roomId, optKey));
    }


    /**
     * 删除成员
     */
    public static void removeMembers(long roomId, List<ContactsBaseVO> members) {
        if (members == null || members.isEmpty()) {
            LogUtil.w("Remove talkie members fail. invite list empty.");
            return;
        }

        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Remove talkie members fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.REMOVE);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        ArrayList<VMessage.Attendee> attendees = toAttendees(members);
        builder.addAllAttendees(attendees);
        builder.setAppToken(appToken);
        // RemoveMembersHandler receives the original member list and the user's number as well as
        // the room id, unlike the invite path, which passes only the room id and optKey.
        RequestHelper.requestAsync(MmsAction.REMOVE, builder, new RemoveMembersHandler(roomId, members, pid));
    }

    /**
     * 转移群主
     */
    public static void transferOwner(long roomId, String mobile, boolean join) {
        // Here pid is the new owner's number, parsed from mobile, and the current user travels as
        // the host attendee instead. A mobile that parses to zero or less stops the call before
        // the login check.
        long pid = StringUtils.toLong(mobile);
        if (pid <= 0) {
            LogUtil.e("Transfer owner fail. new owner phone = " + mobile);
            return;
        }

        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Transfer owner fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long host = user.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.ADMIN_CHANGE);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        VMessage.Attendee.Builder atBuilder = VMessage.Attendee.newBuilder();
        atBuilder.setPid(host);
        builder.setHost(atBuilder.build());
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.ADMIN_CHANGE, builder, new HostChangeHandler(roomId, join));
    }

    /**
     * Works in two passes. First each member's display mobile goes into a StringSparseSet sized to
     * the member count, then each stored string is parsed and kept only if the parsed value is
     * above zero. For example, members whose numbers parse to 100 and 0 give a single attendee
     * with pid 100.
     */
    private static ArrayList<VMessage.Attendee> toAttendees(List<ContactsBaseVO> members) {
        StringSparseSet idList = new StringSparseSet(members.size());
        for (ContactsBaseVO member : members) {
            idList.add(member.getDisplayMobile());
        }
        ArrayList<VMessage.Attendee> attendees = new ArrayList<>(members.size());
        for (int i = 0; i < idList.size(); i++) {
            long pid = StringUtils.toLong(idList.get(i));
            if (pid <= 0) {
                continue;
            }
            VMessage.Attendee.Builder builder = VMessage.Attendee.newBuilder();
            builder.setPid(pid);
            attendees.add(builder.build());
        }
        return attendees;
    }

    /**
     * Uses the same two-pass conversion as toAttendees, but over room member rows, which the loop
     * reads through the ContactsBaseVO type, so only getDisplayMobile is used from each row.
     * members must not be null, because its size is read at once.
     */
    private static ArrayList<VMessage.Attendee> toMemberAttendees(List<TalkieMemberDto> members) {
        StringSparseSet idList = new StringSparseSet(members.size());
        for (ContactsBaseVO member : members) {
            idList.add(member.getDisplayMobile());
        }
        ArrayList<VMessage.Attendee> attendees = new ArrayList<>(members.size());
        for (int i = 0; i < idList.size(); i++) {
            long pid = StringUtils.toLong(idList.get(i));
            if (pid <= 0) {
                continue;
            }
            VMessage.Attendee.Builder builder = VMessage.Attendee.newBuilder();
            builder.setPid(pid);
            attendees.add(builder.build());
        }
        return attendees;
    }

    /**
     * 删除对讲的本地数据
     */
    public static void deleteRoomData(long roomId) {
        // 删房间
        TalkieDao.delRoom(roomId);
        // 删房间内所有成员
        TalkieDao.delAllMembers(roomId);
        // 删通话信息text数据
        TalkieMsgDao.delAllMsgByRoom(roomId);
        //删除参数
        ConfigDao.delete("talkie_call_time" + roomId);
    }

    /**
     * 解散房间
     */
    public static void dismissRoom(long roomId, int opt) {
        // Sending DISSOLVE only asks the server; this method deletes no local rows, and opt is
        // passed on to DismissRoomHandler together with the room id.
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Dismiss talkie room fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.DISSOLVE);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.DISSOLVE, builder, new DismissRoomHandler(roomId, opt));
    }

    /**
     * 进入房间
     */
    public static void joinRoom(long roomId) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Join talkie room fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.JOIN);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        // The join request lists the user as its single attendee in addition to setting pid, and
        // JoinRoomHandler receives the user for the reply.
        List<VMessage.Attendee> att = new ArrayList<>(1);
        att.add(VMessage.Attendee.newBuilder().setPid(pid).build());
        builder.addAllAttendees(att);
        RequestHelper.requestAsync(MmsAction.JOIN, builder, new JoinRoomHandler(roomId, user));
    }

    /**
     * 离开房间
     */
    public static void leaveRoom(long roomId) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Leave talkie room fail. not login.");
            return;
        }
        // Non-positive ids, including the negative ids from createLocalRoom, are refused without a
        // request.
        if (roomId <= 0) {
            LogUtil.e("Leave talkie room fail. roomId less than 0 .");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.LEAVE);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.LEAVE, builder, new LeaveRoomHandler(roomId, user));
    }

    /**
     * 拉取房间成员信息
     */
    public static void syncMembers(long roomId) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.w("sync talkie members info fail. not login.");
            return;
        }
        String appToken = user.getAppToken();

        // Unlike most requests here, this one sets no pid, only the room id and the token;
        // RoomInfoCallback handles the reply for that room.
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.GET);
        builder.setRoomId(roomId);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.GET_ROOM, builder, new RoomInfoCallback(roomId));
    }

    /**
     * 拉取房间成员昵称和头像
     */
    public static void syncMemberInfo(long roomId) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.w("sync talkie members info fail. not login.");
            return;
        }

        // Ids of zero or below, such as those from createLocalRoom, stop here without a request.
        if (roomId <= 0) {
            LogUtil.w("sync talkie members info fail. roomId error.");
            return;
        }

        String appToken = user.getAppToken();
        long pid = user.getMobile();

        VMessage.RoomUserInfoRequest.Builder builder = VMessage.RoomUserInfoRequest.newBuilder();
        builder.setOp(VMessage.Op.GET_ROOM_USERS);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.GET_ROOM_USERS, builder, new RoomUserInfoCallback(roomId));
    }

    /**
     * 异步同步房间成员信息数据
     */
    static void syncRoomMembersAsync(TalkieRoomDto room, List<VMessage.Attendee> attendees) {
        // The work runs as a MemberSyncTask on the xUtils task manager, so this method returns
        // before the sync has run.
        x.task().start(new MemberSyncTask(room, attendees));
    }


    static void updateOnlineMembers(TalkieRoomDto room, List<VMessage.Attendee> onlineMembers) {
        // Uses the same copy-then-sort pattern as syncRoomData, here with AttendeePidComparator.
        // The old side is the room's online members from TalkieDao, and MemberLeaveDiff applies
        // the changes. room must not be null, since its id is read for both the query and the
        // diff; unlike syncMembersData, no changed flag is returned.
        List<VMessage.Attendee> newData = null;
        if (onlineMembers != null && !onlineMembers.isEmpty()) {
            newData = new ArrayList<>(onlineMembers);
            Collections.sort(newData, new AttendeePidComparator());
        }

        List<TalkieMemberDto> oldMembers = TalkieDao.findOnLineMembersByPhone(room.getRoomId());
        MemberLeaveDiff diff = new MemberLeaveDiff(room.getRoomId(), oldMembers, newData);
        TaskExecutor.calculateDiff(diff).dispatchUpdatesTo(diff);

    }

    /**
     * 同步房间所有成员信息
     */
    static boolean syncMembersData(long roomId, List<VMessage.Attendee> attendees) {
        ArrayList<VMessage.Attendee> newData = null;
        if (attendees != null && !attendees.isEmpty()) {
            newData = new ArrayList<>(attendees);
            // Sorts by ascending pid using explicit comparisons rather than subtraction, which
            // keeps long values from overflowing an int result; for example, pids 300, 100, 200
            // become 100, 200, 300. The copy leaves the caller's list untouched, and null or empty
            // input leaves newData null.
            Collections.sort(newData, (o1, o2) -> {
                if (o1.getPid() > o2.getPid()) {
                    return 1;
                } else if (o1.getPid() < o2.getPid()) {
                    return -1;
                }
                return 0;
            });
        }

        List<TalkieMemberDto> oldMembers = TalkieDao.findMembersOrderByPhone(roomId);
        // MemberAttendeeDiff compares the stored member rows for roomId with the sorted server
        // list and applies the updates to itself; isChanged then reports whether anything changed.
        MemberAttendeeDiff diff = new MemberAttendeeDiff(roomId, oldMembers, newData);
        TaskExecutor.calculateDiff(diff).dispatchUpdatesTo(diff);
        LogUtil.d("Sync talkie members data success. changed = " + diff.isChanged());
        return diff.isChanged();
    }

    public static void acceptInvite(TalkieRoomDto room, LoadingDialog loadingDialog, boolean fromPush) {
        // The invite notification for this room is cancelled first, even when the user turns out
        // not to be logged in and no request follows.
        NotificationHelper.cancelNotification(2, room.getRoomId());
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.w("accept talkie invite fail. not login.");
            return;
        }

        String appToken = user.getAppToken();
        long pid = user.getMobile();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.AGREE);
        builder.setRoomId(room.getRoomId());
        builder.setPid(pid);
        builder.setAppToken(appToken);

        // loadingDialog is optional. openRoomFromNotice passes null, and then nothing is shown;
        // otherwise the dialog is shown before the request and handed to InviteAcceptCallback
        // together with the room and fromPush.
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }
        RequestHelper.requestAsync(MmsAction.AGREE, builder, new InviteAcceptCallback(loadingDialog, room, fromPush));
    }

    public static void exitRoom(long roomId, int opt) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Exit talkie room fail. not login.");
            return;
        }

        String appToken = user.getAppToken();
        long pid = user.getMobile();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        // The OUT operation is sent with the user's own number, and ExitRoomCallback gets the room
        // id, the user and opt to handle the reply.
        builder.setOp(VMessage.Op.OUT);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.OUT, builder, new ExitRoomCallback(roomId, user, opt));
    }

    public static void requestInviteInRoom(long roomId) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Exit talkie room fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        // The request carries only the room, the user's number and the token, with no attendee
        // list; CallStartFailCallback receives the reply for roomId.
        builder.setOp(VMessage.Op.INVITE_IN_ROOM);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.INVITE_IN_ROOM, builder, new CallStartFailCallback(roomId));
    }


    public static void inviteMembersInRoom(long roomId, List<TalkieMemberDto> members) {
        UserDto user = UserSession.getCurrentUser();
        if (user == null) {
            LogUtil.e("Exit talkie room fail. not login.");
            return;
        }
        String appToken = user.getAppToken();
        long pid = user.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        // Uses the same INVITE_IN_ROOM operation as requestInviteInRoom, but sends it under the
        // INVITE_MEMBERS_IN_ROOM action with one attendee per valid member number. members must
        // not be null, since toMemberAttendees reads its size.
        builder.setOp(VMessage.Op.INVITE_IN_ROOM);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        ArrayList<VMessage.Attendee> attendees = toMemberAttendees(members);
        builder.addAllAttendees(attendees);
        RequestHelper.requestAsync(MmsAction.INVITE_MEMBERS_IN_ROOM, builder, new CallStartEventCallback(roomId));
    }

    /**
     * 请求麦克风
     */
    public static void requireMic(long roomId, ResultListener listener) {
        // The mic requests read the token straight from UserSession instead of from a user object,
        // so an empty token counts as logged out; listener is wrapped in ResultForwardCallback for
        // the reply.
        String appToken = UserSession.getAppToken();
        if (TextUtils.isEmpty(appToken)) {
            LogUtil.e("Request mic fail. not login.");
            return;
        }
        long pid = UserSession.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.REQUIRE_MIC);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        RequestHelper.requestAsync(MmsAction.REQUIRE_MIC, builder, new ResultForwardCallback(listener));
    }

    /**
     * 释放麦克风
     */
    public static void releaseMic(long roomId, ResultListener listener) {
        String appToken = UserSession.getAppToken();
        if (TextUtils.isEmpty(appToken)) {
            LogUtil.e("Request mic fail. not login.");
            return;
        }
        long pid = UserSession.getMobile();
        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.RELEASE_MIC);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        // Releasing uses ErrorForwardCallback rather than the ResultForwardCallback that
        // requireMic uses, so the listener goes to a different reply handler.
        RequestHelper.requestAsync(MmsAction.RELEASE_MIC, builder, new ErrorForwardCallback(listener));
    }

    /**
     * 设置房间名字
     */
    public static void editRoomName(long roomId, String name) {
        String appToken = UserSession.getAppToken();
        if (TextUtils.isEmpty(appToken)) {
            LogUtil.e("Edit room name fail. not login.");
            return;
        }

        long pid = UserSession.getMobile();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.SET_NAME);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        // The new name is sent as given, with no emptiness check here, and RoomNameCallback
        // receives both the room id and the name.
        builder.setRoomName(name);
        RequestHelper.requestAsync(MmsAction.SET_NAME, builder, new RoomNameCallback(roomId, name));
    }

    /**
     * 修改可见性
     *
     * @param open 是否公开手机号
     */
    public static void setShowPhone(long roomId, boolean open, LoadingDialog loadingDialog) {
        String appToken = UserSession.getAppToken();
        if (TextUtils.isEmpty(appToken)) {
            LogUtil.e("Set open mobile fail. not login.");
            return;
        }

        long pid = UserSession.getMobile();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(VMessage.Op.SET_SHOW_PHONE);
        builder.setRoomId(roomId);
        builder.setPid(pid);
        builder.setAppToken(appToken);
        builder.setShowPhone(open);
        // loadingDialog is required, because it is shown without a null check before the request
        // and then handed to ShowPhoneCallback with the room id and the chosen value.
        loadingDialog.showDialog();
        RequestHelper.requestAsync(MmsAction.SET_SHOW_PHONE, builder, new ShowPhoneCallback(loadingDialog, roomId, open));
    }

    /*******************************************************
     * 点击退出房间
     *******************************************************/

    /**
     * @param target 当前房间
     */
    public static void onExitRoomClick(BaseActivity act, TalkieRoomDto target, boolean isCreate) {
        // Ownership is decided by comparing the room's owner phone with the user's number. An
        // owner of a room with more than one member gets the transfer-or-dismiss list, and an
        // owner alone gets only the dismiss confirmation. Any other member gets an exit
        // confirmation answered by DisbandRoomConfirm.
        if (target.getOwnerPhone() == UserSession.getMobile()) {
            // 群主
            if (target.getMemberCount() > 1) {
                // 移交或解散
                showOwnerExitDialog(act, target, isCreate);
            } else {
                // 解散
                showDismissDialog(act, target);
            }
        } else {
            // 群成员
            ConfirmDialog dialog = act.buildDialog(ConfirmDialog.class);
            dialog.setMessage(MmsUtils.getString(R.string.sure_exit_talk));
            dialog.setListener(new DisbandRoomConfirm(target));
            dialog.showDialog();
        }
    }

    private static void showOwnerExitDialog(BaseActivity act, TalkieRoomDto target, boolean isCreate) {
        // Four rows are added in this order: the transfer prompt text in black, then
        // transfer-and-exit and dismiss in blue, then cancel with default styling.
        // RoomMemberListDialogItem receives the clicks along with the room, isCreate and the
        // activity.
        ListDialog dialog = act.buildDialog(ListDialog.class);
        dialog.addItem(new ListItem(MmsUtils.getString(R.string.transfer_prompt), R.dimen.text_size, R.color.text_black));
        dialog.addItem(new ListItem(MmsUtils.getString(R.string.transfer_and_exit), R.dimen.text_size, R.color.blue));
        dialog.addItem(new ListItem(MmsUtils.getString(R.string.dis_talkie), R.dimen.text_size, R.color.blue));
        dialog.addItem(new ListItem(MmsUtils.getString(R.string.cancel)));

        dialog.setItemClickListener(new RoomMemberListDialogItem(target, isCreate, act));
        dialog.showDialog();
    }

    public static void showTransferDialog(BaseActivity act, TalkieRoomDto target, boolean isCreate) {
        // Shows a confirmation with the transfer prompt; RoomMembersConfirm gets the room,
        // isCreate and the activity to act on the answer.
        ConfirmDialog dialog = act.buildDialog(ConfirmDialog.class);
        dialog.setMessage(MmsUtils.getString(R.string.transfer_prompt));
        dialog.setListener(new RoomMembersConfirm(target, isCreate, act));
        dialog.showDialog();
    }

    static void showDismissDialog(BaseActivity act, TalkieRoomDto target) {
        ConfirmDialog dialog = act.buildDialog(ConfirmDialog.class);
        // The dismiss confirmation is answered by LeaveRoomConfirm, which receives the room.
        dialog.setMessage(MmsUtils.getString(R.string.talk_dismiss_des));
        dialog.setListener(new LeaveRoomConfirm(target));
        dialog.showDialog();
    }

    public static void sendAudioData(long roomId, ByteString audioData, int seqId) {
        // Empty or null audio is dropped with a warning before any user lookup, and a missing user
        // or an empty token also stops the send.
        if (audioData == null || audioData.size() <= 0) {
            LogUtil.w("Send talkie audio data fail. data is empty.");
            return;
        }
        UserDto user = UserSession.getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getAppToken())) {
            LogUtil.e("Send talkie audio data fail. not login.");
            return;
        }
        String token = user.getAppToken();
        final long mobile = user.getMobile();
        VMessage.RoomRtp.Builder builder = VMessage.RoomRtp.newBuilder();
        builder.setRoomId(roomId);
        // The sequence id is sent negated in the ssrc field, so seqId 7 goes out as -7, and the
        // device flag is the fixed string "0"; AudioSendCallback handles the reply for each chunk.
        builder.setSsrc(-seqId);
        builder.setPayload(audioData);
        builder.setPid(mobile).setAppToken(token).setDeviceflag("0");
        RequestHelper.requestAsync(MmsAction.ROOM_RTP, builder, new AudioSendCallback());
    }

    /*******************************************************
     * Push message callback
     *******************************************************/

    /**
     * 房间群消息 - 进入/离开 房间
     */
    public static void handleIntoOrLeaveRoom(ResponseWrapper response, boolean into) {
        // The cast expects the push to carry a VMessage.Room. Room counters are overwritten with
        // the server's in-room and total attendee counts before any member work, so they are saved
        // even when the member step later returns early.
        VMessage.Room room = (VMessage.Room) response.getMessage();
        // 更新房间信息
        TalkieRoomDto roomInfo = TalkieDao.getRoom(room.getRoomId());
        if (roomInfo == null) {
            LogUtil.w("Received talkie into room message. but not found room. roomId = " + room.getRoomId());
            return;
        }
        roomInfo.setOnlineNumber(room.getInRoomNum());
        roomInfo.setMemberCount(room.getAttendeeTotalNum());
        TalkieDao.updateRoom(roomInfo);

        // 进入房间的推送携带 fs 信息
        if (into) {
            // Only when into is true is the FS address, with both its plain and TLS ports, written
            // into UserSession; leave pushes keep the stored values untouched.
            String fsIp = room.getIp();
            String fsPort = room.getPort();
            String fsTlsPort = room.getFsTLSPort();
            UserSession.setFsIp(fsIp);
            UserSession.setFsPort(fsPort);
            UserSession.setFsTlsPort(fsTlsPort);
            LogUtil.d("\u5BF9\u8BB2\u63A8\u9001 FS JOIN: fsIp = " + fsIp + "\n" +
                    " fsTLSPort = " + fsTlsPort + "\n" +
                    " fsPort = " + fsPort);
        }


        // 更新房间成员信息
        TalkieMemberDto member = TalkieDao.getMember(room.getRoomId(), room.getPid());
        // A member missing locally is created from the push data as a non-host only for a join. A
        // leave for an unknown member returns here, which also skips the message, both events and
        // the receipt at the end.
        if (member == null) {
            if (!into) {
                LogUtil.w("Received talkie into room message. but not found member. phone = " + room.getPid());
                return;
            } else {
                member = new TalkieMemberDto();
                member.setRoomId(room.getRoomId());
                member.setPhone(room.getPid());
                member.setHeadFileId(room.getHeadportraitId());
                member.setNickname(room.getName());
                member.setHost(false);
            }
        }
        // The join time is stamped only on entry, and leaving keeps the earlier value while the
        // in-room flag is set to false; saveOrUpdate writes either the new row or the existing
        // one.
        if (into) {
            //记录时间
            member.setIntoTime(System.currentTimeMillis());
        }

        member.setInRoom(into);
        DBHelper.saveOrUpdate(member);

        LogUtil.i("=====onPushIntoLeave : " + into + " \n" + TalkieDao.findOnLineMembers(room.getRoomId()).toString());
        String content = MmsUtils.getString(R.string.out_talk_room);
        int type;
        // The text and the message type go together: entry saves type 3 with the into text, and
        // leave saves type 4 with the out text, both under the pushing member's number and name.
        if (into) {
            content = MmsUtils.getString(R.string.into_talk_room);
            type = 3;
        } else {
            content = MmsUtils.getString(R.string.out_talk_room);
            type = 4;
        }
        // 保存消息
        TalkieRoomMsgDto msg = new TalkieRoomMsgDto(room.getRoomId(), content, room.getPid(), room.getName(),
                type);
        TalkieMsgDao.saveOrUpdate(msg);
        // 发送数据变化通知
        EventSender.send(300001);
        // 发送进出房间通知
        EventSender.send(300004, roomInfo, true);

        PushMessageHandler.sendReceiptForResult(response);
    }

    /**
     * 群消息推送: 成员退出房间
     */
    public static void handleMemberExit(ResponseWrapper response) {
        // Unlike handleIntoOrLeaveRoom, the member row is deleted outright rather than marked
        // offline. When the leaving member is the current user, every stored message of the room
        // is deleted and no exit message is written; for anyone else a type 5 exit message is
        // saved.
        VMessage.Room room = (VMessage.Room) response.getMessage();

        // 更新房间信息
        TalkieRoomDto roomInfo = TalkieDao.getRoom(room.getRoomId());
        if (roomInfo == null) {
            LogUtil.w("Received talkie into room message. but not found room. roomId = " + room.getRoomId());
            return;
        }
        roomInfo.setOnlineNumber(room.getInRoomNum());
        roomInfo.setMemberCount(room.getAttendeeTotalNum());


        TalkieDao.updateRoom(roomInfo);
        // 删除该成员
        TalkieDao.deleteMember(room.getRoomId(), room.getPid());
        // 更新成员信息到聊天室消息列表
        long roomId = room.getRoomId();
        // 如果是当前登录账号则删除聊天记录
        if (UserSession.getMobile() == room.getPid()) {
            // 从房间移除，删除消息
            TalkieMsgDao.delAllMsgByRoom(roomId);
        } else {
            String content = MmsUtils.getString(R.string.exit_talk_room);
            TalkieRoomMsgDto msg = new TalkieRoomMsgDto(roomId, content, room.getPid(), room.getName(),
                    5);
            // 保存消息
            TalkieMsgDao.saveOrUpdate(msg);
        }
        // 发送房间数据变更事件
        EventSender.send(300001);
        // 发送成员变更事件
        EventSender.send(300004, roomInfo, true);
        PushMessageHandler.sendReceiptForResult(response);
    }

    /**
     * 特殊通知消息: 手机号可见性变更
     */
    public static void handleShowPhoneChange(ResponseWrapper response) {
        VMessage.Room room = (VMessage.Room) response.getMessage();
        // 更新房间信息
        TalkieRoomDto roomInfo = TalkieDao.getRoom(room.getRoomId());
        if (roomInfo == null) {
            LogUtil.w("Received talkie into room message. but not found room. roomId = " + room.getRoomId());
            return;
        }
        // Only the show-phone flag changes. The same two events as the other room pushes are
        // raised, and a room missing locally returns before the receipt.
        roomInfo.setShowPhone(room.getShowPhone());
        TalkieDao.updateRoom(roomInfo);
        // 发送更新UI通知
        EventSender.send(300001);
        EventSender.send(300004, roomInfo, true);
        PushMessageHandler.sendReceiptForResult(response);
    }

    /**
     * 房间名消息
     */
    public static void handleRoomNameChange(ResponseWrapper response) {
        VMessage.Room room = (VMessage.Room) response.getMessage();
        // 更新房间信息
        TalkieRoomDto roomInfo = TalkieDao.getRoom(room.getRoomId());
        if (roomInfo == null) {
            LogUtil.w("Received talkie into room message. but not found room. roomId = " + room.getRoomId());
            return;
        }
        // The stored name is replaced with the push's room name as it is, and a room missing
        // locally returns before the receipt.
        roomInfo.setRoomName(room.getRoomName());
        TalkieDao.updateRoom(roomInfo);
        // 发送更新UI通知
        EventSender.send(300001);
        EventSender.send(300004, roomInfo, true);
        PushMessageHandler.sendReceiptForResult(response);
    }

    /**
     * 群管理转移消息
     */
    public static void handleHostChange(ResponseWrapper response) {
        VMessage.Room room = (VMessage.Room) response.getMessage();
        //更新数据
        long phone = room.getHost().getPid();
        String nickname = room.getHost().getName();
        String headfileid = room.getHost().getHeadportraitId();
        long updateTime = room.getUtcTime();

        TalkieRoomDto roomInfo = TalkieDao.changeHost(room.getRoomId(), phone, nickname, headfileid, updateTime);

        // 发送更新UI通知
        EventSender.send(300001);
        EventSender.send(300004, roomInfo, true);
        PushMessageHandler.sendReceiptForResult(response);
    }


    /**
     * 群创建消息
     */
    public static void handleRoomCreated(ResponseWrapper response) {
        VMessage.Room room = (VMessage.Room) response.getMessage();
        long phone = room.getPid();
        String headfileid = room.getHeadportraitId();
        //更新数据
        TalkieRoomDto talkieDtoTmp = new TalkieRoomDto();
        talkieDtoTmp.setOwnerPhone(phone);
        talkieDtoTmp.setOwnerName(room.getName());
        talkieDtoTmp.setOwnerHead(headfileid);
        talkieDtoTmp.setRoomId(room.getRoomId());
        talkieDtoTmp.setType((byte) 0);
        talkieDtoTmp.setUpdateTime(System.currentTimeMillis());
        TalkieDao.saveOrUpdate(talkieDtoTmp);
        TalkieDao.updateMemberHeadId(phone, headfileid);

        // The notification, with a room-specific notice id, and the badge update happen only when
        // dual SIM is enabled and new-message alerts are on. Otherwise, if vibration is enabled,
        // the phone vibrates for 500 ms and no notification is shown.
        if (MmsUtils.isDoubleSimEnabled() && UserSession.isTalkieNewMsg()) {
            final TalkieRoomDto roomInfo = talkieDtoTmp;
            int noticeId = NoticeIdDao.getNoticeId(2, roomInfo.getRoomId());// 设置通知id
            NotificationHelper.showRoomCreatedNotice(noticeId, String.valueOf(room.getPid()), roomInfo);

            BadgeUtils.updateBadge(false);
        } else if (UserSession.isTalkieVibrate()) {
            // 震动
            MmsUtils.vibrate(500L);
        }

        // 发送更新UI通知
        EventSender.send(300001);
        PushMessageHandler.sendReceiptForResult(response);
    }

    /**
     * 群解散消息
     */
    public static void handleRoomDismiss(ResponseWrapper response) {
        final VMessage.Room room = (VMessage.Room) response.getMessage();
        // Local data is removed before the current-room check. The current room id here comes from
        // the ConfigDao key "curTimeRoomId" with -1 as the default, so with no stored value only
        // the events and the receipt follow.
        deleteRoomData(room.getRoomId());

        long currentRoomId = ConfigDao.getLong("curTimeRoomId", -1L);
        //如果关闭所在的房间是当前房间
        releaseRoomIfCurrent(room.getRoomId(), false, currentRoomId);

        EventSender.send(300001);
        EventSender.send(300018, room.getRoomId(), MmsUtils.getString(R.string.tip_room_dismiss));
        PushMessageHandler.sendReceiptForResult(response);
    }

    /**
     * 成员删除消息
     */
    public static void handleMembersRemoved(ResponseWrapper response) {
        // pid is the current user's number, and ids collects each removed attendee's number as
        // text for the bulk delete later on.
        final VMessage.Room room = (VMessage.Room) response.getMessage();
        final long pid = UserSession.getMobile();

        boolean selfRemoved = false;
        List<VMessage.Attendee> attendees = room.getAttendeesList();
        int len = attendees == null ? 0 : attendees.size();
        String[] ids = new String[len];
        final String removeText = MmsUtils.getString(R.string.remove_talk_room);
        List<TalkieRoomMsgDto> msgs = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            VMessage.Attendee attend = attendees.get(i);
            long id = attend.getPid();
            // Once the current user appears in the list, the room's messages are deleted instead
            // of a removal message being queued. Other attendees get a type 6 removal message, and
            // all queued messages are saved in one call after the loop.
            if (id == pid) {
                // 自己被移除
                selfRemoved = true;
            }
            ids[i] = String.valueOf(id);

            if (selfRemoved) {
                // 从房间移除，删除消息
                TalkieMsgDao.delAllMsgByRoom(room.getRoomId());
            } else {
                // 更新成员信息到聊天室消息列表
                TalkieRoomMsgDto msg = new TalkieRoomMsgDto(room.getRoomId(), removeText, attend.getPid(),
                        attend.getName(), 6);
                msgs.add(msg);
            }
        }
        // 保存删除系统消息
        if (msgs.size() > 0) {
            TalkieMsgDao.saveOrUpdate(msgs);
        }

        // When the user was removed, the room is wiped locally, the lock service is stopped and
        // releaseRoomIfCurrent runs with removeCurrent true, where handleRoomDismiss passes false.
        // Otherwise the room row is read before only the listed members are deleted, and the
        // member-change event carries that row.
        if (selfRemoved) {
            deleteRoomData(room.getRoomId());

            //销毁服务
            TalkieLockService.stopTalkieService();
            long currentRoomId = ConfigDao.getLong("curTimeRoomId", -1L);
            //如果移出的房间是当前房间
            releaseRoomIfCurrent(room.getRoomId(), true, currentRoomId);

            // 发送自己被移除通知
            EventSender.send(300018, room.getRoomId(),
                    MmsUtils.getString(R.string.talkie_tip_remove));
        } else {
            TalkieRoomDto roomInfo = TalkieDao.getRoom(room.getRoomId());
            // 删除成员
            TalkieDao.delMembers(room.getRoomId(), ids);
            EventSender.send(300004, roomInfo, true);
        }
        EventSender.send(300001);
        PushMessageHandler.sendReceiptForResult(response);
    }

    /**
     * 对讲呼叫消息
     */
    public static void handleCallIn(ResponseWrapper response) {
        // The receipt is sent before any lookup, so it goes out even when the room is unknown
        // locally and the method returns early.
        final VMessage.Room room = (VMessage.Room) response.getMessage();

        // 发送回执消息
        PushMessageHandler.sendReceiptForResult(response);
        long fromId = room.getPid();
        long currentRoomId = room.getRoomId();
        TalkieRoomDto roomInfo = TalkieDao.getRoom(currentRoomId);
        if (roomInfo == null) {
            LogUtil.e("Received talkie call in message. but not found room. roomId = " + currentRoomId);
            return;
        }

        // headFileId stays empty when the caller is not a stored member of the room. The caller's
        // label is resolved with an empty nickname, so it falls back to the raw number when
        // neither the self check nor a contact matches.
        String headFileId = "";
        final TalkieMemberDto member = TalkieDao.getMember(currentRoomId, fromId);
        if (member != null) {
            headFileId = member.getHeadFileId();
            LogUtil.w("\u547C\u53EB: headFileId = " + headFileId);
        }

        PushMessageHandler.sendReceiptForResult(response);
        String nickname = getContactDisplayName(String.valueOf(fromId), "");
        String roomName = roomInfo.getShowRoomName();
        final boolean floatShowed = FloatButtonView.getInstance().isShowTalking();
        LogUtil.i("-- 悬浮框 = " + floatShowed);
        // The call is only notified, not shown full screen, when any of these holds: the room
        // activity is already on top, new-message or call alerts are off, the no-calls-at-night
        // option is on while DateUtils.isInHourRange(23, 8) is true, or the floating button is
        // showing while the app may draw overlays on API 23 and later. Settings.canDrawOverlays
        // exists only from API 23, so the version check must come before it in that clause.
        if (MmsUtils.isTopActivity("cn.com.valvirio.mms.atalkie.TalkieRoomActivity") ||
                !UserSession.isTalkieNewMsg() ||
                !UserSession.isTalkieCall() ||
                (UserSession.isTalkieNotCallNight() &&
                        DateUtils.isInHourRange(23, 8)) ||
                (floatShowed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        Settings.canDrawOverlays(x.app()))) {
            // 悬浮框弹出时，仅通知不跳转页面
            TalkieDao.saveOrUpdateDto(currentRoomId, fromId, 0);
            // Inside the notify-only branch, the notification and the badge update still require
            // new-message alerts, so with those off only the stored call record and the two events
            // remain.
            if (UserSession.isTalkieNewMsg()) {
                // 房间消息
                int noticeId = NoticeIdDao.getNoticeId(2, currentRoomId);// 设置通知id
                NotificationHelper.showCallNotice(noticeId, nickname, roomName, roomInfo, false);

                BadgeUtils.updateBadge(false);
            }
            EventSender.send(300017);
            EventSender.send(300029);
        } else {
            // Otherwise the current activity, if it is one of the two base types, is asked to
            // remove its lock before TalkieAlertActivity starts with the room, the caller's label,
            // the room name, the caller's number and the head id as extras.
            FragmentActivity curAct = ActivityLifecycleTracker.getCurrentActivity();
            if (curAct instanceof BaseActivity) {
                ((BaseActivity) curAct).onRemoveLock();
            } else if (curAct instanceof BaseMainActivity) {
                ((BaseMainActivity) curAct).onRemoveLock();
            }
            Context context = x.app().getApplicationContext();
            Intent intent = new Intent(context, TalkieAlertActivity.class);
            intent.putExtra("room", roomInfo);
            intent.putExtra("nickname", nickname);
            intent.putExtra("roomName", roomName);
            intent.putExtra("mobile", fromId);
            intent.putExtra("headId", headFileId);
            // NEW_TASK is required because the start comes from the application context rather
            // than an activity. REORDER_TO_FRONT brings an existing alert instance forward instead
            // of stacking another, and NO_USER_ACTION marks the launch as not started by the user.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /***********************************
     * 更新角标
     ***********************************/

    public static int getInviteCount() {
        // Both badge counters return 0 when logged out, so no database query runs without a
        // session.
        if (!UserSession.isLoggedIn()) {
            return 0;
        }
        return TalkieDao.getInviteCount();
    }

    /**
     * Uses the same logged-out guard as getInviteCount, counting unread records instead.
     */
    public static int getUnreadCount() {
        if (!UserSession.isLoggedIn()) {
            return 0;
        }
        return TalkieDao.getCountUnread();
    }

    /**
     * 已经进入房间，保存房间id
     */
    public static void startTalkieLock(long roomId, boolean mute) {
        // Non-positive ids, such as the negative placeholder from createLocalRoom, are refused
        // before any state changes.
        LogUtil.e("====roomId : " + roomId);
        if (roomId <= 0) {
            LogUtil.e("startTalkieLock error caused by error roomId : " + roomId);
            return;
        }
        // The value stored through AppConstants.setLastSyncTime serves as the current room id
        // throughout this class. A positive stored id is left on the server first and then
        // replaced by roomId, and mute is stored through setSyncing, so startTalkieService below
        // and openTalkieRoomFromLock read it back.
        long lastSyncTime = AppConstants.getLastSyncTime();
        if (lastSyncTime > 0) {
            //先离开之前的房间
            leaveRoom(lastSyncTime);
        }

        //记录房间id
        AppConstants.setLastSyncTime(roomId);
        AppConstants.setSyncing(mute);
        final long finalRoomId = roomId;
        x.task().run(() -> {
            String desc = "";
            long ownerPhone = 0;
            String showRoomName = "";
            String ownerHead = "";
            int current = 0;
            String total = "";

            // The notification work runs on a background task. The room's 1-based position in the
            // findAllRooms(false) list, together with the list's size, fills the first line, and
            // the online count over the member count fills the second, both through the
            // talkie_room_count format. For example, a room at index 1 of 3 rooms, with 0 online
            // and 4 members, gives 2 and 3, then 1 and 4.
            List<TalkieRoomDto> rooms = TalkieDao.findAllRooms(false);
            final int size = rooms == null ? 0 : rooms.size();
            // With no rooms stored, the task returns before the notification, the lock service
            // start and the event, although the room id and the mute flag were already stored.
            if (size <= 0) {
                return;
            }
            int online = 0;
            int member = 0;
            for (int i = 0; i < size; i++) {
                TalkieRoomDto room = rooms.get(i);
                // If roomId is not in the list, current and member stay 0 and the names stay
                // empty, and the notification is still shown with those values.
                if (room.getRoomId() == finalRoomId) {
                    //找到当前的房间的位置
                    current = i + 1;
                    online = room.getOnlineNumber();
                    member = room.getMemberCount();
                    showRoomName = room.getShowRoomName();
                    ownerHead = room.getOwnerHead();
                    ownerPhone = room.getOwnerPhone();
                    break;
                }
            }
            if (online <= 0) {
                //房间至少一个人
                online = 1;
            }
            // 房间序号/房间总数，在线人数/成员总数
            desc = MmsUtils.getString(R.string.talkie_room_count , current, size);
            total = MmsUtils.getString(R.string.talkie_room_count , online, member);
            NotificationHelper.showLockNotice(showRoomName, desc, total, finalRoomId, ownerHead, ownerPhone, false);

            //入房间后开启一次锁屏服务
            TalkieLockService.startTalkieService(roomId, AppConstants.isSyncing());

            EventSender.send(300019);
        });
    }

    /**
     * 切换房间
     *
     * @param roomId
     * @param isNextRoom 是否切换下一个房间，true 下一个房间，false 上一个房间
     */
    public static void switchRoom(long roomId, boolean isNextRoom) {
        LogUtil.i("切换房间，是否是下一个房间：" + isNextRoom);
        x.task().run(() -> {
            String desc = "";
            long ownerPhone = 0;
            String showRoomName = "";
            String ownerHead = "";
            long nextRoomId = 0;
            int current = 0;
            String total = "";

            // Runs on a background task over the same findAllRooms(false) list that
            // startTalkieLock and noticeRefresh use.
            List<TalkieRoomDto> rooms = TalkieDao.findAllRooms(false);
            final int size = rooms == null ? 0 : rooms.size();
            if (size <= 0) {
                return;
            }

            int online = 0;
            int member = 0;

            // The neighbour wraps around in both directions. With 3 rooms, next from index 2 goes
            // to index 0, and previous from index 0 goes to index 2; current becomes the
            // neighbour's 1-based position.
            for (int i = 0; i < size; i++) {
                TalkieRoomDto room = rooms.get(i);
                if (room.getRoomId() == roomId) {
                    //找到当前房间的位置
                    int next = 0;
                    if (isNextRoom) {
                        //下一个房间
                        if (i == size - 1) {
                            next = 0;
                        } else {
                            next = i + 1;
                        }
                    } else {
                        //上一个房间
                        if (i == 0) {
                            next = size - 1;
                        } else {
                            next = i - 1;
                        }
                    }
                    TalkieRoomDto nextRoom = rooms.get(next);
                    current = next + 1;
                    online = nextRoom.getOnlineNumber();
                    member = nextRoom.getMemberCount();
                    showRoomName = nextRoom.getShowRoomName();
                    nextRoomId = nextRoom.getRoomId();
                    ownerHead = nextRoom.getOwnerHead();
                    ownerPhone = nextRoom.getOwnerPhone();
                    break;
                }
            }
            if (online <= 0) {
                //房间至少一个人
                online = 1;
            }
            // 房间序号/房间总数，在线人数/成员总数
            desc = MmsUtils.getString(R.string.talkie_room_count , current, size);
            total = MmsUtils.getString(R.string.talkie_room_count , online, member);
            //保存当前房间的id 切换到另一个房间
            AppConstants.setLastSyncTime(nextRoomId);
            NotificationHelper.showLockNotice(showRoomName, desc, total, nextRoomId, ownerHead, ownerPhone, false);
            //离开之前的房间
            leaveRoom(roomId);
            //设置为正常语音模式
            AppConstants.setSyncing(false);
            //开启一次锁屏服务
            TalkieLockService.startTalkieService(nextRoomId, false);
        });
    }

    public static void noticeRefresh(TalkieRoomDto roomDto) {
        long curRoomId = AppConstants.getLastSyncTime();
        // Refreshes only when a current room id is stored, AppConstants.isLoggedIn() is true and
        // roomDto matches that stored id; any other room is ignored.
        if (curRoomId <= 0 || !AppConstants.isLoggedIn() || roomDto == null) {
            //当前没有房间时，不刷新
            return;
        }
        if (roomDto.getRoomId() != curRoomId) {
            LogUtil.i("refresh roomId is not curRoomId . ");
            return;
        }
        LogUtil.e("noticeRefresh roomId : " + curRoomId);
        // Builds the same two lines as startTalkieLock on a background task, but passes true as
        // the last showLockNotice argument, where startTalkieLock and switchRoom pass false. It
        // neither leaves a room nor restarts the lock service.
        x.task().run(() -> {
            String desc = "";
            long ownerPhone = 0;
            String showRoomName = "";
            String ownerHead = "";
            int current = 0;
            String total = "";

            List<TalkieRoomDto> rooms = TalkieDao.findAllRooms(false);
            final int size = rooms == null ? 0 : rooms.size();
            if (size <= 0) {
                return;
            }
            int online = 0;
            int member = 0;
            for (int i = 0; i < size; i++) {
                TalkieRoomDto room = rooms.get(i);
                if (room.getRoomId() == curRoomId) {
                    current = i + 1;
                    online = room.getOnlineNumber();
                    member = room.getMemberCount();
                    showRoomName = room.getShowRoomName();
                    ownerHead = room.getOwnerHead();
                    ownerPhone = room.getOwnerPhone();
                    break;
                }
            }
            if (online <= 0) {
                //房间至少一个人
                online = 1;
            }
            // 房间序号/房间总数，在线人数/成员总数
            desc = MmsUtils.getString(R.string.talkie_room_count , current, size);
            total = MmsUtils.getString(R.string.talkie_room_count , online, member);

            NotificationHelper.showLockNotice(showRoomName, desc, total, curRoomId, ownerHead, ownerPhone, true);
        });
    }

    public static void openTalkieRoomFromLock() {
        // The flag is cleared first, so it ends up false even when no current room is stored and
        // the method returns early.
        AppConstants.setLoggedIn(false);
        long curRoomId = AppConstants.getLastSyncTime();
        if (curRoomId <= 0) {
            return;
        }
        FragmentActivity curAct = ActivityLifecycleTracker.getCurrentActivity();
        if (curAct instanceof BaseActivity) {
            ((BaseActivity) curAct).onRemoveLock();
        } else if (curAct instanceof BaseMainActivity) {
            ((BaseMainActivity) curAct).onRemoveLock();
        }
        // roomDto may be null if the stored room is no longer in the database, and it is still put
        // in the intent. The mute flag is read into the intent before resetSyncState runs at the
        // end, so the activity receives the value from before the reset.
        TalkieRoomDto roomDto = TalkieDao.getRoom(curRoomId);
        Context context = x.app();
        Intent intent = new Intent(context, TalkieRoomActivity.class);
        // SINGLE_TOP reuses a room activity already on top instead of creating another, and
        // NEW_TASK is needed because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("show_lock", true);
        intent.putExtra("roomInfo", roomDto);
        intent.putExtra("is_mute", AppConstants.isSyncing());

        context.startActivity(intent);
        //取消对讲机局提示
        NotificationHelper.cancelNotification(1000000);
        AppConstants.resetSyncState();
    }

    public static void enterRoom(TalkieRoomDto roomDto, int optKey) {
        long roomId = roomDto.getRoomId();
        boolean isLoggedIn = AppConstants.isLoggedIn();
        // Both branches open TalkieRoomActivity with the room and cancel its invite notification.
        // They differ only in the extra, opt_key when AppConstants.isLoggedIn() is false and
        // isFromLockPage otherwise, so optKey is not passed in the second case.
        if (!isLoggedIn) {
            //没有锁屏服务，直接进入房间
            LogUtil.i("=====lock没有锁屏直接进入");
            NotificationHelper.cancelNotification(2, roomId);
            Context context = x.app();
            Intent intent = new Intent(context, TalkieRoomActivity.class);
            intent.putExtra("roomInfo", roomDto);
            intent.putExtra("opt_key", optKey);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            //锁屏过来的
            LogUtil.i("=====lock锁屏了而且打开了开关");
            NotificationHelper.cancelNotification(2, roomDto.getRoomId());
            Context context = x.app();
            Intent intent = new Intent(context, TalkieRoomActivity.class);
            intent.putExtra("roomInfo", roomDto);
            intent.putExtra("isFromLockPage", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // After either launch, the room's call record is marked read, and the badge is refreshed
        // only when that update reports a change.
        if (TalkieDao.updateCallRecordRead(roomId)) {
            // 刷新角标
            BadgeUtils.updateBadge(false);
        }
    }

    /**
     * Does nothing unless AppConstants.isLoggedIn() is true and roomId equals currentRoomId. In
     * that case it shows the closed notice with removeCurrent, cancels the lock notification,
     * resets the stored state and refreshes the badge.
     */
    private static void releaseRoomIfCurrent(long roomId, boolean removeCurrent, long currentRoomId) {
        if (!AppConstants.isLoggedIn()) {
            //锁屏服务没有启动
            return;
        }
        if (currentRoomId != roomId) {
            LogUtil.i("--解散的不是当前房间 currentId = " + currentRoomId);
            return;
        }
        LogUtil.d("--解散是当前房间 roomId = " + roomId);
        //通知
        NotificationHelper.showRoomClosedNotice(removeCurrent);
        NotificationHelper.cancelNotification(1000000);
        AppConstants.resetSyncState();
        BadgeUtils.updateBadge(false);
    }

    /**
     * Runs in this order: the lock service stops, the given roomId is left whatever the stored id
     * is, the lock notification is cancelled, and resetSyncState clears the stored values.
     */
    public static void closeRoomLock(long roomId) {
        TalkieLockService.stopTalkieService();
        leaveRoom(roomId);
        NotificationHelper.cancelNotification(1000000);
        AppConstants.resetSyncState();
    }

    public static void openRoomFromNotice(long roomId) {
        // A room that is no longer stored locally ends with a toast and a cancelled notification.
        // Its call record is deleted, with a badge refresh when that deletion reports a change.
        TalkieRoomDto roomDto = TalkieDao.getRoom(roomId);
        if (roomDto == null) {
            // 取消通知栏显示
            ToastUtils.show(MmsUtils.getString(R.string.talkie_room_dismiss));
            NotificationHelper.cancelNotification(2, roomId);

            if (TalkieDao.deleteCallRecordRead(roomId)) {
                // 刷新角标
                BadgeUtils.updateBadge(false);
            }
            return;
        }
        FragmentActivity curAct = ActivityLifecycleTracker.getCurrentActivity();
        if (curAct instanceof BaseActivity) {
            ((BaseActivity) curAct).onRemoveLock();
        } else if (curAct instanceof BaseMainActivity) {
            ((BaseMainActivity) curAct).onRemoveLock();
        }


        // When AppConstants.isLoggedIn() is false or the "talkie_lock" setting is on (default
        // true), the tap accepts the invite for this room with no loading dialog and fromPush
        // true. Otherwise the stored current room, not roomId, is opened, or the welcome screen
        // when no current room is stored.
        if (!AppConstants.isLoggedIn() || ConfigDao.getBoolean("talkie_lock", true)) {
            //接受邀请，该房间
            acceptInvite(roomDto, null, true);
            return;
        }

        long lastSyncTime = AppConstants.getLastSyncTime();
        Context context = x.app();
        if (lastSyncTime <= 0) {
            //无房间，进入'无房间 对讲机'的界面
            TalkieWelcomeActivity.start(context);
            return;
        } else {
            //有房间
            NotificationHelper.cancelNotification(2, roomId);

            // dto is read for the stored current room and may be null if that room is gone; the
            // is_mute extra carries the stored mute flag.
            TalkieRoomDto dto = TalkieDao.getRoom(lastSyncTime);

            Intent intent = new Intent(context, TalkieRoomActivity.class);
            intent.putExtra("roomInfo", dto);
            intent.putExtra("is_mute", AppConstants.isSyncing());

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }
    }

    /**
     * 从记录页面打开房间
     */
    public static void openCallRecordRoom(long roomId) {
        FragmentActivity curAct = ActivityLifecycleTracker.getCurrentActivity();
        if (curAct instanceof BaseActivity) {
            ((BaseActivity) curAct).onRemoveLock();
        } else if (curAct instanceof BaseMainActivity) {
            ((BaseMainActivity) curAct).onRemoveLock();
        }

        // With AppConstants.isLoggedIn() false or the "talkie_lock" setting on, this only cancels
        // the notification and marks the record read, opening no screen. Otherwise it opens the
        // stored current room or the welcome screen, as openRoomFromNotice does.
        if (!AppConstants.isLoggedIn() || ConfigDao.getBoolean("talkie_lock", true)) {
            NotificationHelper.cancelNotification(2, roomId);
            if (TalkieDao.updateCallRecordRead(roomId)) {
                // 刷新角标
                BadgeUtils.updateBadge(false);
            }
            return;
        }

        long lastSyncTime = AppConstants.getLastSyncTime();
        Context context = x.app();
        if (lastSyncTime <= 0) {
            //无房间，进入'无房间 对讲机'的界面
            TalkieWelcomeActivity.start(context);
            return;
        }

        TalkieRoomDto dto = TalkieDao.getRoom(lastSyncTime);

        NotificationHelper.cancelNotification(2, roomId);
        Intent intent = new Intent(context, TalkieRoomActivity.class);
        intent.putExtra("roomInfo", dto);
        intent.putExtra("is_mute", AppConstants.isSyncing());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开房间
     *
     * @param roomId 房间id
     */
    public static void openRoomWithOption(long roomId) {
        TalkieRoomDto roomDto = TalkieDao.getRoom(roomId);
        if (roomDto == null) {
            // 取消通知栏显示
            ToastUtils.show(MmsUtils.getString(R.string.talkie_room_dismiss));
            NotificationHelper.cancelNotification(2, roomId);

            if (TalkieDao.deleteCallRecordRead(roomId)) {
                // 刷新角标
                BadgeUtils.updateBadge(false);
            }
            return;
        }
        FragmentActivity curAct = ActivityLifecycleTracker.getCurrentActivity();
        if (curAct instanceof BaseActivity) {
            ((BaseActivity) curAct).onRemoveLock();
        } else if (curAct instanceof BaseMainActivity) {
            ((BaseMainActivity) curAct).onRemoveLock();
        }


        // Branches the same way as openRoomFromNotice, except that the first branch opens roomId
        // directly through enterRoom with opt key 11 instead of accepting the invite.
        if (!AppConstants.isLoggedIn() || ConfigDao.getBoolean("talkie_lock", true)) {
            enterRoom(roomDto, 11);
            return;
        }

        long lastSyncTime = AppConstants.getLastSyncTime();
        Context context = x.app();
        if (lastSyncTime <= 0) {
            //无房间，进入'无房间 对讲机'的界面
            TalkieWelcomeActivity.start(context);
            return;
        }


        TalkieRoomDto dto = TalkieDao.getRoom(lastSyncTime);

        NotificationHelper.cancelNotification(2, roomId);
        Intent intent = new Intent(context, TalkieRoomActivity.class);
        intent.putExtra("roomInfo", dto);
        intent.putExtra("is_mute", AppConstants.isSyncing());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void reopenCallRecordRoom(long roomId) {
        // Delegates unchanged, so it follows the rules of openCallRecordRoom.
        openCallRecordRoom(roomId);
    }


}
