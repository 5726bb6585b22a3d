/*
 * Lists the members of a room, and lets the user search them, open a member's details, remove a
 * member or transfer admin. The start overloads store a ContactSource in ContactSource.setCurrent
 * before launching, and initViews reads it back, so that shared state must be set first. Loading
 * runs as MembersLoadTask on x.task(). Handlers registered by SwitchCase reload the list when room
 * data changes, and finish the screen on removal or admin-transfer results. A tap behaves
 * differently per source type: non-chat sources confirm a transfer, and chat sources open contact
 * details.
 */
package cn.com.valvirio.mms.acommon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.MemberManagerAllViewHolder;
import cn.com.valvirio.mms.amessage.ContactDetailActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_activity_all_member)
public class MembersActivity extends BaseActivity implements TextWatcher {

    /**
     * Result extra that carries the room id back after an admin transfer.
     */
    public static final String ROOM_ID_KEY = "roomId";

    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;

    @ViewInject(R.id.search_bar_et)
    private EditText searchBar;

    @ViewInject(R.id.recycle_all_member)
    private RecyclerView memberRecycler;

    MultiTypeAdapter<ContactsBaseVO> adapter;
    List<ContactsBaseVO> members;

    private Filter filter;

    /**
     * The source is published globally before the intent starts. FLAG_ACTIVITY_SINGLE_TOP reuses
     * an instance already on top of the stack.
     */
    public static void start(Activity activity, int requestCode, ContactSource source) {
        ContactSource.setCurrent(source);
        Intent intent = new Intent(activity, MembersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, int requestCode, ContactSource source) {
        ContactSource.setCurrent(source);
        Intent intent = new Intent(fragment.getContext(), MembersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, ContactSource source) {
        // A negative request code makes startActivityForResult act like a plain start, so no
        // result is delivered.
        start(activity, -1, source);
    }

    private static void start(Fragment fragment, ContactSource source) {
        start(fragment, -1, source);
    }
    ContactSource source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initViews();
    }

    private void initViews() {
        // Read once here, so the source must have been set by a start call beforehand.
        source = ContactSource.getCurrent();
        members = new ArrayList<>();
        adapter = new MultiTypeAdapter<>(this);
        adapter.registerHolder(MemberManagerAllViewHolder.class);
        memberRecycler.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        memberRecycler.setAdapter(adapter);
        ((SimpleItemAnimator) memberRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        searchBar.addTextChangedListener(this);

        loadMembers();
    }

    private void loadMembers() {
        x.task().start(new MembersLoadTask(this));
    }

    @SwitchCase(value = 200008, info = "获取成员房间信息")
    private void notifyMember(boolean result) {
        // Rebuilds the source for the same room id and reloads, whatever result arrives.
        ContactSource.ofRoomId(source.getRoomId());
        loadMembers();
    }

    @SwitchCase(value = 300040, info = "房间信息发生了改变")
    private void onIntoRoomSuccess(TalkieRoomDto room) {
        // Room updates for other rooms are ignored.
        if (room.getRoomId() != source.getRoomId()) {
            return;
        }
        ContactSource.ofRoomIdWithFlag(source.getRoomId(), false);
        loadMembers();
    }

    @Event(R.id.btn_left)
    private void onBack(View btn){
        onBackPressed();
    }

    @Event(R.id.btn_right)
    private void edit(View btn){
        searchBar.setFocusable(true);
        searchBar.setFocusableInTouchMode(true);
    }

    @SwitchCase(value = 100018, info = "Item点击事件")
    private void onItemClick(int position) {
        // For non-chat sources, a tap asks to confirm the transfer message for that member. The
        // listener gets the member's display mobile as its user id.
        if(!source.isChatType()) {
            ContactsBaseVO baseVO = adapter.getItem(position);

            String userId = baseVO.getDisplayMobile();

            String des = getString(R.string.transfer_des, baseVO.getContactName());

            ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
            dialog.setMessage(des);
            dialog.setListener(
                    new MemberRemoveConfirm(this, userId)

            );
            dialog.showDialog();
            return;
        }
        boolean isOpen = source.isShowPhone();
        boolean isHost = source.isHost();

        // For chat sources, details open only when phones are shown or the user is the host.
        if(!isOpen && !isHost) {
            return;
        }

        ContactsBaseVO baseVO = adapter.getItem(position);
        String phone = String.valueOf(baseVO.getDisplayMobile());
        String headId = baseVO.getHead();

        Intent intent=new Intent(MembersActivity.this,
                ContactDetailActivity.class);
        intent.putExtra("phoneNum", phone);
        intent.putExtra("netHeadId", headId);
        // Marks the details screen as opened from a talkie room whenever selection is disabled.
        if(!source.isSelectEnable()){
            intent.putExtra("from_talkie", true);
        }
        startActivity(intent);
    }

    @SwitchCase(value = 100019, info = "Item点击删除事件")
    private void onItemDelClick(int position) {
        ContactsBaseVO baseVO = adapter.getItem(position);

        // The display mobile must parse as a long, or parseLong throws NumberFormatException.
        long req = Long.parseLong(baseVO.getDisplayMobile());
        String des = getString(R.string.del_member_one, baseVO.getContactName());
        ConfirmDialog dialog = buildDialog(ConfirmDialog.class);
        dialog.setMessage(des);
        dialog.setListener(
                new MemberAddConfirm(
                        this,
                        req,
                        baseVO
                )

        );
        dialog.showDialog();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The filter is created on the first edit and reused afterwards.
        if(filter == null){
            filter = new MembersFilter(this);
        }
        filter.filter(s);
    }

    @SwitchCase(value = 200019, info = "移除成员成功结果处理")
    private void removeChatMember(boolean result) {
        finish();
    }

    @SwitchCase(value = 300013, info = "移除成员成功结果处理")
    private void removeTalkMember() {
        finish();
    }

    @SwitchCase(value = 210000, info = "移除成员失败")
    private void editFailed(VMessage.Op op) {
        // Only failed removals show a toast; other operations fail silently.
        if(op == VMessage.Op.REMOVE){
            ToastUtils.show(getString(R.string.remove_failed));
        }
    }

    /**
     * Both result codes return the room id with RESULT_OK and close the screen.
     */
    @SwitchCase(value = {300015, 200020}, info = "转让管理员结果处理")
    private void modifyAdmin() {
        Intent intent = new Intent();
        intent.putExtra(ROOM_ID_KEY, source.getRoomId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
