/*
 * Drives the group chat settings screen: the member grid, the room name, the show-phone,
 * pin-to-top and no-disturb switches, and exit or dissolve. The room arrives as the "roomInfo"
 * extra and is reloaded from ChatRoomDao whenever refreshRoomView runs. Each switch flips a local
 * flag first and then sends a request. Results come back as event codes to the @SwitchCase
 * methods, which confirm the flag or flip it back. Every handler reads room, so initRoomInfo must
 * run before anything else that uses it.
 */
package cn.com.valvirio.mms.agroupchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.adapter.MemberManageViewHolder;
import cn.com.valvirio.mms.amessage.ContactDetailActivity;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ServerRequests;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ItemMoreDescView;
import cn.com.valvirio.mms.widget.ItemMoreView;
import cn.com.valvirio.mms.widget.ItemSwitchView;
import cn.com.valvirio.mms.widget.NotifyGridLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//消息中心--群聊--聊天信息
@ContentView(R.layout.layout_chat_manage)
public class ChatManageActivity extends BaseActivity {
    //Back title bar
    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;
    //Content
    @ViewInject(R.id.rv_member_list)
    private RecyclerView memberList;
    //Group chat name
    @ViewInject(R.id.item_chat_name)
    ItemMoreDescView chatNameItem;
    //Chat admin transfer right
    @ViewInject(R.id.text_transfer_rights)
    ItemMoreView transferRightsItem;
    /**
     * Shows whether member numbers are visible. Its state comes from room.isShowPhone() in
     * refreshRoomView.
     */
    @ViewInject(R.id.item_open_mobile)
    ItemSwitchView openMobileItem;
    @ViewInject(R.id.item_set_top)
    private ItemSwitchView topItem;
    @ViewInject(R.id.item_set_disturb)
    ItemSwitchView disturbItem;

