/*
 * Shows the user's chat rooms in a RecyclerView and lets them open a room, start a new one from
 * picked contacts, mark messages read, or exit or dissolve rooms. Room data is reloaded by
 * notifyRefreshList, which starts a ChatListLoadTask, while methods tagged with numeric event
 * codes react to server and database notifications; several of them just resend code 100011 so
 * that destroyRoom reloads the list. Edit mode is shared state: the editMode flag, the
 * GroupEditParams handed to the adapter and the parent MainActivity's option bar must change
 * together. initList must run before any handler that touches adapter or editParams.
 */
package cn.com.valvirio.mms.agroupchat;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.adapter.GroupChatViewHolder;
import cn.com.valvirio.mms.core.BaseFragment;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.entity.GroupEditParams;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.SearchBarAnimView;
import cn.com.valvirio.mms.widget.SlideLayout;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates this layout and fills every field marked ViewInject, so those fields are null
 * until the view has been injected.
 */
@ContentView(R.layout.layout_fragment_group_chat)
public class ChatListFragment extends BaseFragment implements SlideLayout.OnSlideListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener {
    /**
     * Request codes passed to ContactsActivity or room screens and matched in
     * handleActivityResult; the two must stay distinct.
     */
    public static final int REQUEST_ADD_CONTACTS = 2000;
    public static final int REQUEST_ROOM_INFO = 2001;

    /**
     * 大标题
     */
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;

    @ViewInject(R.id.tv_status)
    TextView statusText;
    @ViewInject(R.id.frame_text_search)
    SearchBarAnimView searchBar;

    @ViewInject(R.id.smart_chat_refresh)
    private SmartRefreshLayout refreshLayout;

    /**
     * 群聊列表、适配器
     */
    @ViewInject(R.id.group_chat_rv_delete)
    RecyclerView recyclerView;
    /**
     * Rows are ChatRoomDto items bound by GroupChatViewHolder; editParams is passed in as the
     * adapter's extra so each row can draw its edit and check state.
     */
    MultiTypeAdapter<ChatRoomDto> adapter;

    /**
     * 编辑状态标记
     */
    private boolean editMode;

    /**
     * 群聊编辑数据
     */
    private GroupEditParams editParams;

    /**
     * 群聊选择的联系人
     */
    private List<VMessage.Attendee> attendees;

    /**
     * 选中的房间
     */
    private ChatRoomDto currentRoom;

    List<ChatRoomDto> roomList;
    /**
     * Uptime of the last accepted item click, compared with clickInterval in onItemClick.
     */
    private long lastClickTime;
    /**
     * Set true whenever room data may have changed: a room list request, an incoming message, a
     * send result or a contact pick.
     */
    private boolean needRefresh = false;
    /**
     * Minimum gap between accepted item clicks, in milliseconds.
     */
    private final int clickInterval = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events are registered once per fragment instance here, not each time the view is
        // rebuilt.
        registerEvent();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // initList builds editParams and the adapter that later calls rely on, getRoomList asks
        // the server for rooms, and initRefreshLayout wires pull-to-refresh.
        initList();
        getRoomList();
        initRefreshLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only reloads local data while the fragment is shown; false is passed on to
        // ChatListLoadTask as its isRefresh flag.
        if (isVisible()) {
            notifyRefreshList(false);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped; on OK the data intent is still checked for null in the
        // room-info case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ADD_CONTACTS:
                needRefresh = true;
                // Selected contacts are not stored here; they go straight to ChatSendActivity
                // under the "InviteList" key.
                attendees.clear();
                ArrayList<VMessage.Attendee> list = (ArrayList<VMessage.Attendee>) data.getSerializableExtra("key_contacts_result");
                Bundle params = new Bundle();
                params.putSerializable("InviteList", list);
                toActivity(ChatSendActivity.class, params);
                break;
            case REQUEST_ROOM_INFO:
                if (data != null) {
                    // A missing roomId extra yields 0, which is still passed to exitRoom.
                    long roomId = data.getLongExtra("roomId", 0L);
                    ChatRoomService.exitRoom(roomId, UserSession.getMobile());
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while in edit mode or while a row is slid open: rows close, the flag
        // resets and the title bar is restored. Otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                (editMode || adapter.hasOpenItem())
        ) {
            SlideLayout.closeAllItem();
            editMode = false;   //退出编辑状态
            exitEditMode();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void refreshData() {
        notifyRefreshList(false);
    }

    @Override
    protected void onBackAction() {
        exitEditMode();
    }

    /**
     * When a row slides open, both title buttons are hidden and search is disabled so only the
     * open row can act; closing restores the edit icon and both buttons.
     */
    @Override
    public void onSlide(boolean isOpen) {
        //展开
        if (isOpen) {
            titleBar.setLeftVisible(View.GONE);
            titleBar.setRightVisible(View.GONE);

            if (searchBar != null) {
                searchBar.setSearchEnabled(false);
            }

        } else {
            //上一次处于编辑状态退回到非编辑状态
            //或者处于删除状态,恢复图标显示正常状态
            titleBar.setLeftResource(R.drawable.selector_btn_title_edit);
            titleBar.setLeftVisible(View.VISIBLE);
            titleBar.setRightVisible(View.VISIBLE);

            if (searchBar != null) {
                searchBar.setSearchEnabled(true);
            }
        }
    }

    @Override
    public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
    }

    /**
     * Pull-to-refresh makes the same server request as getRoomList but leaves needRefresh
     * untouched; the spinner stops in stopRefresh.
     */
    @Override
    public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
        ChatRoomService.requestRoomList(UserSession.getMobile(), 0, 0, true);
    }


