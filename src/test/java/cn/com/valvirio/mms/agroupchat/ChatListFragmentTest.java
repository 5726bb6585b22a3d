package cn.com.valvirio.mms.agroupchat;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.EventLog;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.LoadDataService;
import cn.com.valvirio.mms.widget.SlideLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The chat tab: the room list, pulling it, edit mode, leaving and dissolving rooms from it, and
 * the group search.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {
    private static StandInServer server;
    private String me;
    private String friend;
    private String friendToken;
    private MainActivity main;
    private RecyclerView rooms;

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

    private void openChatTab() {
        main = AppHost.launchMain().get();
        AppHost.touch(main.findViewById(R.id.text_tab_group));
        AppHost.idle();
        rooms = main.findViewById(R.id.group_chat_rv_delete);
    }

    /**
     * The view with the id on the chat tab (the other tabs have title bars of their own).
     */
    private View chatTab(int id) {
        return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.text_tab_group))
                .getView().findViewById(id);
    }

    private void awaitRooms(int count) throws InterruptedException {
        ChatUsers.await(count + " rooms in the list", () -> rooms.getAdapter().getItemCount() == count);
    }

    @After
    public void endProcess() {
        ChatUsers.processEnds();
    }

    @Test
    public void pullingTheListDownFetchesTheRoomsFromTheServer() throws Exception {
        // E1: pull refresh
        long first = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatUsers.awaitInviteNotice(first);
        EventLog events = EventLog.listen();
        openChatTab();
        ChatUsers.await("the list loaded", () -> events.saw(200048));
        awaitRooms(1);
        ChatUsers.pushOffline(server, friendToken, first);
        ChatUsers.createRoom(server, friendToken, friend, "Weekend trip", me);
        AppHost.idleUntil(() -> false, 300);
        assertEquals(1, rooms.getAdapter().getItemCount());

        pullDown(main.findViewById(R.id.smart_chat_refresh));

        // the rows are taller than the list on Robolectric's screen: read the adapter's rooms
        ChatUsers.await("both rooms in the list", () -> roomNames().containsAll(Arrays.asList("Team", "Weekend trip")));
    }

    @Test
    public void editModeMarksTheCheckedRoomsRead() throws Exception {
        // E1: edit mode
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        openChatTab();
        awaitRooms(1);
        ChatUsers.awaitInviteNotice(roomId);
        ChatUsers.sendText(server, friendToken, friend, roomId, "unread news");
        ChatUsers.await("the unread message in the list", () -> ChatMsgDao.getUnReadMsg() > 0
                && ChatUsers.texts(rooms, R.id.text_des).toString().contains("unread news"));

        ChatUsers.tap(chatTab(R.id.btn_left));
        TextView read = main.findViewById(R.id.text_btn_left);
        assertTrue(read.isShown());
        // in edit mode a row doesn't slide: the drag is a tap (xUtils drops one 300 ms after another)
        Thread.sleep(350);
        AppHost.swipeLeft(rooms.getChildAt(0));
        assertFalse(((SlideLayout) rooms.getChildAt(0)).isOpen());
        assertEquals(main.getString(R.string.text_read), read.getText().toString());
        assertTrue(read.isEnabled());
        Thread.sleep(350);
        ChatUsers.tap(read);

        assertEquals(0, ChatMsgDao.getUnReadMsg());
        assertFalse(read.isShown());
    }

    @Test
    public void aMemberLeavesARoomFromTheList() throws Exception {
        // E1: exit
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        openChatTab();
        awaitRooms(1);

        AppHost.swipeLeft(rooms.getChildAt(0));
        ChatUsers.tap(rooms.getChildAt(0).findViewById(R.id.btn_del));
        ChatUsers.tapId(R.id.btn_sure);

        awaitRooms(0);
        assertEquals(1, ChatUsers.getRoom(server, friendToken, roomId).getAttendeeTotalNum());
    }

    @Test
    public void theOwnerLeavesByHandingTheRoomToAnotherMember() throws Exception {
        // E1: the owner's exit goes through a transfer
        openChatTab();
        awaitRooms(0);
        long roomId = createOwnRoom();

        AppHost.swipeLeft(rooms.getChildAt(0));
        ChatUsers.tap(rooms.getChildAt(0).findViewById(R.id.btn_del));
        ChatUsers.tapText(main.getString(R.string.exit));
        ChatUsers.tapId(R.id.btn_sure);
        MembersActivity members = ChatUsers.openForResult(main, MembersActivity.class).get();
        RecyclerView list = members.findViewById(R.id.recycle_all_member);
        ChatUsers.await("the members to hand over to", () -> list.getChildCount() == 1);
        ChatUsers.tap(list.getChildAt(0).findViewById(R.id.row_content));
        ChatUsers.tapId(R.id.btn_sure);
        ChatUsers.await("the transfer", members::isFinishing);
        ChatUsers.returnResult(main, members);

        awaitRooms(0);
        VMessage.Room room = ChatUsers.getRoom(server, friendToken, roomId);
        assertEquals(Long.parseLong(friend), room.getHost().getPid());
        assertEquals(1, room.getAttendeeTotalNum());
    }

    @Test
    public void theOwnerDissolvesARoomFromTheList() throws Exception {
        // E1: dissolve
        openChatTab();
        awaitRooms(0);
        long roomId = createOwnRoom();

        AppHost.swipeLeft(rooms.getChildAt(0));
        ChatUsers.tap(rooms.getChildAt(0).findViewById(R.id.btn_del));
        ChatUsers.tapText(main.getString(R.string.dissolve));
        ChatUsers.tapId(R.id.btn_sure);

        awaitRooms(0);
        assertEquals(VMessage.Result.ROOM_NOT_EXIST, ChatUsers.getRoom(server, friendToken, roomId).getResult());
    }

    @Test
    public void leavingARoomThatNoLongerExistsDropsIt() throws Exception {
        // E1: the room was dissolved while the phone had no push connection
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatUsers.awaitInviteNotice(roomId);
        EventLog events = EventLog.listen();
        openChatTab();
        ChatUsers.await("the list loaded", () -> events.saw(200048));
        awaitRooms(1);
        ChatUsers.pushOffline(server, friendToken, roomId);
        ChatUsers.room(server, MmsAction.DISSOLVE_ROOM, friendToken,
                VMessage.Room.newBuilder().setOp(VMessage.Op.DISSOLVE).setRoomId(roomId));

        AppHost.swipeLeft(rooms.getChildAt(0));
        ChatUsers.tap(rooms.getChildAt(0).findViewById(R.id.btn_del));
        ChatUsers.tapId(R.id.btn_sure);

        awaitRooms(0);
        assertEquals(null, ChatRoomDao.getRoomById(roomId));
        assertTrue(events.saw(200022));
    }

    @Test
    public void aGroupIsCreatedWithTwoContactsPickedFromTheAddressBook() throws Exception {
        // E2
        String other = ChatUsers.newMobile();
        ChatUsers.otherPhone(server, other);
        ChatUsers.contact("Ann Lee", friend);
        ChatUsers.contact("Ben Hu", other);
        openChatTab();
        AppHost.allowRequestedPermissions(main);
        ChatUsers.runServices(LoadDataService.class);
        ChatUsers.await("the contacts known as app users", () -> ContactsDao.findVContactsSort() != null
                && ContactsDao.findVContactsSort().size() == 2);

        ChatUsers.tap(chatTab(R.id.btn_right));
        ContactsActivity picker = ChatUsers.openForResult(main, ContactsActivity.class).get();
        AppHost.allowRequestedPermissions(picker);
        RecyclerView contacts = picker.findViewById(R.id.recycler_view);
        ChatUsers.await("the contacts to pick", () -> contacts.getChildCount() == 2);
        ChatUsers.tap(contacts.getChildAt(0).findViewById(R.id.root_view));
        ChatUsers.tap(contacts.getChildAt(1).findViewById(R.id.root_view));
        ChatUsers.tap(picker.findViewById(R.id.btn_right));
        ChatUsers.returnResult(main, picker);

        ChatSendActivity room = ChatUsers.open(ChatSendActivity.class).get();
        ChatUsers.await("the new room", () -> room.getRoomId() != 0 && ChatUsers.members(room.getRoomId()) == 3);
        VMessage.Room created = ChatUsers.getRoom(server, friendToken, room.getRoomId());
        assertEquals(Long.parseLong(me), created.getHost().getPid());
        assertEquals(3, created.getAttendeeTotalNum());
        assertEquals("(3)", ((TextView) room.findViewById(R.id.text_title)).getText().toString()
                .replaceAll(".*\\(", "("));
    }

    @Test
    public void theSearchFindsAGroupByThePinyinInitialsOfItsNameAndOpensIt() throws Exception {
        // E11
        ChatUsers.createRoom(server, friendToken, friend, "读书会", me);
        ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        openChatTab();
        awaitRooms(2);

        ChatUsers.tapText(main.getString(R.string.text_search));
        SearchActivity search = ChatUsers.open(SearchActivity.class).get();
        ((EditText) search.findViewById(R.id.edit_search_bar)).setText("dsh");
        RecyclerView found = search.findViewById(R.id.recycle_search);
        ChatUsers.await("one group found", () -> found.getAdapter().getItemCount() == 1);
        AppHost.idle();
        ChatUsers.tap(found.getChildAt(0).findViewById(R.id.item_search_chat));

        ChatSendActivity room = ChatUsers.open(ChatSendActivity.class).get();
        ChatUsers.await("the room's title", () -> ((TextView) room.findViewById(R.id.text_title)).getText()
                .toString().startsWith("读书会"));
        assertTrue(search.isFinishing());
    }

    /**
     * A room this phone's user makes with the friend, through the app's room service (create,
     * then invite).
     */
    private long createOwnRoom() throws Exception {
        ChatRoomService.createRoom(UserSession.getMobile(), Collections.singletonList(
                VMessage.Attendee.newBuilder().setPid(Long.parseLong(friend)).build()));
        ChatUsers.await("the own room", () -> {
            List<ChatRoomDto> own = ChatRoomDao.findAllOldRoom();
            return own != null && own.size() == 1 && ChatUsers.members(own.get(0).getId()) == 1;
        });
        ChatUsers.await("the room with two members in the list", () -> rooms.getAdapter().getItemCount() == 1
                && ((ChatListFragment) main.getSupportFragmentManager().findFragmentByTag(
                String.valueOf(R.id.text_tab_group))).adapter.getItem(0).getRoomMemberNum() == 2);
        return ChatRoomDao.findAllOldRoom().get(0).getId();
    }

    /**
     * The user drags the list down by a third of the screen and lets go.
     */
    private List<String> roomNames() {
        List<String> names = new ArrayList<>();
        for (ChatRoomDto room : ((MultiTypeAdapter<ChatRoomDto>) rooms.getAdapter()).getData()) {
            names.add(room.getRoomName());
        }
        return names;
    }

    private static void pullDown(View layout) {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, 610, 0));
        AppHost.idle();
    }
}
