package cn.com.valvirio.mms.atalkie;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.entity.VMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * F10: while the user is in a talkie room, another member takes the microphone: the push shows
 * that member speaking, a press on the talk button is refused with MIC_IN_USE, and the member's
 * release frees the microphone again.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkieMicPushTest {
    private static final String ME = "13800000041";
    private static final String FRIEND = "13800000042";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = AppHost.startServer();
    }

    @Test
    public void anotherMembersMicIsShownAndRefusesMine() throws Exception {
        // F10
        Phones.Other friend = Phones.Other.login(server, FRIEND);
        long roomId = friend.createRoomWith(ME);
        Phones.login(server, ME);
        Phones.awaitInvites(roomId);
        TalkieMainActivity main = Robolectric.buildActivity(TalkieMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_talkie_room);
        Phones.waitFor(() -> list.getAdapter().getItemCount() == 1, 8000);
        Phones.tap(Phones.row(list, 0).findViewById(R.id.btn_accept));
        Phones.waitFor(() -> Phones.started(TalkieRoomActivity.class), 8000);
        TalkieRoomActivity room = Phones.open(TalkieRoomActivity.class);
        Phones.waitFor(() -> room.memberList != null && room.memberList.size() == 2, 8000);

        friend.room(MmsAction.JOIN, VMessage.Room.newBuilder().setOp(VMessage.Op.JOIN).setRoomId(roomId));
        friend.room(MmsAction.REQUIRE_MIC, VMessage.Room.newBuilder().setOp(VMessage.Op.REQUIRE_MIC).setRoomId(roomId));
        TextView tip = room.findViewById(R.id.text_talking_tip);
        String speaking = room.getString(R.string.tip_talkie_owner, FRIEND);
        Phones.waitFor(() -> speaking.contentEquals(tip.getText()), 8000);
        assertEquals(speaking, tip.getText().toString());

        View talk = room.findViewById(R.id.img_talkie);
        TextView status = room.findViewById(R.id.text_option_tip);
        String busy = room.getString(R.string.talkie_is_speaking);
        Phones.press(talk, MotionEvent.ACTION_DOWN);
        Phones.waitFor(() -> busy.contentEquals(status.getText()), 5000);
        assertEquals(busy, status.getText().toString());
        Phones.press(talk, MotionEvent.ACTION_UP);

        friend.room(MmsAction.RELEASE_MIC, VMessage.Room.newBuilder().setOp(VMessage.Op.RELEASE_MIC).setRoomId(roomId));
        String free = room.getString(R.string.tip_talkie_free);
        Phones.waitFor(() -> free.contentEquals(tip.getText()), 8000);
        assertEquals(free, tip.getText().toString());
        assertEquals(room.getString(R.string.talkie_press_speak), status.getText().toString());
    }
}
