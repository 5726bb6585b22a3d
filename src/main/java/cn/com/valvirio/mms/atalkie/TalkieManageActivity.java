/*
 * Shows the settings screen of one talkie room: the room name, a switch that makes member phone
 * numbers visible, owner transfer, exit, and a five-column member grid. MemberListLoadTask loads
 * room data off the UI thread. showRoomInfo then fills the views and hides the owner-only controls
 * when the session mobile differs from the room's owner phone. Most actions call TalkieRoomHelper
 * or start picker screens, and their outcomes return through onActivityResult or as numbered
 * events handled by the @SwitchCase methods. Any rename, member removal or owner change sets
 * roomChanged, so pressing back returns the updated room to the caller.
 */
package cn.com.valvirio.mms.atalkie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.MembersActivity;
import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.amessage.ContactDetailActivity;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.LoadingDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.TalkRoomTimeService;
import cn.com.valvirio.mms.service.TalkieService;
import cn.com.valvirio.mms.ui.talkie.MemberManageHolder;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.FloatButtonView;
import cn.com.valvirio.mms.widget.ItemMoreDescView;
import cn.com.valvirio.mms.widget.ItemMoreView;
import cn.com.valvirio.mms.widget.ItemSwitchView;
import cn.com.valvirio.mms.widget.NotifyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_talkie_manage)
public class TalkieManageActivity extends BaseTalkieActivity {

    @ViewInject(R.id.text_title)
    private TextView titleText;

    @ViewInject(R.id.item_talkie_name)
    private ItemMoreDescView talkieNameItem;

    @ViewInject(R.id.item_open_mobile)
    private ItemSwitchView openMobileSwitch;

    @ViewInject(R.id.item_transfer_owner)
    private ItemMoreView transferOwnerItem;

    @ViewInject(R.id.rv_member_list)
    private RecyclerView memberList;

    /**
     * Built on the first showRoomInfo call and reused afterwards.
     */
    private MultiTypeAdapter<TalkieMemberDto> memberAdapter;

    /**
     * The room this screen manages. Most handlers finish the screen when it is null instead of
     * acting on it.
     */
    TalkieRoomDto room;
    /**
     * Set after a rename, a member removal or an owner change. onBackPressed returns a result only
     * when this is true.
     */
    private boolean roomChanged;

    /**
     * Request codes for the screens started from here. onActivityResult matches on these codes and
     * also on a literal 10001.
     */
    private final int requestCodeEditName = 1001;
    private final int requestCodeInvite = 1002;
    private final int requestCodeAdd = 1003;

