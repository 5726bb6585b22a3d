package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.SwitchRoomViewHolder;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 切换对讲房间：列出所在的房间，当前房间打勾，选中另一个房间后进入该房间
 */
@ContentView(R.layout.layout_switch_talkie_room)
public class SwitchTalkieRoomActivity extends BaseTalkieActivity {

    @ViewInject(R.id.recycler_talkie_room)
    private RecyclerView roomList;

    MultiTypeAdapter<TalkieRoomDto> adapter;
    private long roomId;
    private boolean isFromLockPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        roomId = getParam("room_id", 0L);
        isFromLockPage = getParam("isFromLockPage", false);
        if (isFromLockPage) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        adapter = new MultiTypeAdapter<>(this);
        adapter.registerHolder(SwitchRoomViewHolder.class);
        // The row holder reads the current room id from the tag to tick it.
        adapter.setExtra(roomId);
        roomList.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        roomList.setAdapter(adapter);

        x.task().start(new SwitchRoomLoadTask(this, roomId));
    }

    @Event(R.id.btn_left)
    private void onBackClick(View view) {
        finish();
    }

    @SwitchCase(value = 300043, info = "选择要切换的对讲房间")
    private void onRoomSelected(int position) {
        TalkieRoomDto room = adapter.getItem(position);
        if (room.getRoomId() != roomId) {
            Bundle bundle = new Bundle(2);
            bundle.putSerializable("roomInfo", room);
            bundle.putBoolean("isFromLockPage", isFromLockPage);
            toActivity(TalkieRoomActivity.class, bundle);
        }
        finish();
    }
}
