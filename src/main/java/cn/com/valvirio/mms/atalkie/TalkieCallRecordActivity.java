/*
 * Lists the talkie call records in a RecyclerView and lets the user open a record's room, delete
 * one record or clear all of them. CallRecordLoadTask, run as an xUtils task, loads the records,
 * and CallRecordHolder draws each row of the shared adapter. Methods marked @SwitchCase handle
 * numbered events: 300025 for a row click, 300026 for a row delete and 300029 for a reload.
 * Opening an unread record marks it read. When the screen closes, every record still unread is
 * marked read in one batch.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.ui.talkie.CallRecordHolder;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.SlideLayout;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_talkie_call_record)
public class TalkieCallRecordActivity extends BaseTalkieActivity {

    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;

    @ViewInject(R.id.recycler_call)
    RecyclerView recyclerView;

    @ViewInject(R.id.text_status)
    TextView statusText;

    MultiTypeAdapter<TalkieCallRecordDto> adapter;

    /**
     * The backing list, created once in initView and handed to the adapter.
     */
    private List<TalkieCallRecordDto> records;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    //初始化view
    private void initView() {
        registerHandler();

        records = new ArrayList<>();
        adapter = new MultiTypeAdapter<>(this, records);
        adapter.registerHolder(CallRecordHolder.class);
        // The last constructor argument is reverseLayout, so rows run top to bottom in their
        // natural order.
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        // disable item change animation
        ((SimpleItemAnimator) recyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list reloads each time the screen becomes visible, so it is current again after
        // returning from TalkieRoomActivity.
        notifyRoomData();
    }

    /**返回*/
    @Event(R.id.btn_left)
    private void back(View view) {
        finish();
    }
    /**删除通话记录*/
    @Event(2131361882)
    private void delAll(View view) {
        // Any row left swiped open is closed before the confirmation dialog appears over the list.
        if (adapter.hasOpenItem()) {
            SlideLayout.closeAllItem();
        }
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.talkie_del_all_call));
        dialog.setListener(new CallRecordClearListener(this));
        dialog.showDialog();
    }
    /**列表Item点击事件*/
    @SwitchCase(info = "列表Item点击事件",value = 300025)
    private void onItemClick(int position) {
        TalkieCallRecordDto record = adapter.getItem(position);
        // A null room means the record's room no longer exists locally, so a message is shown
        // instead of opening the room.
        TalkieRoomDto r = TalkieDao.getRoom(record.getRoomId());
        if (r == null) {
            MessageDialog
                    messageDialog = buildDialog(MessageDialog.class);
            messageDialog.setMessage(getString(R.string.talkie_room_dismiss));
            messageDialog.showDialog();
        } else {
            Bundle bundle = new Bundle();
            // The "roomInfo" key matches the key that TalkieEditNameActivity and
            // TalkieHostExitActivity read with getSerializable.
            bundle.putSerializable("roomInfo", r);
            toActivity(TalkieRoomActivity.class, bundle);
            //点击未读记录，变为已读
            if (record.getRead() == 0){
                record.setRead(1);
                TalkieDao.saveOrUpdate(record);
                adapter.notifyItemChanged(position);
            }
        }
        // This runs on both branches, so the room's notification is cleared even when the room is
        // gone.
        NotificationHelper.cancelNotification(2, record.getRoomId());
    }
    /**列表Item删除事件*/
    @SwitchCase(info = "列表Item删除事件",value = 300026)
    private void onItemDelClick(int position) {
        TalkieCallRecordDto call = adapter.getItem(position);
        // The room notice is cancelled before the record is deleted; the list is then reloaded.
        NotificationHelper.cancelNotification(2, call.getRoomId());
        TalkieDao.delete(call);
        // The list is reloaded from the database rather than the row being removed from the
        // adapter by hand.
        notifyRoomData();
    }
    /**加载数据*/
    @SwitchCase(info = "列表刷新",value = 300029)
    final void notifyRoomData() {
        x.task().start(new CallRecordLoadTask(this));
    }
    /**退出界面时提交记录已读*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(). Every unread record is marked read and its talkie room notice
        // cancelled; event 300017 is sent only when the batch save reports success. A null list gives a
        // count of 0, so the loop is skipped.
        List<TalkieCallRecordDto> records = TalkieDao.findAllUnReadList();
        int count = records == null ? 0 : records.size();
        for (int i = 0; i < count; i++) {
            TalkieCallRecordDto record = records.get(i);
            // Only the in-memory flag changes inside the loop; the database write is the single
            // batch saveOrUpdate below.
            record.setRead(1);
            NotificationHelper.cancelNotification(2, record.getRoomId());
        }
        //如果有未读记录，将未读记录置为已读，并刷新通话记录未读记录状态
        if(TalkieDao.saveOrUpdate(records)){
            EventSender.send(300017);
        }
    }
}
