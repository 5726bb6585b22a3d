package standin.server;

import com.google.protobuf.Message;
import com.googlecode.protobuf.format.JsonFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.entity.VMessage.Op;
import cn.com.valvirio.mms.entity.VMessage.Result;
import cn.com.valvirio.mms.entity.VMessage.RoomType;
import standin.server.Accounts.Account;
import standin.server.Gateway.Call;
import standin.server.Mailbox.Letter;

/**
 * Stands in for the room server of group chats (room type CHAT) and talkie rooms (VTALKIE): the
 * protobuf calls of the gateway (gatewaySessionID 1100700), dispatched on the body's op. Every
 * change is answered with the room as it now is and pushed to the room's other members, with
 * the module and function codes of the call that made it, as a content they fetch
 * (GET_ROOM_MESSAGE_CONTENT); chat messages likewise (700/601, GET_MESSAGE_CONTENT). The talkie
 * microphone goes out as push 700/605 (taken) and 606 (released) with "mid,pid,roomId,result". The
 * room list has no room type in its request: page size 0 asks for the chat rooms, a page size
 * above 0 for that page of the talkie rooms. A talkie room's invite goes to the invited only;
 * the room's members learn of them by the AGREE push when they accept. A talkie room's creator is
 * in it from its creation (the app calls into it on the CREATE reply), so the JOIN that the app
 * sends after its first invite is answered ATTENDEE_EXIST_ROOM, upon which it fetches the room.
 */
final class RoomModule {
    private static final int MODULE = 700;
    private static final String LOCAL_HOST = "127.0.0.1";
    /**
     * The SIP ports a talkie room names for its conference (calls and registration).
     */
    private static final String SIP_PORT = "5060";
    private static final String SIP_TLS_PORT = "5061";

    private final Accounts accounts;
    private final Mailbox mailbox;
    private final PushServer push;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private long roomIds = 100000;
    private long messageIds = 0;
    /**
     * The function code of the call being answered, which its pushes carry.
     */
    private int funCode;

    private static final class Member {
        final long pid;
        String name;
        boolean inRoom;
        boolean headFlag;
        boolean intrudeSwitch;
        final long joinedTime = System.currentTimeMillis();

        Member(long pid, String name) {
            this.pid = pid;
            this.name = name;
        }
    }

    private static final class Room {
        final long id;
        final RoomType type;
        String name;
        long host;
        boolean showPhone;
        long micPid;
        final long utcTime = System.currentTimeMillis();
        final Map<Long, Member> members = new LinkedHashMap<>();

        Room(long id, RoomType type, String name, long host) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.host = host;
        }

