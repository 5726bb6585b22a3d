package cn.com.valvirio.mms.atalkie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.adapter.MemberManageHolder;
import cn.com.valvirio.mms.amessage.ContactDetailActivity;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.widget.NotifyGridLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 对讲房间的全部成员：搜索、邀请、删除成员，点击成员查看详情
 */
@ContentView(R.layout.layout_talkie_all_member)
public class TalkieAllMemberActivity extends BaseTalkieActivity {

    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;

    @ViewInject(R.id.et_search)
    private EditText searchEdit;

    @ViewInject(R.id.rv_member_list)
    private RecyclerView memberList;

    MultiTypeAdapter<TalkieMemberDto> memberAdapter;
    List<TalkieMemberDto> members;
    TalkieRoomDto room;
    boolean isFromLockPage;

    private final MemberFilter memberFilter = new MemberFilter(this);
    private final int requestCodeInvite = 1002;
    private final int requestCodeRemove = 1003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        isFromLockPage = getParam("isFromLockPage", false);
        if (isFromLockPage) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                memberFilter.filter(s);
            }
        });

        loadMembers();
    }

    private void loadMembers() {
        x.task().start(new AllMemberLoadTask(this, (Long) getParam("room_id")));
    }

    void updateMemberList(TalkieRoomDto room, List<TalkieMemberDto> list) {
        if (memberAdapter == null) {
            memberAdapter = new MultiTypeAdapter<>(this, list);
            memberAdapter.registerHolder(MemberManageHolder.class);
            memberAdapter.setExtra(room.showPhone());
            memberList.setLayoutManager(new NotifyGridLayoutManager(this, 5));
            memberList.setAdapter(memberAdapter);
        } else {
            memberAdapter.setExtra(room.showPhone());
            memberAdapter.updateData(list);
        }
    }

    @Event(R.id.btn_left)
    private void onBackClick(View view) {
        onBackPressed();
    }

    @SwitchCase(value = 300044, info = "全部成员Item点击事件")
    private void onMemberClick(TalkieMemberDto dto) {
        if (room == null) {
            finish();
            return;
        }
        if (dto.getType() == 1) {
            MembersSourceConfig config = MembersSourceConfig.createVContactsSelectAll();
            List<TalkieMemberDto> selected = TalkieDao.findMembersByRoomId(room.getRoomId());
            for (int i = 0, count = selected == null ? 0 : selected.size(); i < count; i++) {
                config.addSelected(String.valueOf(selected.get(i).getPhone()));
            }
            ContactsActivity.startForResult(this, requestCodeInvite, config);
        } else if (dto.getType() == 2) {
            ContactsActivity.startForResult(this, requestCodeRemove, MembersSourceConfig.createTalkieGroupMembers(room.getRoomId(), false));
        } else {
            boolean isOwner = UserSession.getMobile() == room.getOwnerPhone();
            if (!room.isShowPhone() && !isOwner) {
                return;
            }
            Intent intent = new Intent(this, ContactDetailActivity.class);
            intent.putExtra("phoneNum", String.valueOf(dto.getPhone()));
            intent.putExtra("netHeadId", dto.getHeadFileId());
            intent.putExtra("from_talkie", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || room == null) {
            return;
        }
        ArrayList members = (ArrayList) getSerializable("key_contacts_result", data);
        if (requestCode == requestCodeInvite) {
            // 300003: the room screen below rejoins, and its refresh (300004) reloads this list.
            TalkieRoomHelper.inviteMembers(room.getRoomId(), members, 300003);
        } else if (requestCode == requestCodeRemove) {
            TalkieRoomHelper.removeMembers(room.getRoomId(), members);
        }
    }

    @SwitchCase(value = 300004, info = "房间信息发生了改变")
    private void onRoomChanged(TalkieRoomDto roomDto, boolean memberChanged) {
        if (room != null && roomDto.getRoomId() == room.getRoomId()) {
            loadMembers();
        }
    }

    @SwitchCase(value = 300013, info = "成员删除成功")
    private void onMemberRemoveSuccess() {
        loadMembers();
    }

    @SwitchCase(value = 300018, info = "被移除房间或者房间已经解散")
    private void onTipRemoveOrDismiss(long roomId, String toastText) {
        if (room == null || roomId != room.getRoomId()) {
            return;
        }
        MessageDialog dialog = buildDialog(MessageDialog.class);
        dialog.setMessage(toastText);
        dialog.setListener(new AllMemberExitListener(this));
        dialog.showDialog();
    }
}
