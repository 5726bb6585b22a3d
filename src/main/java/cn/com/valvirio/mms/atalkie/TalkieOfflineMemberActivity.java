/*
 * Lets the user pick offline members of a talkie room and call them in one request. The room comes
 * from the roomInfo extra. OfflineMemberLoadTask loads members off the UI thread, once at start
 * and again when event 300004 reports a change to this room. allMembers holds the full list and
 * selectedMembers the chosen ones, and each member also carries its own select flag. Every
 * selection path updates both, and the call button is enabled only while the selection is
 * non-empty; the call outcome arrives as event 300059.
 */
package cn.com.valvirio.mms.atalkie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.adapter.OfflineMemberHolder;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_offline_member)
public class TalkieOfflineMemberActivity extends BaseActivity {

    @ViewInject(R.id.offline_recycle)
    private RecyclerView offlineList;

    @ViewInject(R.id.tv_talkie_call)
    private TextView callButton;

    MultiTypeAdapter<TalkieMemberDto> memberAdapter;
    TalkieRoomDto room;
    List<TalkieMemberDto> allMembers;
    /**
     * Created in initSelection before the first load. The selection handlers assume it is
     * non-null.
     */
    List<TalkieMemberDto> selectedMembers;
    private boolean fromLockPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        room = (TalkieRoomDto) getSerializable("roomInfo");
        // Defaults to false when the extra is absent.
        fromLockPage = getParam("isFromLockPage", false);

        if (room == null) {
            ToastUtils.show("数据异常,没有传入房间信息");
            finish();
            return;
        }

        // From the lock screen the window turns the screen on, shows above the lock and keeps the
        // screen awake. Otherwise it only asks to dismiss a non-secure keyguard.
        if (fromLockPage) {
            // 锁屏
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // 普通
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Calling stays disabled until at least one member is selected.
        callButton.setEnabled(false);
        initMemberList();

        initSelection();
    }

    private void initSelection() {
        selectedMembers = new ArrayList<>();
        // init is true only for this first load. The reload after event 300004 passes false.
        loadMembers(true);
    }

    @SwitchCase(value = 300004, info = "房间信息发生了改变")
    private void onIntoRoomSuccess(TalkieRoomDto room, boolean enterChatRoom) {
        if (this.room == null) {
            finish();
            return;
        }

        // Events for other rooms are only logged.
        if (room.getRoomId() != this.room.getRoomId()){
            LogUtil.d("Not the current talkie room push data. push roomId = " + room.getRoomId()
                    + ", curr roomId = " + this.room.getRoomId());
            return;
        }

        loadMembers(false);
    }

    private void loadMembers(boolean init) {
        x.task().start(new OfflineMemberLoadTask(this, init));
    }

    private void initMemberList() {
        memberAdapter = new MultiTypeAdapter<>(this);
        memberAdapter.registerHolder(OfflineMemberHolder.class);
        offlineList.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        offlineList.setAdapter(memberAdapter);

        ((SimpleItemAnimator) offlineList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Event(2131361872)
    private void onSelectAll(View view) {
        selectAll();
    }

    @Event(2131361882)
    private void onNotSelectAll(View view) {
        deselectAll();
    }

    @Event(R.id.tv_talkie_call)
    private void onCallMember(View view) {
        // The button stays disabled while the request is in flight. onCallResult finishes the
        // screen on success and re-enables the button only on failure.
        showLoading();
        callButton.setEnabled(false);

        TalkieRoomHelper.inviteMembersInRoom(room.getRoomId(), selectedMembers);
    }

    @SwitchCase(value = 300042, info = "选择的离线成员")
    private void onSelectMember(int position) {
        TalkieMemberDto item = memberAdapter.getItem(position);
        boolean select = item.isSelect();
        if (select) {
            // List.remove uses equals to find the entry to drop.
            selectedMembers.remove(item);
            item.setSelect(false);
        } else {
            selectedMembers.add(item);
            item.setSelect(true);
        }
        memberAdapter.notifyItemChanged(position);

        callButton.setEnabled(selectedMembers.size() > 0);
    }

    /**
     * Rebuilds the selection from the full list, clearing it first so members already chosen are
     * not added twice. Does nothing until both the list and the adapter exist.
     */
    public void selectAll() {
        if (allMembers == null || memberAdapter == null) {
            return;
        }
        selectedMembers.clear();
        for (TalkieMemberDto memberDto : allMembers) {
            memberDto.setSelect(true);
            selectedMembers.add(memberDto);
        }
        memberAdapter.notifyDataSetChanged();
        callButton.setEnabled(true);
    }

    /**
     * Clears every flag and the selection list, then disables calling. Does nothing before the
     * members are loaded.
     */
    public void deselectAll() {
        if (allMembers == null || memberAdapter == null) {
            return;
        }

        for (TalkieMemberDto memberDto : allMembers) {
            memberDto.setSelect(false);
        }
        selectedMembers.clear();
        memberAdapter.notifyDataSetChanged();
        callButton.setEnabled(false);
    }

    @SwitchCase(value = 300059, info = "呼叫结果处理")
    private void onCallResult(ResponseWrapper response) {
        hideLoading();

        if (response.isSuccess()) {
            finish();
        }else {
           callButton.setEnabled(true);
        }
    }

    @SwitchCase(value = 300018, info = "被移除房间或者房间已经解散")
    private void onTipRemoveOrDismiss(long roomId, String toastText) {
        if (room == null) {
            finish();
            return;
        }

        if (roomId != room.getRoomId()){
            LogUtil.d("Not the current talkie room push data. push roomId = " + roomId
                    + ", curr roomId = " + room.getRoomId());
            return;
        }

        // In dual-SIM mode the screen sends event 300019 and closes at once. Otherwise it shows
        // the received text and leaves the rest to the dialog's listener.
        if (MmsUtils.isDoubleSimEnabled()) {
            EventSender.send(300019);
            finish();
        } else{

            MessageDialog dialog = buildDialog(MessageDialog.class);
            dialog.setMessage(toastText);
            dialog.setListener(new OfflineMemberConfirmListener(this));
            dialog.showDialog();
        }
    }
}
