package cn.com.valvirio.mms.atalkie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.service.TalkCallTimeService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * F8 and the incoming call timeout (F9): a call nobody answers ends when the call timer runs out,
 * closes the alert and is kept as an unread call record; the room list marks it, and once a call
 * into the room is answered the call records list it under the room owner's name.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieCallRecordTest {
    private static final String ME = "13800000091";
    private static final String FRIEND = "13800000092";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void unansweredCallIsRecordedAndListed() throws Exception {
        // F8
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        Phones.login(server, ME);
        long roomId = friend.createRoomWith(ME);
        Phones.waitFor(() -> TalkieDao.getRoom(roomId) != null, 8000);
        friend.call(roomId, ME);
        Phones.waitFor(() -> Phones.started(TalkieAlertActivity.class), 8000);
        TalkieAlertActivity alert = Phones.open(TalkieAlertActivity.class);

        Intent timer = shadowOf(AppHost.app()).getNextStartedService();
        while (!TalkCallTimeService.class.getName().equals(timer.getComponent().getClassName())) {
            timer = shadowOf(AppHost.app()).getNextStartedService();
        }
        ServiceController<TalkCallTimeService> service = Robolectric.buildService(TalkCallTimeService.class, timer)
                .create();
        service.get().maxCallTime = 1;
        service.startCommand(0, 1);
        Phones.waitFor(alert::isFinishing, 8000);
        assertTrue(alert.isFinishing());

        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        Phones.waitFor(() -> main.findViewById(R.id.main_tip).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tip).getVisibility());

        // the next call is answered: the room is joined (JOIN and GET stored), so the record names
        // its owner
        friend.call(roomId, ME);
        Phones.waitFor(() -> Phones.started(TalkieAlertActivity.class), 8000);
        Phones.tap(Phones.open(TalkieAlertActivity.class).findViewById(R.id.btn_sure));
        Phones.open(TalkieRoomActivity.class);
        Phones.waitFor(() -> TalkieDao.getMember(roomId, Long.parseLong(ME)) != null
                && TalkieDao.getHostMember(roomId) != null, 5000);
        Phones.tap(main.findViewById(R.id.img_head));
        AppHost.pass(480);
        Phones.tap(main.findViewById(R.id.text_call_msg));
        TalkieCallRecordActivity records = Phones.open(TalkieCallRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_call);
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(roomId, records.adapter.getItem(0).getRoomId());
        TextView name = Phones.row(list, 0).findViewById(R.id.text_name);
        assertEquals(records.getString(R.string.text_talkie_room_name, FRIEND), name.getText().toString());
    }
}