    /**
     * Built the first time the network is reported bad and then kept, so a later bad report
     * reshows the same dialog instead of building another.
     */
    private MessageDialog netDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.color.bg_color);

        registerHandler();

        // The launcher must pass room_id as a Long. If the value is missing, the cast yields null
        // and unboxing it into a long throws a NullPointerException.
        long roomId = (Long) getParam("room_id");

        loadRoom(roomId);
    }

    private void loadRoom(long roomId) {
        x.task().start(new MemberListLoadTask(this, roomId));
    }

    /**
     * Fills the header rows from the given room, then either builds the member grid or hands the
     * new list to the existing adapter. The user counts as owner only when the session mobile
     * equals the room's owner phone exactly.
     */
    void showRoomInfo(TalkieRoomDto room, List<TalkieMemberDto> memberDtoList) {
        long ownerPhone = room.getOwnerPhone();
        talkieNameItem.setTitle(R.string.text_talkie_name);
        talkieNameItem.setLineVis(true);
        // Only the owner gets an arrow on the name row and sees the phone switch and the transfer
        // row. Other users get setLineFill(true) and no arrow.
        if (UserSession.getMobile() == ownerPhone) {
            talkieNameItem.setLineFill(false);
            talkieNameItem.setShowArrow(true);
            openMobileSwitch.setChecked(room.isShowPhone());
            openMobileSwitch.setVisibility(View.VISIBLE);
            transferOwnerItem.setVisibility(View.VISIBLE);
        } else {
            talkieNameItem.setLineFill(true);
            talkieNameItem.setShowArrow(false);
            openMobileSwitch.setVisibility(View.GONE);
            transferOwnerItem.setVisibility(View.GONE);
        }

        String showRoomName = room.getShowRoomName();
        talkieNameItem.setContent(showRoomName);

        // Both branches set the room's showPhone value as the adapter extra, so a reload after the
        // setting changes passes the new value on.
        if (memberAdapter == null) {
            memberAdapter = new MultiTypeAdapter<>(this, memberDtoList);
            memberAdapter.registerHolder(MemberManageHolder.class);
            memberAdapter.setExtra(room.showPhone());
            memberList.setLayoutManager(new NotifyGridLayoutManager(this, 5));
            // Change animations are switched off just after the adapter is attached, so refreshing
            // a cell redraws it in place without the default cross-fade.
            memberList.setAdapter(memberAdapter);
            ((SimpleItemAnimator) memberList.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            memberAdapter.setExtra(room.showPhone());
            memberAdapter.setData(memberDtoList);
        }
    }


    @Event(2131361872)
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Opens the full member list for the current room. A null room closes this screen instead.
     */
    @Event(2131362222)
    private void onlookAllMemberClick(View view) {
        if (room == null) {
            finish();
            return;
        }

        Bundle bundle = new Bundle(1);
        bundle.putLong("room_id", room.getRoomId());
        toActivity(TalkieAllMemberActivity.class, bundle);
    }

    @Event(R.id.item_talkie_name)
    private void onTalkieNameClick(View view) {
        if (room == null) {
            finish();
            return;
        }

        // Only the owner may open the rename screen. Other users get a toast naming the owner,
        // built from the owner's phone and the room's owner name.
        if (room.getOwnerPhone() == UserSession.getMobile()) {
            Bundle bundle = new Bundle(1);
            bundle.putSerializable("roomInfo", room);
            toActivityForResult(TalkieEditNameActivity.class, bundle, requestCodeEditName);
        } else {
            ToastUtils.show(getString(R.string.only_can_edit_name,
                    TalkieRoomHelper.getContactDisplayName(String.valueOf(room.getOwnerPhone()), room.getOwnerName())));
        }
    }

    @Event(value = R.id.item_open_mobile, type = ItemSwitchView.Listener.class)
    private void onOpenMobileChange(boolean isOn) {
        if (room == null) {
            finish();
            return;
        }

        // The switch has already flipped when this runs, so the helper receives the new state
        // along with a loading dialog. If the operation reports failure, onOpenMobile flips the
        // switch back.
        LoadingDialog dialog = buildDialog(LoadingDialog.class);
        TalkieRoomHelper.setShowPhone(room.getRoomId(), isOn, dialog);
    }

    @Event(R.id.item_transfer_owner)
    private void onTransferOwnerClick(View view) {
        if (room == null) {
            finish();
            return;
        }

        MembersActivity.start(this, ContactSource.ofRoomIdWithFlag(room.getRoomId(), false));
    }

    @Event(R.id.btn_delete)
    private void onDeleteClick(View view) {
        if (room == null) {
            finish();
            return;
        }

        TalkieRoomHelper.onExitRoomClick(this, room, false);
    }

    /**
     * Handles event 300020, the same code that onActivityResult passes to exitRoom. It does not
     * finish directly; it sends event 300019, which finishThisRoom handles by finishing.
     * onTipRemoveOrDismiss also calls it directly in dual-SIM mode.
     */
    @SwitchCase(info = "退出、解散房间成功后删除本地信息", value = 300020)
    final void finishActivity() {
        EventSender.send(300019);
    }

    @SwitchCase(info = "关闭对讲房间", value = 300019)
    private void finishThisRoom(){
        finish();
    }

    @SwitchCase(info = "邀请成功", value = 300012)
    private void onMemberInviteSuccess() {
        ToastUtils.show(getString(R.string.text_talkie_invite_success));
    }

    @SwitchCase(info = "公开成员号码操作", value = 300011)
    private void onOpenMobile(boolean success) {
        // The switch already shows the user's new choice, so a failure restores the previous state
        // by inverting it.
        if (!success) {
            openMobileSwitch.setChecked(!openMobileSwitch.isChecked());
        }
    }

    @SwitchCase(info = "成员删除成功", value = 300013)
    private void onMemberRemoveSuccess() {
        if (room == null) {
            finish();
            return;
        }

        // Marks the room as changed and reloads it, so the grid drops the removed member.
        roomChanged = true;
        ToastUtils.show(getString(R.string.text_delete_member_success));
        loadRoom(room.getRoomId());
    }

    @SwitchCase(info = "群主转让成功", value = 300015)
    private void onRoomOwnerChange() {
        if (room == null) {
            finish();
            return;
        }

        roomChanged = true;
        ToastUtils.show(getString(R.string.text_room_owner_change));
        loadRoom(room.getRoomId());
    }

    @SwitchCase(value = 300004, info = "房间信息发生了改变")
    private void onIntoRoomSuccess(TalkieRoomDto room, boolean enterChatRoom) {
        if (this.room == null) {
            finish();
            return;
        }

        // Events for other rooms are logged and ignored. Only a matching room id triggers a
        // reload.
        if (room.getRoomId() != this.room.getRoomId()){
            LogUtil.d("Not the current talkie room push data. push roomId = " + room.getRoomId()
                    + ", curr roomId = " + this.room.getRoomId());
            return;
        }

        loadRoom(this.room.getRoomId());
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

        // In dual-SIM mode the screen closes without asking. Otherwise a dialog shows the received
        // text, and ManageExitConfirmListener handles the confirmation.
        if (MmsUtils.isDoubleSimEnabled()) {
            finishActivity();
        }else {

            MessageDialog dialog = buildDialog(MessageDialog.class);
            dialog.setMessage(toastText);
            dialog.setListener(new ManageExitConfirmListener(this));
            dialog.showDialog();
        }
    }

    /**
     * Last network quality seen. It starts at 3, so a first report of 3 does nothing.
     */
    private int networkQuality = 3;

    @SwitchCase(value = 100015, info = "监听网络质量结果")
    private void onNetworkPingResult(int quality) {
        // Only a change in quality is acted on. Example: reports 3, 5, 5 give no action, then one
        // teardown and dialog, then nothing, because the second 5 equals the stored value.
        if (networkQuality == quality) {
            return;
        }

        networkQuality = quality;
        switch (quality) {
            case 1:
            case 2:
            case 3:
                break;

            default:
                // any other quality: leave the room and tell the user
                if (MmsUtils.isDoubleSimEnabled()) {
                    return;
                }
                // The room is released, the room timer service stopped and the floating button
                // removed before the user is told.
                stopTalkieServices();
                if (netDialog == null) {
                    netDialog = buildDialog(MessageDialog.class);
                    netDialog.setMessage(MmsUtils.getString(R.string.talkie_net_not_well), MmsUtils.getString(R.string.sure));
                    netDialog.setListener(new ManageReportConfirmListener(this));
                }

                // The dialog is shown only if it is not already on screen, so repeated bad reports
                // do not stack it.
                if (!netDialog.isVisible()) {
                    netDialog.showDialog();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Exits the room and passes 300020, the event code that finishActivity handles.
            case 10001:
                TalkieRoomHelper.exitRoom(room.getRoomId(), 300020);
                return;

            case requestCodeEditName:
                // The picker must return "room_name".
                String newName = data.getStringExtra("room_name");
                // The new name is applied to the local room object and the name row. roomChanged
                // carries the change back to the caller on back.
                roomChanged = true;
                room.setRoomName(newName);
                talkieNameItem.setContent(newName);
                break;

            // Both picker results arrive as a raw ArrayList under key_contacts_result. Invited
            // contacts are passed with 300012, the event code that onMemberInviteSuccess handles.
            case requestCodeInvite:
                ArrayList invite = (ArrayList) getSerializable("key_contacts_result", data);
                TalkieRoomHelper.inviteMembers(room.getRoomId(), invite, 300012);
                break;

            // Contacts picked from the room's member picker are removed from the room.
            case requestCodeAdd:
                ArrayList remove = (ArrayList) getSerializable("key_contacts_result", data);
                TalkieRoomHelper.removeMembers(room.getRoomId(), remove);
                break;
        }
    }

    @SwitchCase(value = 300009, info = "成员Item点击事件")
    private void onMemberClick(TalkieMemberDto dto) {
        if (room == null) {
            finish();
            return;
        }

        // Items of type 1 and type 2 open pickers instead of member details. Type 1 opens the
        // contact picker for inviting, type 2 opens the room's member picker, and any other type
        // is treated as a member.
        if (dto.getType() == 1) {
            MembersSourceConfig config = MembersSourceConfig.createVContactsSelectAll();
            List<TalkieMemberDto> selected = TalkieDao.findMembersByRoomId(room.getRoomId());
            // Current members read from the local database are marked as already selected, so the
            // picker opens with them checked. A null list counts as empty.
            for (int i = 0, count = selected == null ? 0 : selected.size(); i < count; i++) {
                config.addSelected(String.valueOf(selected.get(i).getPhone()));
            }

            ContactsActivity.startForResult(this, requestCodeInvite, config);
        } else if (dto.getType() == 2) {
            ContactsActivity.startForResult(this, requestCodeAdd, MembersSourceConfig.createTalkieGroupMembers(room.getRoomId(), false));
        } else {
            // Member details open only when the room shows phone numbers or the user owns the
            // room. Otherwise the tap does nothing.
            boolean isOwner = UserSession.getMobile() == room.getOwnerPhone();
            if (!room.isShowPhone() && !isOwner) {
                return;
            }
            String phoneNum = String.valueOf(dto.getPhone());
            Intent intent = new Intent(this, ContactDetailActivity.class);
            intent.putExtra("phoneNum", phoneNum);
            intent.putExtra("netHeadId", dto.getHeadFileId());
            intent.putExtra("from_talkie", true);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // The room is returned as the result only after a change. Otherwise the caller gets no
        // result from this screen.
        if (roomChanged) {
            Intent data = new Intent();
            data.putExtra("roomInfo", room);
            setResult(RESULT_OK, data);
        }

        super.onBackPressed();
    }

    /**
     * Ends the talkie session in this order: release the room, stop the room timer service, then
     * remove the floating button.
     */
    private void stopTalkieServices() {
        TalkieService.releaseRoom();
        TalkRoomTimeService.stopTalkRoomService();
        FloatButtonView.getInstance().removeFloatView();
    }

}
