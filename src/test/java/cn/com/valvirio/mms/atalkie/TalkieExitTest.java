package cn.com.valvirio.mms.atalkie;

import android.content.Intent;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.entity.VMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * F11: the exit confirmations. A member confirms leaving a room for good (the room server drops
 * the member); the host confirms dissolving the room (the room server drops the room). Nothing in
 * the app starts these screens, so they are opened with the room they are given.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieExitTest {
    private static final String ME = "13800000101";
    private static final String FRIEND = "13800000102";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void memberLeavesAndHostDissolves() throws Exception {
        // F11
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        long friendsRoom = friend.createRoomWith(ME);
        Phones.login(server, ME);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        Phones.waitFor(() -> TalkieDao.getRoom(friendsRoom) != null, 8000);

        Intent leave = new Intent(AppHost.app(), TalkieMemberExitActivity.class)
                .putExtra("roomInfo", TalkieDao.getRoom(friendsRoom))
                .putExtra("exit_type", TalkieMemberExitActivity.TYPE_EXIT_MEMBER);
        TalkieMemberExitActivity memberExit = Robolectric.buildActivity(TalkieMemberExitActivity.class, leave)
                .setup().get();
        Phones.tap(memberExit.findViewById(R.id.btn_sure));
        assertTrue(memberExit.isFinishing());
        Phones.waitFor(() -> friend.get(friendsRoom).getAttendeesCount() == 1, 5000);
        assertEquals(1, friend.get(friendsRoom).getAttendeesCount());

        TalkieRoomActivity mine = Phones.createRoom(main, FRIEND);
        long myRoom = mine.roomInfo.getRoomId();
        Intent dissolve = new Intent(AppHost.app(), TalkieHostExitActivity.class).putExtra("roomInfo", mine.roomInfo);
        TalkieHostExitActivity hostExit = Robolectric.buildActivity(TalkieHostExitActivity.class, dissolve)
                .setup().get();
        Phones.tap(hostExit.findViewById(R.id.text_dismiss));
        Phones.clickId(R.id.btn_sure);
        assertTrue(hostExit.isFinishing());
        Phones.waitFor(() -> friend.get(myRoom).getResult() == VMessage.Result.ROOM_NOT_EXIST, 5000);
        assertEquals(VMessage.Result.ROOM_NOT_EXIST, friend.get(myRoom).getResult());
    }
}
