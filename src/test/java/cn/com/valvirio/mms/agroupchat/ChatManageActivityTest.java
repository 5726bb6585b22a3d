package cn.com.valvirio.mms.agroupchat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.LoadDataService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A room's management screen, reached from the room's title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManageActivityTest {
    private static StandInServer server;
    private String me;
    private String friend;
    private String friendToken;
    private ChatSendActivity room;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChatUsers.server();
    }

    @Before
    public void logIn() throws Exception {
        AppHost.installPhone();
        me = ChatUsers.newMobile();
        friend = ChatUsers.newMobile();
        ChatUsers.login(me);
        friendToken = ChatUsers.otherPhone(server, friend);
    }

    /**
     * This phone's user makes a room with the members through the app's room service (create,
     * then invite); returns its id.
     */
    private long createOwnRoom(String... members) throws Exception {
        List<VMessage.Attendee> attendees = new ArrayList<>();
        for (String member : members) {
            attendees.add(VMessage.Attendee.newBuilder().setPid(Long.parseLong(member)).build());
        }
        ChatRoomService.createRoom(UserSession.getMobile(), attendees);
        ChatUsers.await("the own room", () -> ChatRoomDao.findAllOldRoom() != null
                && ChatRoomDao.findAllOldRoom().size() == 1);
        long roomId = ChatRoomDao.findAllOldRoom().get(0).getId();
        ChatUsers.await("the invite", () -> ChatUsers.members(roomId) == members.length);
        return roomId;
    }

    /**
     * From the chat tab into the room, then its management screen.
     */
    private ChatManageActivity openManage(long roomId, int members) throws Exception {
        MainActivity main = AppHost.launchMain().get();
        AppHost.allowRequestedPermissions(main);
        AppHost.touch(main.findViewById(R.id.text_tab_group));
        AppHost.idle();
        RecyclerView rooms = main.findViewById(R.id.group_chat_rv_delete);
        ChatUsers.await("the room in the list", () -> rooms.getChildCount() == 1);
        ChatUsers.tap(rooms.getChildAt(0).findViewById(R.id.row_content));
        room = ChatUsers.open(ChatSendActivity.class).get();
        ChatUsers.await("the members", () -> ChatUsers.members(roomId) == members);
        ChatUsers.tap(room.findViewById(R.id.btn_right));
        ChatManageActivity manage = ChatUsers.open(ChatManageActivity.class).get();
        RecyclerView tiles = manage.findViewById(R.id.rv_member_list);
        ChatUsers.await("the member tiles", () -> tiles.getChildCount() >= members + 1);
        return manage;
    }

    @After
    public void endProcess() {
        ChatUsers.processEnds();
    }

    @Test
    public void theOwnerRenamesTheGroupAndThenDissolvesIt() throws Exception {
        // E10: rename, dissolve
        long roomId = createOwnRoom(friend);
        ChatManageActivity manage = openManage(roomId, 2);

        ChatUsers.tap(manage.findViewById(R.id.item_chat_name));
        EditChatNameActivity edit = ChatUsers.open(EditChatNameActivity.class).get();
        ((EditText) edit.findViewById(R.id.edit_room_name)).setText("Hiking club");
        ChatUsers.tap(edit.findViewById(R.id.btn_right));
        ChatUsers.await("the new name", edit::isFinishing);
        assertEquals("Hiking club", ChatUsers.getRoom(server, friendToken, roomId).getRoomName());
        assertEquals("Hiking club(2)", ((TextView) room.findViewById(R.id.text_title)).getText().toString());

        ChatUsers.tap(manage.findViewById(R.id.btn_exit_del_manage));
        ChatUsers.tapText(manage.getString(R.string.dissolve));
        ChatUsers.tapId(R.id.btn_sure);
        ChatUsers.await("the dissolve", manage::isFinishing);
        assertEquals(VMessage.Result.ROOM_NOT_EXIST, ChatUsers.getRoom(server, friendToken, roomId).getResult());
        assertTrue(room.isFinishing());
        assertEquals(null, ChatRoomDao.getRoomById(roomId));
    }

    @Test
    public void theOwnerRemovesAMemberOnTheDeleteScreen() throws Exception {
        // E10: remove (DelMemberActivity)
        String other = ChatUsers.newMobile();
        ChatUsers.otherPhone(server, other);
        long roomId = createOwnRoom(friend, other);
        ChatManageActivity manage = openManage(roomId, 3);
        RecyclerView tiles = manage.findViewById(R.id.rv_member_list);

        ChatUsers.tap(tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.root_view));
        DelMemberActivity delete = ChatUsers.open(DelMemberActivity.class).get();
        RecyclerView members = delete.findViewById(R.id.rv_delte_member);
        ChatUsers.await("the members to remove", () -> members.getChildCount() == 2);
        // the other member is picked from a search; each search shows who is picked
        EditText search = delete.findViewById(R.id.search_bar_et);
        search.setText(other);
        ChatUsers.await("the other found", () -> ChatUsers.texts(members, R.id.text_content).equals(Arrays.asList(other)));
        ChatUsers.tap(members.getChildAt(0).findViewById(R.id.checkbox));
        search.setText(friend);
        ChatUsers.await("the friend found", () -> ChatUsers.texts(members, R.id.text_content).equals(Arrays.asList(friend)));
        assertEquals(Arrays.asList(), picked(members));
        search.setText("");
        ChatUsers.await("both members", () -> members.getChildCount() == 2);
        assertEquals(Arrays.asList(other), picked(members));
        ChatUsers.tap(delete.findViewById(R.id.btn_right));
        ChatUsers.tapId(R.id.btn_sure);

        ChatUsers.await("the removal", delete::isFinishing);
        VMessage.Room left = ChatUsers.getRoom(server, friendToken, roomId);
        assertEquals(2, left.getAttendeeTotalNum());
        assertFalse(left.toString().contains(other));
        ChatUsers.await("the member gone", () -> ChatUsers.members(roomId) == 2);
    }

    /**
     * The phones of the shown rows whose box is ticked.
     */
    private static List<String> picked(RecyclerView list) {
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.checkbox)).isChecked()) {
                picked.add(((TextView) row.findViewById(R.id.text_content)).getText().toString());
            }
        }
        return picked;
    }

    @Test
    public void theOwnerInvitesAContactFromTheAddressBook() throws Exception {
        // E10: invite
        String other = ChatUsers.newMobile();
        ChatUsers.otherPhone(server, other);
        ChatUsers.contact("Ben Hu", other);
        long roomId = createOwnRoom(friend);
        ChatManageActivity manage = openManage(roomId, 2);
        ChatUsers.runServices(LoadDataService.class);
        ChatUsers.await("the contact known as an app user", () -> ContactsDao.findVContactsSort() != null
                && ContactsDao.findVContactsSort().size() == 1);
        RecyclerView tiles = manage.findViewById(R.id.rv_member_list);

        ChatUsers.tap(tiles.getChildAt(2).findViewById(R.id.root_view));
        ContactsActivity picker = ChatUsers.openForResult(manage, ContactsActivity.class).get();
        AppHost.allowRequestedPermissions(picker);
        RecyclerView contacts = picker.findViewById(R.id.recycler_view);
        ChatUsers.await("the contact to pick", () -> contacts.getChildCount() == 1);
        ChatUsers.tap(contacts.getChildAt(0).findViewById(R.id.root_view));
        ChatUsers.tap(picker.findViewById(R.id.btn_right));
        ChatUsers.returnResult(manage, picker);

        ChatUsers.await("the invite", () -> ChatUsers.members(roomId) == 3);
        assertEquals(3, ChatUsers.getRoom(server, friendToken, roomId).getAttendeeTotalNum());
        ChatUsers.await("the new tile", () -> tiles.getChildCount() == 5);
    }

    @Test
    public void pinDoNotDisturbAndShowPhoneAreSetOnTheServer() throws Exception {
        // E10: pin, do-not-disturb, show phone
        long roomId = createOwnRoom(friend);
        ChatManageActivity manage = openManage(roomId, 2);

        ChatUsers.tap(manage.findViewById(R.id.item_set_top).findViewById(R.id.img_switch));
        ChatUsers.await("the pin", () -> ChatRoomDao.getRoomById(roomId).isTop());
        ChatUsers.tap(manage.findViewById(R.id.item_set_disturb).findViewById(R.id.img_switch));
        ChatUsers.await("the do-not-disturb", () -> ChatRoomDao.getRoomById(roomId).isNoDisturb());
        ChatUsers.tap(manage.findViewById(R.id.item_open_mobile).findViewById(R.id.img_switch));
        ChatUsers.await("the shown phones", () -> ChatRoomDao.getRoomById(roomId).isShowPhone());

        VMessage.Room mine = ChatUsers.getRoom(server, UserSession.getAppToken(), roomId);
        assertTrue(mine.getHeadFlag());
        assertTrue(mine.getIntrudeSwitch());
        assertTrue(ChatUsers.getRoom(server, friendToken, roomId).getShowPhone());
    }

    @Test
    public void clearingTheHistoryEmptiesTheRoom() throws Exception {
        // E10: clear history
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatUsers.awaitInviteNotice(roomId);
        ChatUsers.sendText(server, friendToken, friend, roomId, "old news");
        ChatUsers.await("the message", () -> ChatMsgDao.findAllChatRoom(roomId).size() == 2);
        ChatManageActivity manage = openManage(roomId, 2);

        ChatUsers.tap(manage.findViewById(R.id.item_clear_chat_msg));
        ChatUsers.tapId(R.id.btn_sure);

        ChatUsers.await("the cleared history", () -> {
            List<?> messages = ChatMsgDao.findAllChatRoom(roomId);
            return messages == null || messages.isEmpty();
        });
        RecyclerView list = room.findViewById(R.id.recycler_chat_send);
        ChatUsers.await("the empty room", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aMemberLeavesTheGroupFromTheManageScreen() throws Exception {
        // E10: exit
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatUsers.awaitInviteNotice(roomId);
        ChatManageActivity manage = openManage(roomId, 2);

        ChatUsers.tap(manage.findViewById(R.id.btn_exit_del_manage));
        ChatUsers.tapId(R.id.btn_sure);

        ChatUsers.await("the exit", () -> ChatRoomDao.getRoomById(roomId) == null);
        assertEquals(1, ChatUsers.getRoom(server, friendToken, roomId).getAttendeeTotalNum());
    }
}