    /**
     * Backs the five-column member grid, whose rows come from buildMemberList.
     */
    MultiTypeAdapter<ChatMemberDto> memberAdapter;
    List<ChatMemberDto> members;
    /**
     * Members already in the room, used to preselect contacts when inviting. A null value is
     * treated as an empty list.
     */
    List<ChatMemberDto> existingMembers;
    ChatRoomDto room;
    /**
     * Local copy of the pinned state. It is flipped before the request is sent and flipped back in
     * roomTop if the request fails.
     */
    private boolean top;
    /**
     * Local copy of the no-disturb state. It is flipped before the request and flipped back in
     * roomDisturb on failure.
     */
    private boolean noDisturb;
    /**
     * Attendees picked on the contacts screen. The list is created in initData and rebuilt on each
     * invite result.
     */
    private List<VMessage.Attendee> inviteList;
    long userPhone;
    /**
     * Starts as false, then is overwritten from the stored room in refreshRoomView. It also lets
     * non-hosts open member details.
     */
    private boolean showPhone = false;    //是否展示成员号码
    public static final int REQUEST_CODE_INVITE = 4000;
    public static final int REQUEST_CODE_DELETE_MEMBER = 4001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initRoomInfo();
        initMemberList();
        loadRoomInfoAsync();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or screen changes nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_INVITE) {    //选择要邀请的联系人
            inviteList.clear();
            // A missing extra is treated as zero contacts, so nothing is invited.
            ArrayList<ContactsBaseVO> contactList = (ArrayList<ContactsBaseVO>) data.getSerializableExtra("key_contacts_result");
            int size = contactList == null ? 0 : contactList.size();
            for (int i = 0; i < size; i++) {
                String mobile = contactList.get(i).getDisplayMobile();
                VMessage.Attendee.Builder builder = VMessage.Attendee.newBuilder();
                builder.setPid(Long.valueOf(mobile));
                inviteList.add(builder.build());
            }
            //去除重复数据
            for (int i = 0; i < inviteList.size() - 1; i++) {
                for (int j = inviteList.size() - 1; j > i; j--) {
                    LogUtil.d("inviteList : " + (inviteList.get(j).getPid() == inviteList.get(i).getPid()));
                    if (inviteList.get(j).getPid() == inviteList.get(i).getPid()) {
                        inviteList.remove(j);
                    }
                }
            }
            // Sends a request only when at least one contact was chosen.
            if (!inviteList.isEmpty()) {
                ChatRoomService.inviteMembers(room.getId(), userPhone, inviteList, false);
            }
        } else if (requestCode == REQUEST_CODE_DELETE_MEMBER) {
            ChatRoomService.exitRoom(room.getId(), userPhone);
        }
        // The user number is read again after returning from the other screen.
        userPhone = UserSession.getMobile();
        chatNameItem.setTitle(R.string.group_chat_name);
        chatNameItem.setLineVis(true);
    }

    /**
     * 返回上一级activity
     *
     * @param v
     */
    @Event(R.id.btn_left)
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 成员列表
     */
    @Event(R.id.rly_manage_member)
    private void onMembersClick(View v) {
        MembersActivity.start(this, ContactSource.ofChatRoom(room));
    }

    /**
     * 设置是否开启手机号展示
     *
     * @param checked
     */
    @Event(value = R.id.item_open_mobile, type = ItemSwitchView.Listener.class)
    private void onSetDisturb(boolean checked) {
        // With no room to act on, the screen is simply closed.
        if (room == null) {
            finish();
            return;
        }
        showLoading();
        // The flag is flipped before the request. editFailed flips it back if the request for
        // SET_SHOW_PHONE fails, and isShowPhone reloads it on success.
        showPhone = !showPhone;
        ChatRoomService.setShowPhone(room.getId(), UserSession.getMobile(), showPhone);
    }

    /**
     * 设置会话是否置顶
     *
     * @param checked
     */
    @Event(value = R.id.item_set_top, type = ItemSwitchView.Listener.class)
    private void onSetRoomTopChange(boolean checked) {
        if (room == null) {
            finish();
            return;
        }
        top = !top;
        // The result comes back as event 200017 and is handled in roomTop.
        ServerRequests.setRoomHeadFlag(room.getId(), UserSession.getMobile(), top, new ChatManageRefreshCallback(this));
    }

    /**
     * 免打扰设置
     *
     * @param checked
     */
    @Event(value = R.id.item_set_disturb, type = ItemSwitchView.Listener.class)
    private void onOpenMobileChange(boolean checked) {
        if (room == null) {
            finish();
            return;
        }
        noDisturb = !noDisturb;
        // The result comes back as event 200018 and is handled in roomDisturb.
        ServerRequests.setRoomIntrudeSwitch(room.getId(), UserSession.getMobile(), noDisturb, new ChatManageExitCallback(this));
    }

    /**
     * 修改群聊名称
     *
     * @param v
     */
    @Event(R.id.item_chat_name)
    private void onChatNameClick(View v) {
        // Only the host may rename the room. Anyone else sees a toast naming the owner.
        if (isRoomHost()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("roomInfo", room);
            toActivity(EditChatNameActivity.class, bundle);
        } else {
            ChatMemberDto ownerDto = ChatMemberDao.getMemberByRoom(room.getId(), room.getOwnerPhone());
            // The owner's name is resolved from the owner's phone number and the locally stored
            // member name. The stored name is null if the member record is absent.
            ToastUtils.show(getString(R.string.only_can_edit_name, UserSession.resolveContactName(String.valueOf(room.getOwnerPhone()), ownerDto == null ? null : ownerDto.getMemberName())));
        }
    }

    /**
     * 指定群主
     *
     * @param v
     */
    @Event(R.id.text_transfer_rights)
    private void onTransFerRightsClick(View v) {
        MembersActivity.start(this, ContactSource.ofRoomId(room.getId()));
    }

    /**
     * 清空聊天记录
     *
     * @param v
     */
    @Event(R.id.item_clear_chat_msg)
    private void onClearMsgClick(View v) {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.clear_chat_history));
        dialog.setListener(new ClearRoomMsgConfirm(this));
        dialog.showDialog();
    }

    /**
     * 退出群聊
     *
     * @param v
     */
    @Event(R.id.btn_exit_del_manage)
    private void onDeleteExitClick(View v) {
        // A host of a room with more than one member chooses between exit and dissolve. A host who
        // is the only member is asked to confirm destroying the room. A plain member is asked to
        // confirm leaving.
        if (this.isRoomHost()) {    //群主
            boolean exitOthers = false;
            if (room.getRoomMemberNum() > 1) {
                exitOthers = true;
            }
            if (exitOthers) {
                showExitOptions();
            } else {
                ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
                dialog.setMessage(getString(R.string.is_destroy_chat));
                dialog.setListener(new ChatRoomSubscribeConfirm(this));
                dialog.showDialog();
            }
        } else {    //群成员
            showMemberExitDialog();
        }
    }

    private void showMemberExitDialog() {
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(getString(R.string.member_exit_des));
        dialog.setListener(new ChatRoomUnsubscribeConfirm(this));
        dialog.showDialog();
    }

    /**
     * Adds three items in this order: exit in blue, dissolve in red, and cancel.
     * ChatManageOptionsListener receives the click.
     */
    private void showExitOptions() {
        ListDialog dialog = buildDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.exit), R.dimen.text_size, R.color.blue));
        dialog.addItem(new ListItem(getString(R.string.dissolve), R.dimen.text_size, R.color.red));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        dialog.setItemClickListener(new ChatManageOptionsListener(this));
        dialog.showDialog();
    }

    @SwitchCase(info = "刚进入房间、获取房间信息", value = 200008)
    private void getRoomInfo(boolean result) {
        // The member data is reloaded in the background, and the room header and switches are
        // refreshed from the database.
        loadRoomInfoAsync();
        refreshRoomView();
    }

    @SwitchCase(info = "群聊管理界面，成员的点击事件", value = 200013)
    private void onClickMember(int position) {
        // The item type decides the action. Type 2 is the add cell, type 3 is the delete cell, and
        // type 1 is a real member (see buildMemberList).
        ChatMemberDto dto = memberAdapter.getItem(position);
        if (2 == dto.getType()) {    //邀请成员
            MembersSourceConfig config = MembersSourceConfig.createVContacts();
            int memberSize = existingMembers == null ? 0 : existingMembers.size();
            for (int i = 0; i < memberSize; i++) {
                long phone = existingMembers.get(i).getMemberPhone();
                // Only positive phone numbers are preselected, so placeholder entries are skipped.
                if (phone > 0)
                    config.addSelected(String.valueOf(phone));
            }
            ContactsActivity.startForResult(this, REQUEST_CODE_INVITE, config);
        } else if (3 == dto.getType()) {
            Bundle bundle = new Bundle();
            bundle.putLong("all_member_roomId", room.getId());
            toActivity(DelMemberActivity.class, bundle);
        } else if (1 == dto.getType()) {
            // This check compares the owner phone directly, rather than calling isRoomHost.
            // Details open only for the host or when numbers are shown.
            boolean isHost = room.getOwnerPhone() == UserSession.getMobile();
            if (showPhone || isHost) {
                String mobile = String.valueOf(dto.getMemberPhone());
                Intent intent = new Intent(x.app(), ContactDetailActivity.class);
                intent.putExtra("phoneNum", mobile);
                intent.putExtra("netHeadId",dto.getHeaderId());
                this.startActivity(intent);
            }
        }
    }

    @SwitchCase(info = "修改房间名称结果、更新title", value = 200014)
    private void editRoomName(ChatRoomDto roomDto) {
        chatNameItem.setContent(roomDto.getRoomName());
    }

    @SwitchCase(info = "展示成员号码:请求成功的结果", value = 200015)
    private void isShowPhone(ChatRoomDto roomDto) {
        // Ignores results for other rooms.
        if (room.getId() != roomDto.getId())
            return;
        hideLoading();
        refreshRoomView();
    }

    @SwitchCase(info = "展示成员号码:请求失败的结果", value = 210000)
    private void editFailed(VMessage.Op op) {
        // Other operations that fail are not handled here.
        if (op == VMessage.Op.SET_SHOW_PHONE) {
            hideLoading();
            // Undoes the optimistic flip from onSetDisturb so the switch shows the saved state
            // again.
            showPhone = !showPhone;
            openMobileItem.setChecked(showPhone);
        }
    }

    @SwitchCase(info = "设置房间置顶结果处理", value = 200017)
    private void roomTop(JsonResponse response) {
        hideLoading();
        // On success the new state is written to the stored room and broadcast with code 200014.
        // That is the same code editRoomName is bound to.
        if (response.isSuccess()) {
            topItem.setChecked(top);
            ChatRoomDto roomDto = ChatRoomDao.getRoomById(room.getId());
            if (roomDto != null) {
                roomDto.setTop(top);
                ChatRoomDao.saveOrUpdate(roomDto);
                EventSender.send(200014, roomDto);
            }
        } else {
            // On failure the optimistic flip is undone and the server error message is shown.
            top = !top;
            topItem.setChecked(top);
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    @SwitchCase(info = "设置房间免打扰结果处理", value = 200018)
    private void roomDisturb(JsonResponse response) {
        hideLoading();
        // Follows the same success and failure pattern as roomTop, applied to the no-disturb flag.
        if (response.isSuccess()) {
            disturbItem.setChecked(noDisturb);
            ChatRoomDto roomDto = ChatRoomDao.getRoomById(room.getId());
            if (roomDto != null) {
                roomDto.setNoDisturb(noDisturb);
                ChatRoomDao.saveOrUpdate(roomDto);
                EventSender.send(200014, roomDto);
            }
        } else {
            noDisturb = !noDisturb;
            disturbItem.setChecked(noDisturb);
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    @SwitchCase(info = "邀请V用户。请求结果", value = 200004)
    private void inviteMember(boolean result) {
        // Asks the service for fresh room info and also reloads the local member data.
        ChatRoomService.getRoomInfo(room.getId());
        loadRoomInfoAsync();
    }

    @SwitchCase(info = "移除成员成功结果处理", value = 200019)
    private void removeMember(boolean result) {
        // After a successful removal, if the current user is no longer among the stored members,
        // the user was the one removed. The screen then closes once the dialog is dismissed.
        if (result) {
            boolean isHasLocalUserData = false;
            List<ChatMemberDto> findAllMember = ChatMemberDao.findAllMemberByID(room.getId());
            if (findAllMember != null) {
                for (ChatMemberDto data : findAllMember) {
                    if (data.getMemberPhone() == UserSession.getMobile()) {
                        isHasLocalUserData = true;
                    }
                }
            }
            if (!isHasLocalUserData) {
                MessageDialog dialog = buildDialog(MessageDialog.class);
                dialog.setMessage(getString(R.string.chat_tip_remove));
                dialog.setListener(() -> {
                    finish();
                    EventSender.send(200046);
                });
                dialog.showDialog();
            }
        } else {
            // A failed removal reloads the room so the view matches the stored data.
            getRoomInfo(true);
        }
    }

    @SwitchCase(info = "转换管理员结果处理", value = 200020)
    private void modifyAdmin() {
        getRoomInfo(true);
    }

    @SwitchCase(info = "群主解散房间", value = 200006)
    private void destroyRoom(long roomId) {
        // Dissolve events for other rooms are ignored.
        if (room.getId() != roomId)
            return;
        finish();
        EventSender.send(200046);
    }

    @SwitchCase(info = "自己退出房间",value = 200022)
    private void exitRoom(long roomId){
        getRoomInfo(true);
    }

    private void initRoomInfo() {
        if (getIntent() != null) {
            room = (ChatRoomDto) getSerializable("roomInfo");
        }
        // Closes the screen when no room was passed. The fields are still initialized after this
        // check.
        if (room == null) {
            finish();
        }
        userPhone = UserSession.getMobile();
    }

    private void initData() {
        inviteList = new ArrayList<>();
        refreshRoomView();
        // Passes the showPhone value just loaded by refreshRoomView to the adapter.
        memberAdapter.setExtra(showPhone);
    }

    private void initMemberList() {
        memberAdapter = new MultiTypeAdapter<>(this);
        memberAdapter.registerHolder(MemberManageViewHolder.class);
        // Five columns per grid row.
        memberList.setLayoutManager(new NotifyGridLayoutManager(this, 5));
        memberList.setAdapter(memberAdapter);
        ((SimpleItemAnimator) memberList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void loadRoomInfoAsync() {
        x.task().start(new ChatMemberDiffTask(this));
    }

    private void refreshRoomView() {
        // If the room is not found in the database, the current room and views are left unchanged.
        ChatRoomDto roomInfo = ChatRoomDao.getRoomById(room.getId());
        if (roomInfo != null) {
            room = roomInfo;
            chatNameItem.setContent(room.getRoomName());
            int memberCount = room.getRoomMemberNum();
            String title = getString(R.string.chat_manage, memberCount);
            titleBar.setTitleText(title);
            // The local flags are reset from the stored room, so any earlier optimistic flips are
            // replaced by the stored values.
            showPhone = room.isShowPhone();
            openMobileItem.setChecked(room.isShowPhone());
            top = room.isTop();
            topItem.setChecked(top);
            noDisturb = room.isNoDisturb();
            disturbItem.setChecked(noDisturb);
        }
    }

    /**
     * Copies members into new type-1 items, then appends an add item (type 2) and possibly a
     * delete item (type 3). With canRemove and 12 members, this gives 8 members plus add plus
     * delete, which is 10 cells or two rows of five. Without canRemove it gives 9 members plus
     * add.
     */
    List<ChatMemberDto> buildMemberList(List<ChatMemberDto> members, boolean canRemove) {
        List<ChatMemberDto> list = new ArrayList<>();
        int maxChat = 9;
        if (canRemove)
            maxChat = 8;
        if (members != null) {
            // Lists of up to 8 members are copied whole. Larger lists are cut to maxChat entries.
            if (members.size() > 8) {
                for (int i = 0; i < maxChat; i++) {
                    ChatMemberDto dto = new ChatMemberDto();
                    dto.setType(1);
                    dto.setMemberPhone(members.get(i).getMemberPhone());
                    dto.setMemberName(members.get(i).getMemberName());
                    dto.setRoomId(members.get(i).getRoomId());
                    dto.setHeaderId(members.get(i).getHeaderId());
                    list.add(dto);
                }
            } else {
                for (ChatMemberDto item : members) {
                    ChatMemberDto dto = new ChatMemberDto();
                    dto.setType(1);
                    dto.setMemberPhone(item.getMemberPhone());
                    dto.setMemberName(item.getMemberName());
                    dto.setRoomId(item.getRoomId());
                    dto.setHeaderId(item.getHeaderId());
                    list.add(dto);
                }
            }
        }
        // 末尾追加"添加成员"项，可移除成员时再追加"删除成员"项
        ChatMemberDto add = new ChatMemberDto();
        add.setType(2);
        list.add(add);
        // The delete cell appears only when at least two members were listed. One member plus the
        // add cell has a size of 2, so no delete cell is added.
        if (canRemove && list.size() > 2) {
            ChatMemberDto del = new ChatMemberDto();
            del.setType(3);
            list.add(del);
        }
        return list;
    }

    final boolean isRoomHost() {
        // Host status is looked up by room id in the local database.
        return ChatRoomDao.isRoomHost(room.getId());
    }
}