        int inRoomNum() {
            int count = 0;
            for (Member member : members.values()) {
                if (member.inRoom) {
                    count++;
                }
            }
            return count;
        }
    }

    RoomModule(Accounts accounts, Mailbox mailbox, PushServer push) {
        this.accounts = accounts;
        this.mailbox = mailbox;
        this.push = push;
    }

    void register(Gateway gateway) {
        gateway.onProtobuf(this::handle);
    }

    /**
     * The per-member settings "headFlag" (room on top) and "intrudeSwitch" (no disturbing).
     *
     * @return false when the mobile is no member of such a room
     */
    boolean setMemberFlag(long roomId, long mobile, String key, boolean value) {
        Room room = rooms.get(roomId);
        Member member = room == null ? null : room.members.get(mobile);
        if (member == null) {
            return false;
        }
        if ("headFlag".equals(key)) {
            member.headFlag = value;
        } else {
            member.intrudeSwitch = value;
        }
        return true;
    }

    private String handle(Call call) {
        funCode = call.func;
        try {
            Message reply;
            if (is(call, MmsAction.SEND_ROOM_CHAT)) {
                VMessage.RoomChat.Builder request = VMessage.RoomChat.newBuilder();
                JsonFormat.merge(call.body, request);
                reply = chat(request.build());
            } else if (is(call, MmsAction.GET_ROOM_LIST)) {
                VMessage.RequestRoomSliceList.Builder request = VMessage.RequestRoomSliceList.newBuilder();
                JsonFormat.merge(call.body, request);
                reply = roomList(request.build());
            } else if (is(call, MmsAction.ROOM_RTP)) {
                VMessage.RoomRtp.Builder request = VMessage.RoomRtp.newBuilder();
                JsonFormat.merge(call.body, request);
                reply = rtp(request.build());
            } else {
                VMessage.Room.Builder request = VMessage.Room.newBuilder();
                JsonFormat.merge(call.body, request);
                reply = room(request.build());
            }
            return JsonFormat.printToString(reply);
        } catch (JsonFormat.ParseException e) {
            return "";
        }
    }

    private static boolean is(Call call, MmsAction action) {
        return call.module == action.getKind() && call.func == action.getLevel();
    }

    private Message room(VMessage.Room request) {
        Account account = accounts.byAppToken(request.getAppToken());
        if (account == null) {
            return failure(request, Result.TOKEN_INVALID);
        }
        long actor = account.mobile;
        Op op = request.getOp();
        if (op == Op.CREATE) {
            return create(request, account);
        }
        if (op == Op.GET_MESSAGE_CONTENT || op == Op.GET_ROOM_MESSAGE_CONTENT
                || (op == Op.GET_ROOM_USERS && request.getMid() != 0)) {
            return fetch(request, actor);
        }
        Room room = rooms.get(request.getRoomId());
        if (room == null) {
            return failure(request, Result.ROOM_NOT_EXIST);
        }
        Member self = room.members.get(actor);
        if (self == null && !(op == Op.JOIN && room.type == RoomType.CHAT)) {
            return failure(request, Result.ATTENDEE_NOT_EXIST_ROOM);
        }
        switch (op) {
            case GET:
            case GET_ROOM_INFO:
                if (room.type == RoomType.CHAT) {
                    return withGuests(view(room, actor), room).setOp(op).build();
                }
                return withMembers(view(room, actor), room).setOp(op).build();
            case GET_ROOM_USERS:
                return roomUsers(room);
            case INVITE:
                return invite(request, room, actor);
            case JOIN:
                return join(room, actor, self);
            case LEAVE:
                self.inRoom = false;
                if (room.micPid == actor) {
                    room.micPid = 0;
                }
                return changed(room, actor, event(room, actor, Op.LEAVE));
            case OUT:
                return out(room, actor);
            case REMOVE:
                return remove(request, room, actor);
            case DISSOLVE:
                return dissolve(room, actor);
            case SET_NAME:
                room.name = request.getRoomName();
                return changed(room, actor, event(room, actor, Op.SET_NAME));
            case SET_SHOW_PHONE:
                room.showPhone = request.getShowPhone();
                return changed(room, actor, event(room, actor, Op.SET_SHOW_PHONE));
            case ADMIN_CHANGE:
                return adminChange(request, room, actor);
            case AGREE:
                return changed(room, actor, event(room, actor, Op.AGREE));
            case INVITE_IN_ROOM:
                return callIn(request, room, actor);
            case REQUIRE_MIC:
                return requireMic(room, actor);
            case RELEASE_MIC:
                return releaseMic(room, actor);
            default:
                return failure(request, Result.ROOM_NOT_EXIST);
        }
    }

    private Message create(VMessage.Room request, Account account) {
        RoomType type = request.hasRoomType() ? request.getRoomType() : RoomType.CHAT;
        Room room = new Room(++roomIds, type, request.getRoomName(), account.mobile);
        Member creator = new Member(account.mobile, account.nickname);
        creator.inRoom = type == RoomType.VTALKIE;
        room.members.put(account.mobile, creator);
        rooms.put(room.id, room);
        return withMembers(view(room, account.mobile), room).setOp(Op.CREATE).build();
    }

    /**
     * Adds the attendees not yet in the room; the inviter gets the room with the added attendees,
     * and so are pushed the members of a chat room (who show them as joined) but only the invited
     * ones of a talkie room (for whom the push is the invite).
     */
    private Message invite(VMessage.Room request, Room room, long actor) {
        List<Member> added = new ArrayList<>();
        for (VMessage.Attendee attendee : request.getAttendeesList()) {
            long pid = attendee.getPid() != 0 ? attendee.getPid() : Accounts.mobile(attendee.getPhone());
            if (pid <= 0 || room.members.containsKey(pid)) {
                continue;
            }
            Account invited = accounts.get(pid);
            String name = invited != null && !invited.nickname.isEmpty() ? invited.nickname : attendee.getName();
            Member member = new Member(pid, name);
            room.members.put(pid, member);
            added.add(member);
        }
        VMessage.Room.Builder event = event(room, actor, Op.INVITE);
        for (Member member : added) {
            event.addAttendees(attendee(room, member));
        }
        if (room.type != RoomType.VTALKIE) {
            return changed(room, actor, event);
        }
        VMessage.Room message = event.setAttendeeTotalNum(room.members.size()).setInRoomNum(room.inRoomNum()).build();
        for (Member member : added) {
            mailbox.post(member.pid, MODULE, funCode, message);
        }
        return message;
    }

    private Message join(Room room, long actor, Member self) {
        if (self == null) {
            Account account = accounts.get(actor);
            self = new Member(actor, account == null ? "" : account.nickname);
            room.members.put(actor, self);
        } else if (room.type == RoomType.VTALKIE && self.inRoom) {
            return view(room, actor).setOp(Op.JOIN).setResult(Result.ATTENDEE_EXIST_ROOM).build();
        }
        self.inRoom = true;
        return changed(room, actor, event(room, actor, Op.JOIN));
    }

    /**
     * The member leaves the room for good; a leaving host hands the room to the next member, and
     * the last member's leaving ends the room.
     */
    private Message out(Room room, long actor) {
        room.members.remove(actor);
        if (room.micPid == actor) {
            room.micPid = 0;
        }
        if (room.members.isEmpty()) {
            rooms.remove(room.id);
        } else if (room.host == actor) {
            room.host = room.members.keySet().iterator().next();
        }
        return changed(room, actor, event(room, actor, Op.OUT));
    }

    private Message remove(VMessage.Room request, Room room, long actor) {
        if (room.host != actor) {
            return failure(request, Result.NOT_HOST);
        }
        VMessage.Room.Builder event = event(room, actor, Op.REMOVE);
        List<Long> removed = new ArrayList<>();
        for (VMessage.Attendee attendee : request.getAttendeesList()) {
            Member member = room.members.get(attendee.getPid());
            if (member != null && member.pid != actor) {
                event.addAttendees(attendee(room, member));
                removed.add(member.pid);
            }
        }
        for (Long pid : removed) {
            room.members.remove(pid);
            if (room.micPid == pid) {
                room.micPid = 0;
            }
        }
        event.setAttendeeTotalNum(room.members.size()).setInRoomNum(room.inRoomNum());
        VMessage.Room message = event.build();
        notify(room, actor, message, removed);
        return message;
    }

    private Message dissolve(Room room, long actor) {
        if (room.host != actor) {
            return failure(VMessage.Room.newBuilder().setOp(Op.DISSOLVE).setRoomId(room.id).build(), Result.NOT_HOST);
        }
        rooms.remove(room.id);
        VMessage.Room message = event(room, actor, Op.DISSOLVE).build();
        notify(room, actor, message, new ArrayList<Long>(room.members.keySet()));
        return message;
    }

    /**
     * The host (in the request's host) hands the room to the member in the request's pid.
     */
    private Message adminChange(VMessage.Room request, Room room, long actor) {
        if (room.host != actor) {
            return failure(request, Result.NOT_HOST);
        }
        if (!room.members.containsKey(request.getPid())) {
            return failure(request, Result.ATTENDEE_NOT_EXIST_ROOM);
        }
        room.host = request.getPid();
        return changed(room, actor, event(room, actor, Op.ADMIN_CHANGE));
    }

    /**
     * Calls members into the talkie room: the listed attendees, or every member not in it.
     */
    private Message callIn(VMessage.Room request, Room room, long actor) {
        List<Long> called = new ArrayList<>();
        for (VMessage.Attendee attendee : request.getAttendeesList()) {
            if (room.members.containsKey(attendee.getPid()) && attendee.getPid() != actor) {
                called.add(attendee.getPid());
            }
        }
        if (request.getAttendeesCount() == 0) {
            for (Member member : room.members.values()) {
                if (!member.inRoom && member.pid != actor) {
                    called.add(member.pid);
                }
            }
        }
        VMessage.Room message = event(room, actor, Op.INVITE_IN_ROOM).build();
        for (Long pid : called) {
            mailbox.post(pid, MODULE, funCode, message);
        }
        return message;
    }

    private Message requireMic(Room room, long actor) {
        if (room.micPid != 0 && room.micPid != actor) {
            return view(room, actor).setOp(Op.REQUIRE_MIC).setResult(Result.MIC_IN_USE).build();
        }
        room.micPid = actor;
        micPush(room, actor, 605);
        return view(room, actor).setOp(Op.REQUIRE_MIC).build();
    }

    private Message releaseMic(Room room, long actor) {
        if (room.micPid == actor) {
            room.micPid = 0;
            micPush(room, actor, 606);
        }
        return view(room, actor).setOp(Op.RELEASE_MIC).build();
    }

    private void micPush(Room room, long actor, int funCode) {
        String data = (++messageIds) + "," + actor + "," + room.id + "," + Result.SUCCESS.name();
        for (Member member : room.members.values()) {
            if (member.pid != actor) {
                push.send(member.pid, MODULE, funCode, data);
            }
        }
    }

    private Message roomUsers(Room room) {
        VMessage.RoomUserInfoResponse.Builder response = VMessage.RoomUserInfoResponse.newBuilder()
                .setOp(Op.GET_ROOM_USERS)
                .setResult(Result.SUCCESS)
                .setRoomTotalNum(room.members.size())
                .setRoomTotalOnlineNum(room.inRoomNum());
        // The attendees are the members in the room now: the app marks just these as in it.
        for (Member member : room.members.values()) {
            if (member.inRoom) {
                response.addAttendees(attendee(room, member));
            }
        }
        return response.build();
    }

    /**
     * A group chat message goes to every other member; the attendees it names are the members
     * it calls out (send type 1).
     */
    private Message chat(VMessage.RoomChat request) {
        VMessage.RoomChat.Builder reply = VMessage.RoomChat.newBuilder()
                .setRoomId(request.getRoomId()).setPid(request.getPid()).setCmid(request.getCmid());
        Account account = accounts.byAppToken(request.getAppToken());
        if (account == null) {
            return reply.setResult(Result.TOKEN_INVALID).build();
        }
        Room room = rooms.get(request.getRoomId());
        if (room == null) {
            return reply.setResult(Result.ROOM_NOT_EXIST).build();
        }
        if (!room.members.containsKey(account.mobile)) {
            return reply.setResult(Result.ATTENDEE_NOT_EXIST_ROOM).build();
        }
        long mid = ++messageIds;
        String time = String.valueOf(System.currentTimeMillis());
        VMessage.RoomChat.Builder message = request.toBuilder()
                .clearAppToken()
                .setPid(account.mobile)
                .setMid(mid)
                .setResult(Result.SUCCESS)
                .clearContents();
        for (VMessage.ChatContent content : request.getContentsList()) {
            message.addContents(content.toBuilder().setTime(time).setDate(date()));
        }
        VMessage.RoomChat stored = message.build();
        for (Member member : room.members.values()) {
            if (member.pid != account.mobile) {
                mailbox.post(member.pid, MODULE, funCode, stored);
            }
        }
        return reply.setPid(account.mobile).setMid(mid).setResult(Result.SUCCESS).build();
    }

    private Message roomList(VMessage.RequestRoomSliceList request) {
        VMessage.GetRoomListInfo.Builder reply = VMessage.GetRoomListInfo.newBuilder()
                .setOp(Op.GET_ROOM_LIST).setPid(request.getPid());
        Account account = accounts.byAppToken(request.getAppToken());
        if (account == null) {
            return reply.setResult(Result.TOKEN_INVALID).build();
        }
        RoomType type = request.getPageNum() > 0 ? RoomType.VTALKIE : RoomType.CHAT;
        List<Room> mine = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.type == type && room.members.containsKey(account.mobile)) {
                mine.add(room);
            }
        }
        int from = type == RoomType.CHAT ? 0 : Math.min(request.getPagePos(), mine.size());
        int to = type == RoomType.CHAT ? mine.size() : Math.min(mine.size(), from + request.getPageNum());
        for (Room room : mine.subList(from, to)) {
            reply.addRoomList(view(room, account.mobile));
        }
        return reply.setRoomTotalNum(mine.size()).setResult(Result.SUCCESS).build();
    }

    private Message rtp(VMessage.RoomRtp request) {
        VMessage.RoomRtp.Builder reply = request.toBuilder().clearAppToken().clearPayload();
        Account account = accounts.byAppToken(request.getAppToken());
        Room room = rooms.get(request.getRoomId());
        if (account == null) {
            return reply.setResult(Result.TOKEN_INVALID).build();
        }
        if (room == null) {
            return reply.setResult(Result.ROOM_NOT_EXIST).build();
        }
        if (room.micPid != account.mobile) {
            return reply.setResult(Result.MIC_IN_USE).build();
        }
        return reply.setResult(Result.SUCCESS).build();
    }

    /**
     * The content of a push sent to the caller, by its mid.
     */
    private Message fetch(VMessage.Room request, long actor) {
        Letter letter = mailbox.open(String.valueOf(request.getMid()), actor);
        if (letter == null || !(letter.content instanceof Message)) {
            return failure(request, Result.ATTENDEE_NOT_EXIST_ROOM);
        }
        return (Message) letter.content;
    }

    /**
     * The room after a change by the actor: the actor gets it, the other members are pushed it.
     */
    private Message changed(Room room, long actor, VMessage.Room.Builder event) {
        VMessage.Room message = event.setAttendeeTotalNum(room.members.size()).setInRoomNum(room.inRoomNum()).build();
        notify(room, actor, message, new ArrayList<Long>());
        return message;
    }

    private void notify(Room room, long actor, VMessage.Room message, List<Long> also) {
        List<Long> recipients = new ArrayList<>(room.members.keySet());
        for (Long pid : also) {
            if (!recipients.contains(pid)) {
                recipients.add(pid);
            }
        }
        for (Long pid : recipients) {
            if (pid != actor) {
                mailbox.post(pid, MODULE, funCode, message);
            }
        }
    }

    /**
     * The room as an event of the actor: the room's view with the actor's pid, name and avatar.
     */
    private VMessage.Room.Builder event(Room room, long actor, Op op) {
        Account account = accounts.get(actor);
        return view(room, actor).setOp(op).setPid(actor)
                .setName(account == null ? "" : account.nickname)
                .setHeadportraitId(account == null ? "" : account.directId);
    }

    private VMessage.Room.Builder view(Room room, long viewer) {
        VMessage.Room.Builder builder = VMessage.Room.newBuilder()
                .setRoomId(room.id)
                .setRoomType(room.type)
                .setRoomName(room.name == null ? "" : room.name)
                .setShowPhone(room.showPhone)
                .setUtcTime(room.utcTime)
                .setAttendeeTotalNum(room.members.size())
                .setInRoomNum(room.inRoomNum())
                .setMicPid(room.micPid)
                .setResult(Result.SUCCESS);
        Member host = room.members.get(room.host);
        if (host != null) {
            builder.setHost(attendee(room, host));
        }
        Member member = room.members.get(viewer);
        if (member != null) {
            builder.setHeadFlag(member.headFlag).setIntrudeSwitch(member.intrudeSwitch);
        }
        if (room.type == RoomType.VTALKIE) {
            builder.setIp(LOCAL_HOST).setPort(SIP_PORT).setFsTLSPort(SIP_TLS_PORT);
        }
        return builder;
    }

    private VMessage.Room.Builder withMembers(VMessage.Room.Builder builder, Room room) {
        for (Member member : room.members.values()) {
            builder.addAttendees(attendee(room, member));
        }
        return builder;
    }

    /**
     * The members but the host: a chat room's host goes in the room's host alone.
     */
    private VMessage.Room.Builder withGuests(VMessage.Room.Builder builder, Room room) {
        for (Member member : room.members.values()) {
            if (member.pid != room.host) {
                builder.addAttendees(attendee(room, member));
            }
        }
        return builder;
    }

    private VMessage.Attendee attendee(Room room, Member member) {
        Account account = accounts.get(member.pid);
        String name = account != null && !account.nickname.isEmpty() ? account.nickname : member.name;
        return VMessage.Attendee.newBuilder()
                .setPid(member.pid)
                .setPhone(String.valueOf(member.pid))
                .setName(name == null ? "" : name)
                .setInRoom(member.inRoom)
                .setIsHost(member.pid == room.host)
                .setIsOnline(push.isOnline(member.pid))
                .setHeadportraitId(account == null ? "" : account.directId)
                .setIntrudeSwitch(member.intrudeSwitch)
                .setJoinedDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(member.joinedTime)))
                .setJoinedTime(String.valueOf(member.joinedTime))
                .build();
    }

    private static Message failure(VMessage.Room request, Result result) {
        return VMessage.Room.newBuilder().setOp(request.getOp()).setRoomId(request.getRoomId())
                .setPid(request.getPid()).setResult(result).build();
    }

    private static String date() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