    @Event(R.id.iv_search_scan)
    private void onChatSearch(View view){
        // Search is ignored while rows are in edit mode.
        if(editParams.isEditor()){
            return;
        }

        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("SearchType", "group");
        // Uses searchBar as a shared element named "Search" for the transition into
        // SearchActivity.
        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), searchBar, "Search");
        startActivity(intent, activityOptions.toBundle());
    }

    /**
     * 点击编辑事件用于是否显示CheckBox
     */
    @Event(R.id.btn_left)
    private void onEditClick(View view) {
        // A first tap only closes open slide rows and does not toggle edit mode.
        if (adapter.hasOpenItem()) {
            SlideLayout.closeAllItem();
            return;
        }

        // Entering edit mode shows Cancel, hides the add button, marks editParams as editing,
        // disables search and shows the parent's option bar; leaving goes through exitEditMode.
        editMode = !editMode;
        if (editMode) {
            titleBar.setLeftText(R.string.cancel);
            titleBar.setRightVisible(View.GONE);

            editParams.setEditor(true);
            adapter.setExtra(editParams);

            searchBar.setSearchEnabled(false);
            showOptBar();
        } else {
            exitEditMode();
        }

        // Full rebind so every row shows or hides its check state.
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.btn_right)
    private void onAddContact(View view) {
        // getActivity is null once the fragment is detached, and then nothing starts.
        if (getActivity() != null) {
            MembersSourceConfig config = MembersSourceConfig.createVContacts();
            ContactsActivity.startForResult(getActivity(), REQUEST_ADD_CONTACTS, config);
        }
    }

    @SwitchCase(value = 200004, info = "请求获取房间列表")
    private void inviteToRoom(boolean isSuc) {
        getRoomList();
    }

    @SwitchCase(value = 200047, info = "获取列表")
    private void getRoomList() {
        // Marks data as stale before asking the server for the whole room list.
        needRefresh = true;
        ChatRoomService.requestRoomList(UserSession.getMobile(), 0, 0, true);
    }

    @SwitchCase(value = 100011, info = "群主解散房间类、未读消息")
    private void destroyRoom() {
        // Reloads with isRefresh true; removal, room destruction and unread updates all reach this
        // through event 100011.
        notifyRefreshList(true);
    }

    @SwitchCase(value = 200011, info = "接收消息,刷新")
    private void notifyRoomList(ChatMsgDto msg) {
        needRefresh = true;
        // The message's send time is written to the room row in the database first, so the reload
        // reads the new time.
        updateRoomTime(msg);
        notifyRefreshList(true);
    }

    @SwitchCase(value = 200019, info = "移除")
    private void onRemove(boolean deleteSuc) {
        EventSender.send(100011);
    }

    @SwitchCase(value = {200006, 200022}, info = "销毁房间")
    private void notifyRoom(long roomId) {
        EventSender.send(100011);
    }

    @SwitchCase(value = 200051, info = "更新未读消息")
    private void unReadChatMsg() {
        EventSender.send(100011);
    }

    /**
     * Finishes whichever spinner is running; each check keeps finish from being called on an idle
     * layout.
     */
    @SwitchCase(value = 200048, info = "通知停止刷新")
    private void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    @SwitchCase(value = 200009, info = "【房间内: 发送消息反馈结果】 参数1：发送是否成功 2：flag. 3:此条消息Id")
    private void gSendMsgHandle(boolean isSucceed, int flag, String msgId) {
        needRefresh = true;
    }

    @SwitchCase(value = 200001, info = "编辑模式下,选择条目与否,对optBar的通知")
    private void updateOptBar(ChatRoomDto room) {
        // With checked rooms, the left button reads "read" and is enabled only if a checked room
        // has a non-empty, unread last message. For example, two checked rooms, one whose last
        // message "hi" is unread, enable it. With none checked it reverts to "all read", enabled
        // only if the database holds unread messages, and the right button is disabled.
        ArrayList<ChatRoomDto> checkedItems = editParams.getCheckedList();
        boolean hasItems = (editParams != null && (checkedItems.size() > 0));
        // Assumes the host activity is MainActivity; any other host makes this cast throw.
        MainActivity parentActivity = (MainActivity) getBaseActivity();
        if (hasItems) {
            boolean unRead = false;
            for (ChatRoomDto item : checkedItems) {
                if (!item.isLastMsgIsRead() && !TextUtils.isEmpty(item.getLastMsg())) {
                    unRead = true;
                }
            }
            parentActivity.setLeftText(R.string.text_read);
            parentActivity.setLeftBtnEnable(unRead);
        } else {
            parentActivity.setLeftText(R.string.text_all_read);
            parentActivity.setLeftBtnEnable(hasUnReadMsg());
            parentActivity.setRightBtnEnable(false);
        }

    }

    @SwitchCase(value = 200005, info = "刷新群聊列表数据")
    private synchronized void notifyRefreshList(boolean isRefresh) {
        // Loading is handed to the xUtils task manager; synchronized only serializes starting
        // tasks, not the tasks themselves.
        x.task().start(new ChatListLoadTask(this, isRefresh));
    }

    @SwitchCase(value = 200049, info = "列表Item点击事件")
    private void onItemClick(int position) {
        // Clicks within 1000 ms of the last accepted one are dropped: clicks at 5000 and 5600
        // accept only the first, and one at 6000 is accepted. Uptime is not affected by wall-clock
        // changes.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime >= clickInterval) {
            lastClickTime = currentTime;
            ChatRoomDto item = adapter.getItem(position);
            // In edit mode a tap flips the row's check, rebinds just that row and sends 200001 so
            // updateOptBar recomputes the buttons.
            if (editMode) {     //编辑状态
                boolean isChecked;
                isChecked = editParams.isCheckStatus(item);
                editParams.setCheckStatus(item, !isChecked);
                adapter.setExtra(editParams);
                adapter.notifyItemChanged(position);

                EventSender.send(200001, item);

            } else {
                Bundle params = new Bundle();
                params.putSerializable("roomInfo", item);
                toActivity(ChatSendActivity.class, params);
                // The room notice is cancelled after the chat screen is launched and is keyed by the room
                // id.
                NotificationHelper.cancelNotification(1, item.getId());
            }
        }
    }

    @SwitchCase(value = 200050, info = "列表Item删除事件")
    private void onItemDelClick(int posiiton) {
        ChatRoomDto item = adapter.getItem(posiiton);
        // Edit mode is cleared before the dialog opens; exitEditMode does not reset the editMode
        // flag itself.
        exitEditMode();
        handleDeleteRoom(item);
    }


    /**
     * 若自己是群主则弹窗为退出、解散
     */
    private void handleDeleteRoom(ChatRoomDto item) {
        // Owner of a room with more than one member picks exit or dissolve; an owner alone (member
        // count 1) confirms destruction; anyone else confirms leaving.
        boolean isOwner = (item.getOwnerPhone() == UserSession.getMobile());
        boolean isMutliMember = (item.getRoomMemberNum() > 1);
        /* 如果是群主 */
        if (isOwner) {
            if (isMutliMember) {
                showOwnerDialog(item);
            } else {
                ConfirmDialog confirm = createDialog(ConfirmDialog.class);
                confirm.setMessage(getString(R.string.is_destroy_chat));
                confirm.setListener(new DeleteChatConfirm(this, item));
                confirm.showDialog();
            }
        } else {
            showExitDialog(item);
        }
    }

    private void showExitDialog(ChatRoomDto item) {
        ConfirmDialog confirm = createDialog(ConfirmDialog.class);
        confirm.setMessage(getString(R.string.member_exit_des));
        confirm.setListener(new DismissChatConfirm(this, item));
        confirm.showDialog();
    }

    /***
     * 群主解散对话框事件Item
     */
    private void showOwnerDialog(ChatRoomDto item) {
        // Items are in the order exit, dissolve, cancel, and ChatListOptionsListener receives
        // clicks along with the room; the first two are shown in red.
        ListDialog dialog = createDialog(ListDialog.class);
        dialog.addItem(new ListItem(getString(R.string.exit), R.dimen.text_size, R.color.red));
        dialog.addItem(new ListItem(getString(R.string.dissolve), R.dimen.text_size, R.color.red));
        dialog.addItem(new ListItem(getString(R.string.cancel)));
        dialog.setItemClickListener(new ChatListOptionsListener(this, item));
        dialog.showDialog();
    }

    /**
     * 底部信息按钮 全部已读事件
     */
    private void showOptBar() {
        MainActivity parentActivity = (MainActivity) getBaseActivity();
        // The left button's tag is compared with the "read" label: if it matches, only the checked
        // rooms' messages are marked read, otherwise all unread messages are. Any other button is
        // ignored here.
        parentActivity.showOptBar(v -> {
            String tag = (String) v.getTag();
            if (v.getId() == R.id.text_btn_left) {
                if (MmsUtils.getString(R.string.text_read).equals(tag)) {
                    ChatMsgDao.updUnReadMsgByIdList(editParams.getCheckedList());
                } else {
                    ChatMsgDao.updAllUnReadMsg();
                }
                // The bar is only shown while editing, so this toggle brings editMode back to
                // false before the UI is reset.
                editMode = !editMode;
                exitEditMode();
            }
        });
        parentActivity.setLeftText(R.string.text_all_read);
        parentActivity.setLeftBtnEnable(hasUnReadMsg());
        parentActivity.setRightVis(false);
    }

    /**
     * Resets the parent's option bar to its "all read" state without changing edit mode.
     */
    final void refreshOptBar() {
        MainActivity parentActivity = (MainActivity) getBaseActivity();
        parentActivity.setLeftText(R.string.text_all_read);
        parentActivity.setLeftBtnEnable(hasUnReadMsg());
        parentActivity.setRightVis(false);
    }

    /**
     * Every step is null-guarded so this can run whether or not the adapter, host activity and
     * injected views exist; it clears checks and restores the title bar, search and slide rows.
     */
    private void exitEditMode() {
        if (editParams != null) {
            editParams.clearCheckedList();
            editParams.setEditor(false);
            adapter.setExtra(editParams);
            adapter.notifyDataSetChanged();
        }

        MainActivity parentActivity = (MainActivity) getBaseActivity();
        if (parentActivity != null) {
            parentActivity.hideOptBar();
        }

        if (titleBar != null) {
            titleBar.setLeftResource(R.drawable.selector_btn_title_edit);
            titleBar.setRightVisible(View.VISIBLE);
        }

        if (searchBar != null) {
            searchBar.setSearchEnabled(true);
        }

        if (adapter != null && adapter.hasOpenItem()) {
            SlideLayout.closeAllItem();
        }
    }

    /**
     * 判断是否存在未读消息
     */
    private boolean hasUnReadMsg() {
        // Any positive unread count from the database counts.
        return ChatMsgDao.getUnReadMsg() > 0;
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The footer uses one color for all states, though load more is switched off below, which
        // leaves onLoadMore empty.
        BallPulseFooter ballPulss = new BallPulseFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale);
        ballPulss.setNormalColor(MmsUtils.getColor(R.color.new_send_text));
        ballPulss.setAnimatingColor(MmsUtils.getColor(R.color.new_send_text));
        ballPulss.setPrimaryColors(MmsUtils.getColor(R.color.new_send_text));
        refreshLayout.setRefreshFooter(ballPulss);
        refreshLayout.setEnableLoadMore(false);
    }

    private void initList() {
        attendees = new ArrayList<>();
        editParams = new GroupEditParams();
        adapter = new MultiTypeAdapter<>(getActivity());
        adapter.registerHolder(GroupChatViewHolder.class);
        adapter.setExtra(editParams);
        adapter.setOnSlideListener(this);
        // Change animations are turned off after this so notifyItemChanged rebinds a row without a
        // crossfade.
        recyclerView.setLayoutManager(new NotifyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void updateRoomTime(ChatMsgDto msgDto) {
        // A null message or a room missing from the database leaves everything unchanged.
        if (msgDto == null) {
            return;
        }
        ChatRoomDto room = ChatRoomDao.getRoomById(msgDto.getRoomId());
        if (room == null) {
            return;
        }
        room.setUpdateTime(msgDto.getSendTime());
        ChatRoomDao.update(room);
    }

}
