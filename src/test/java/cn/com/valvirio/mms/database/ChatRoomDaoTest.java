package cn.com.valvirio.mms.database;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.VMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Group rooms, their members and messages in the database App.onCreate opens: what the chat list
 * and a room screen read back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomDaoTest {

    @BeforeClass
    public static void startServer() throws IOException {
        AppHost.startServer();
    }

    @Test
    public void roomListJoinsEachRoomWithItsLastMessage() {
        // E1: the chat list reads findAllChatRoom through ChatRoomDto(Cursor).
        ChatRoomDao.saveGroupRoom(room(1, "quiet", 500, false));
        ChatRoomDto top = room(2, "pinned", 100, true);
        top.setShowPhone(true);
        top.setNoDisturb(true);
        ChatRoomDao.saveGroupRoom(top);
        ChatRoomDao.saveGroupRoom(room(3, "busy", 200, false));
        ChatMsgDao.saveOrUpdate(msg("m1", 3, 13900000002L, 900, "first", true));
        ChatMsgDao.saveOrUpdate(msg("m2", 3, 13900000003L, 1000, "latest", false));
        ChatRoomDao.saveOrUpdDraft(3, "draft text");
        ChatRoomDao.updAtRoomRemind(3, true);

        List<ChatRoomDto> rooms = ChatRoomDao.findAllChatRoom();
        assertEquals(3, rooms.size());
        ChatRoomDto pinned = rooms.get(0);
        assertEquals(2, pinned.getId());
        assertTrue(pinned.isTop() && pinned.isShowPhone() && pinned.isNoDisturb());
        assertNull(pinned.getLastMsg());

        ChatRoomDto busy = rooms.get(1);
        assertEquals(3, busy.getId());
        assertEquals("busy", busy.getRoomName());
        assertEquals("latest", busy.getLastMsg());
        assertEquals(13900000001L, busy.getOwnerPhone());
        assertEquals("head3", busy.getRoomHead());
        assertEquals(7, busy.getRoomMemberNum());
        assertFalse(busy.isTop() || busy.isShowPhone() || busy.isNoDisturb());
        assertEquals(1000, busy.getUpdateTime());
        assertEquals(5, busy.getType());
        assertFalse(busy.isLastMsgIsRead());
        assertEquals("draft text", busy.getDraft());
        assertTrue(busy.isRoomRemind());
        assertEquals(2, busy.getMsgStatus());
        assertEquals(13900000003L, busy.getLastMsgSender());

        // A room without messages sorts by its own time.
        assertEquals(1, rooms.get(2).getId());
        assertEquals(500, rooms.get(2).getUpdateTime());
    }

    @Test
    public void roomMembersAndMessagesComeBackPerRoom() {
        // E3: a room's members from the server's attendees, and its messages with their senders.
        VMessage.Attendee host = attendee(13900000001L, "Host");
        VMessage.Room server = VMessage.Room.newBuilder().setRoomId(8).setRoomName("team").setHost(host)
                .setAttendeeTotalNum(3).build();
        ChatRoomDao.saveGroupRoom(new ChatRoomDto(server));
        ChatMemberDao.saveOrUpdate(new ChatMemberDto(server, host, true));
        ChatMemberDao.saveOrUpdate(new ChatMemberDto(8, attendee(13900000003L, "Carol")));
        ChatMemberDao.saveOrUpdate(new ChatMemberDto(8, attendee(13900000002L, "Bob")));
        ChatMemberDao.saveOrUpdate(new ChatMemberDto(9, attendee(13900000004L, "Elsewhere")));
        ChatMsgDao.saveOrUpdate(msg("late", 8, 13900000002L, 20, "second", false));
        ChatMsgDao.saveOrUpdate(msg("early", 8, 13900000003L, 10, "first", true));

        assertEquals(13900000001L, ChatRoomDao.getRoomById(8).getOwnerPhone());
        List<ChatMemberDto> members = ChatMemberDao.findAllMemberByID(8);
        assertEquals(3, members.size());
        assertTrue(members.get(0).isHost());
        assertEquals(13900000001L, ChatMemberDao.getHostMember(8).getMemberPhone());
        List<ChatMemberDto> others = ChatMemberDao.findMembersOrderByPhone(8);
        assertEquals(2, others.size());
        assertEquals("Bob", others.get(0).getMemberName());
        assertEquals("Carol", ChatMemberDao.getMemberByRoom(8, 13900000003L).getMemberName());

        List<ChatMsgDto> messages = ChatMsgDao.findAllChatRoom(8);
        assertEquals("early", messages.get(0).getId());
        assertEquals("Carol", messages.get(0).getMemberName());
        assertEquals("Bob", messages.get(1).getMemberName());
        assertEquals(1, ChatMsgDao.getUnReadMsg());

        ChatRoomDao.deleteRoomByID(8);
        ChatMsgDao.delAllMsgByRoom(8);
        assertNull(ChatRoomDao.getRoomById(8));
        assertTrue(ChatMemberDao.findAllMemberByID(8).isEmpty());
        assertNull(ChatMsgDao.getMsg("early"));
        assertEquals(1, ChatMemberDao.findAllMemberByID(9).size());
    }

    private static ChatRoomDto room(long id, String name, long time, boolean top) {
        ChatRoomDto room = new ChatRoomDto();
        room.setId(id);
        room.setRoomName(name);
        room.setOwnerPhone(13900000001L);
        room.setRoomHead("head" + id);
        room.setRoomMemberNum(7);
        room.setUpdateTime(time);
        room.setTop(top);
        return room;
    }

    private static ChatMsgDto msg(String id, long roomId, long sender, long time, String content, boolean read) {
        ChatMsgDto msg = new ChatMsgDto();
        msg.setId(id);
        msg.setRoomId(roomId);
        msg.setSender(sender);
        msg.setSendTime(time);
        msg.setContent(content);
        msg.setType((byte) 5);
        msg.setStatus(2);
        msg.setRead(read);
        return msg;
    }

    private static VMessage.Attendee attendee(long pid, String name) {
        return VMessage.Attendee.newBuilder().setPid(pid).setName(name).setHeadportraitId("h" + pid).build();
    }
}
