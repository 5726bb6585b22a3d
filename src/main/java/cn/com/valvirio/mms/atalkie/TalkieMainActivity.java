/*
 * Main talkie page: a room list, a side drawer with the user's profile and two switches, and
 * pull-to-refresh that re-syncs rooms. Rooms are shown through a MultiTypeAdapter with three
 * holder types, reloaded by notifyRoomData, and synced by TalkieRoomHelper.syncRoomList. Methods
 * tagged with SwitchCase carry numeric event codes, and several of them are also called directly,
 * for example queryUnRead from onResume and showUserInfo from onStart. pendingUserInfo makes the
 * first onStart run one sync and then stops later ones. justCreated limits the screen-lock check
 * to the first onStart after creation. Back never finishes the activity; it closes the drawer or
 * sends the task to the background.
 */
package cn.com.valvirio.mms.atalkie;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.dialog.LoadingDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListDialog;
import cn.com.valvirio.mms.dialog.listdialog.ListItem;
import cn.com.valvirio.mms.helper.ActivityStack;
import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;
import cn.com.valvirio.mms.helper.LockViewHelper;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.ui.talkie.RoomHolder;
import cn.com.valvirio.mms.ui.talkie.RoomInviteHolder;
import cn.com.valvirio.mms.ui.talkie.RoomTopHolder;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ItemMoreDotView;
import cn.com.valvirio.mms.widget.ItemSwitchView;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.SearchBarAnimView;
import cn.com.valvirio.mms.widget.SlideLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description : {@link TalkieMainActivity} Mms对讲首页面
 */
@ContentView(R.layout.layout_talkie_main)
public class TalkieMainActivity extends BaseTalkieActivity implements SlideLayout.OnSlideListener, OnRefreshLoadMoreListener {
    /**
     * Gets the same avatar image as avatarImage in showUserInfo.
     */
    @ViewInject(R.id.btn_left)
    private ImageView btnLeft;

    @ViewInject(R.id.img_avatar)
    private ImageView avatarImage;

    @ViewInject(R.id.user_mobile)
    private TextView userMobile;

    @ViewInject(R.id.user_name)
    private TextView userName;

    @ViewInject(R.id.text_status)
    TextView statusText;

    @ViewInject(R.id.main_tip)
    private View mainTip;

    @ViewInject(R.id.text_title)
    TextView titleText;

    /**
     * Hidden while a list item is being slid open and shown again when sliding ends (see onSlide).
     */
    @ViewInject(R.id.btn_right)
    private Button btnRight;

    @ViewInject(R.id.smart_talk_refresh)
    private SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.recycler_talkie_room)
    RecyclerView roomRecycler;

    @ViewInject(R.id.drawerLayout)
    private DrawerLayout drawerLayout;

    @ViewInject(R.id.item_traffic)
    private ItemSwitchView trafficSwitch;

    @ViewInject(R.id.item_lock_talk)
    ItemSwitchView lockTalkSwitch;

    @ViewInject(R.id.text_call_msg)
    private ItemMoreDotView callMsgView;

    @ViewInject(R.id.frame_text_search)
    private SearchBarAnimView searchBar;

    /**
     * Room list adapter that maps view type 1001 to invite rows, 1003 to top rows and 1002 to
     * ordinary rooms.
     */
    MultiTypeAdapter<TalkieRoomDto> roomAdapter;

    /** 请求联系人选择页面 */
    private final int contactsRequestCode = 1001;

    /** 房间列表获取是否有效 */
    private boolean roomListValid = true;

    /** 是否需要主动同步一次房间列表 */
    private boolean pendingUserInfo = true;

    /** 是否刚刚被创建 */
    private boolean justCreated = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pendingUserInfo starts true, so the first onStart both shows the user and runs a room
        // sync.
        super.onCreate(savedInstanceState);
        registerHandler();
        initRoomList();
        // Set last so the first onStart after creation runs the lock check and then clears the
        // flag.
        justCreated = true;
        //申请权限
        requestPermission(new MainPermissionListener(this), AppConstants.requiredPermissions);

        //从房间移除通知进入
        boolean isFromRemovedNotice = getParam("isFromRemovedNotice", false);
        // Only when the launch intent carries isFromRemovedNotice does a RoomRemoveDialogTask run,
        // posted 1000 ms later with the isRemove flag.
        if (isFromRemovedNotice) {
            boolean isRemove = getParam("isRemove", false);
            x.task().postDelayed(new RoomRemoveDialogTask(this, isRemove), 1000);
        }
        // Registered in ActivityStack here and removed in onDestroy.
        ActivityStack.getInstance().pushActivity(this);
    }

    /**
     * 初始化下拉刷新组件
     */
    final void setupRefreshFooter() {
        // Passes this activity, whose onRefresh override re-syncs the room list.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        //增加自定义Footer
        BallPulseFooter footer = new BallPulseFooter(this)
                .setSpinnerStyle(SpinnerStyle.Scale);

        //Footer颜色
        footer.setNormalColor(MmsUtils.getColor(R.color.new_send_text));
        // The same colour is used for the idle, animating and primary footer colours.
        footer.setAnimatingColor(MmsUtils.getColor(R.color.new_send_text));
        footer.setPrimaryColors(MmsUtils.getColor(R.color.new_send_text));
        refreshLayout.setRefreshFooter(footer);

        // Load-more is turned off, so only pull-to-refresh reaches this activity and onLoadMore
        // stays empty.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Syncs only while pendingUserInfo is still true; showUserInfo clears it after the first
        // sync.
        showUserInfo(pendingUserInfo);

        //刚刚被创建时的锁定校验
        if (!MmsUtils.isOpenTypeDefault()) {
            // Reads the activity name and a change flag stored in ConfigDao; both feed the
            // decision below.
            String strActivity = ConfigDao.getValue(ActivityLifecycleTracker.simpleNameKey, "");
            boolean isChange = ConfigDao.getBoolean("isChangeSpaceShowLock", false);
            boolean isMainShow = "TalkieMainActivity".equals(strActivity);
            // This reduces to justCreated && (!isChange || isMainShow || strActivity empty).
            // Example: isChange true with a stored name other than TalkieMainActivity skips the
            // check, while an empty name runs it.
            if ((justCreated && !isChange)
                    || (justCreated && isChange && (isMainShow || TextUtils.isEmpty(strActivity)))) {
                LockViewHelper.onActivityStop(this);
                LockViewHelper.verifyFingerprint();
                ConfigDao.putBoolean("isChangeSpaceShowLock", false);
                // Both values are reset after the check so a stale name or flag cannot trigger it
                // again.
                ConfigDao.save(ActivityLifecycleTracker.simpleNameKey, "");//activity必须要清空，充当标志位
            }

            // Cleared only inside the non-default branch, so in default open mode justCreated
            // stays true.
            justCreated = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A ClearTouchUpRunnable is posted 1000 ms after each resume.
        x.task().postDelayed(new ClearTouchUpRunnable(this), 1000);
        // Refreshes the unread indicators on every resume, not only when the matching event code
        // arrives.
        queryUnRead();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 初始化房间列表
     */
    private void initRoomList() {
        // Each view type code below must match the type a TalkieRoomDto reports to the adapter.
        roomAdapter = new MultiTypeAdapter<>(this);
        roomAdapter.registerHolder(1001, RoomInviteHolder.class);
        roomAdapter.registerHolder(1003, RoomTopHolder.class);
        roomAdapter.registerHolder(1002, RoomHolder.class);
        roomAdapter.setOnSlideListener(this);
        roomRecycler.setLayoutManager(new NotifyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        roomRecycler.setAdapter(roomAdapter);
        //去除Recycler局部刷新闪动
        ((SimpleItemAnimator) roomRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // Switch states come from storage; talkie_lock counts as on when it was never stored.
        trafficSwitch.setChecked(UserSession.isTalkieTraffic());
        lockTalkSwitch.setChecked(ConfigDao.getBoolean("talkie_lock", true));

        // The drawer gets a TalkieDrawerListener bound to this activity.
        drawerLayout.setDrawerListener(new TalkieDrawerListener(this));
    }

    //搜索
    @Event({R.id.frame_text_search})
    private void onChatSearch(View v) {
        Intent intent = new Intent(this, TalkieSearchActivity.class);
        // searchBar is the shared element under the transition name "Search", so the search page
        // can animate from it.
        ActivityOptions optionsCompat = ActivityOptions.makeSceneTransitionAnimation(this, searchBar, "Search");
        startActivity(intent, optionsCompat.toBundle());
    }

    /**
     * 添加对讲房间
     */
    @Event({R.id.btn_add_ptt})
    private void onAddTalkieRoomClick(View v) {
        // The result arrives in onActivityResult under contactsRequestCode (1001) and starts room
        // creation.
        ContactsActivity.startForResult(this, contactsRequestCode, MembersSourceConfig.createVContacts());
        //关闭滑动删除条目
        if (roomAdapter.hasOpenItem()) {
            // Closes any row left slid open so it does not stay open when the user returns.
            SlideLayout.closeAllItem();
        }
    }

    /**
     * 打开侧边栏
     */
    @Event(value = {R.id.img_head}, type = View.OnClickListener.class)
    private void onOpenUser(View v) {
        //打开侧边栏后，同步开关状态
        drawerLayout.openDrawer(GravityCompat.START);
        // Switches are re-read from storage each time the drawer opens, so they match what was
        // last saved.
        trafficSwitch.setChecked(UserSession.isTalkieTraffic());
        lockTalkSwitch.setChecked(ConfigDao.getBoolean("talkie_lock", true));
    }

    /**
     * 点击通话记录
     */
    @Event({R.id.text_call_msg})
    private void onClickCallMsg(View v) {
        toActivity(TalkieCallRecordActivity.class);
    }

    /**
     * 打开新消息通知页面
     */
    @Event({R.id.switch_tv})
    private void onClickNewMsgNotice(View v) {
        toActivity(TalkieMsgNoticeActivity.class);
    }

    /**
     * 流量开关
     */
    @Event(value = {R.id.item_traffic}, type = ItemSwitchView.Listener.class)
    private void onClickTraffic(boolean checked) {
        // Turning traffic off shows an information dialog, but the new state is stored either way.
        if (!checked) {
            MessageDialog dialog = buildDialog(MessageDialog.class);
            dialog.setMessage(getString(R.string.talkie_close_traffic));
            dialog.showDialog();
        }
        //记录流量开关状态
        UserSession.setTalkieTraffic(checked);
    }

    /**
     * 对讲锁屏开关
     */
    @Event(value = {R.id.item_lock_talk}, type = ItemSwitchView.Listener.class)
    private void onClickTalkLock(boolean checked) {
        // Only the turn-on path writes talkie_lock here; the turn-off path hands the choice to
        // TalkieLockConfirmListener.
        if (!checked) {
            ConfirmTitleDialog confirmDialog = buildDialog(ConfirmTitleDialog.class);
            confirmDialog.setContent(getString(R.string.sure_close_talkie_switch),
                    getString(R.string.sure_close_talkie_switch_des), R.color.line_gray);
            // The dialog cannot be dismissed, so the user has to answer it.
            confirmDialog.setDismissable(false);
            confirmDialog.setListener(new TalkieLockConfirmListener(this));
            confirmDialog.showDialog();
        } else {//直接打开
            ConfigDao.putBoolean("talkie_lock", true);
        }
    }

    @SwitchCase(value = 300017, info = "对讲未提示消息")
    private void queryUnRead() {
        // Despite its name, gone holds VISIBLE when any unread entry exists. For example, 3 unread
        // shows both dots and 0 hides them.
        int gone = TalkieDao.getCountUnread() > 0 ? View.VISIBLE : View.GONE;
        mainTip.setVisibility(gone);
        // The drawer's call-record item uses the same visibility as the main tip.
        callMsgView.setViewTipShow(gone);
    }

    @SwitchCase(value = 300007, info = "对讲房间同步信息失败")
    private void syncRoomFail() {
        // Marks the current list as invalid and tells the user the sync failed.
        roomListValid = false;
        ToastUtils.show(R.string.talkie_list_fail);
    }

    @SwitchCase(value = 300021, info = "房间不存在")
    private void roomNotExist(long roomId) {
        MessageDialog dialog = buildDialog(MessageDialog.class);
        dialog.setMessage(getString(R.string.talkie_room_not_exist));
        // The listener receives the roomId of the room reported as missing.
        dialog.setListener(new RoomExitConfirmListener(this, roomId));
        dialog.showDialog();
    }

    @SwitchCase(value = 500030, info = "刷新用户信息")
    private void showUserInfo(boolean sync) {
        UserDto user = UserSession.getCurrentUser();
        // With no logged-in user, login prompts are shown and both avatar views load with an empty
        // id and key.
        if (user == null) {
            userMobile.setText(getString(R.string.click_to_login));
            userName.setText(getString(R.string.not_login));
            com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarImage, "");
            com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, btnLeft, "");
        } else {
            long mobile = user.getMobile();
            String avatarId = user.getAvatarId();
            String nickname = user.getNickname();
            // The numeric mobile is formatted through the talkie_mobile string resource.
            userMobile.setText(getString(R.string.talkie_mobile, mobile));
            userName.setText(TextUtils.isEmpty(nickname) ? getString(R.string.no_setting) : nickname);
            // The avatar id is loaded with the mobile number as the last argument, for both the
            // drawer image and the header button.
            com.android.ex.photo.util.ImageLoader.loadImage(avatarId, com.android.ex.photo.util.ImageLoader.SIZE_35, avatarImage, String.valueOf(mobile));
            com.android.ex.photo.util.ImageLoader.loadImage(avatarId, com.android.ex.photo.util.ImageLoader.SIZE_35, btnLeft, String.valueOf(mobile));
        }
        //同步更新房间列表
        notifyRoomData();
        //主动刷新运行一次
        if (sync) {
            // A sync runs only when requested; pendingUserInfo is then cleared so onStart does not
            // repeat it.
            TalkieRoomHelper.syncRoomList();
            pendingUserInfo = false;
        }
    }

    @SwitchCase(value = {300001, 300020, 300055}, info = "加载对讲房间数据")
    final void notifyRoomData() {
        // A RoomListLoadTask runs on the x.task() executor. Codes 300001, 300020 and 300055 all
        // lead here, and 300020 is also passed to exitRoom below.
        x.task().start(new RoomListLoadTask(this));
    }

    @SwitchCase(value = 300005, info = "点击接受邀请事件")
    private void onAcceptInvite(final TalkieRoomDto room) {
        // A fresh LoadingDialog is passed to acceptInvite together with the false flag.
        TalkieRoomHelper.acceptInvite(room, buildDialog(LoadingDialog.class), false);
    }

    @SwitchCase(value = 300006, info = "进入指定对讲房间")
    final void intoTalkieRoom(TalkieRoomDto room) {
        // The room notice is cancelled before the room page starts.
        NotificationHelper.cancelNotification(2, room.getRoomId());
        // Opening an existing room sends roomInfo with opt_key 11, while the create path below
        // sends roomInfo plus invite_members and no opt_key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", room);
        bundle.putInt("opt_key", 11);
        toActivity(TalkieRoomActivity.class, bundle);
    }

    /**
     * 联系人回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case contactsRequestCode://获取创建对讲房间参与好友
                    //获取创建对讲房间需要的参数：参与好友
                    ArrayList<?> users = (ArrayList<?>) getSerializable("key_contacts_result", data);
                    // An empty or missing contact selection creates no room.
                    if (users == null || users.isEmpty()) return;
                    //创建对讲房间
                    TalkieRoomDto room = TalkieRoomHelper.createLocalRoom();
                    // createLocalRoom can return null; the cause is logged and no room page opens.
                    if (room == null) {
                        LogUtil.w("Create talkie room fail. Not found user info.");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("roomInfo", room);
                    bundle.putSerializable("invite_members", users);
                    toActivity(TalkieRoomActivity.class, bundle);
                    break;
                // Request code 10001 asks for an exit from the room whose id comes back in the
                // result.
                case 10001://返回目标：退出房间
                    if (data == null) return;
                    // roomId defaults to 0, and only a positive id leads to exitRoom with the
                    // reload code 300020.
                    long roomId = data.getLongExtra("roomId", 0);
                    if (roomId > 0) {
                        TalkieRoomHelper.exitRoom(roomId, 300020);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Adapter列表Item点击事件
     */
    @SwitchCase(value = 300027, info = "列表Item点击事件")
    private void onItemClick(int position) {
        // Invite rows are skipped here; they are accepted through the 300005 handler instead.
        final TalkieRoomDto room = roomAdapter.getItem(position);
        if (room == null || room.isInviteRoom()) return;
        //无网路
        if (!NetworkUtil.isNetworkAvailable()) {
            MessageDialog messageDialog = buildDialog(MessageDialog.class);
            messageDialog.setMessage(MmsUtils.getString(R.string.talkie_net_not_connect));
            messageDialog.showDialog();
            return;
        }
        //使用对讲流量且非WiFi网络时提示
        boolean isWifi = NetworkUtil.isWifiConnected();
        // When the talkie traffic switch is on and the network is not WiFi, the user must choose
        // from a list dialog before entering.
        if (UserSession.isTalkieTraffic() && !isWifi) {
            ListDialog dialog = buildDialog(ListDialog.class);
            dialog.setDismissable(false);
            // The first item is the warning text, built with a false flag unlike the three choices
            // below it.
            dialog.addItem(new ListItem(getString(R.string.talkie_tip_not_wifi), R.dimen.text_size, R.color.text_black, false));
            dialog.addItem(new ListItem(getString(R.string.talkie_continue_talk), R.dimen.text_size, R.color.blue));
            dialog.addItem(new ListItem(getString(R.string.talkie_not_tip_last), R.dimen.text_size, R.color.blue));
            dialog.addItem(new ListItem(getString(R.string.cancel), R.dimen.text_size, R.color.blue));
            // TalkieRoomItemClickListener gets the room so it can act on the chosen item.
            dialog.setItemClickListener(new TalkieRoomItemClickListener(this, room));
            dialog.showDialog();
        } else {//进入房间
            intoTalkieRoom(room);
        }
    }

    /**
     * Adapter列表Item删除事件
     */
    @SwitchCase(value = 300028, info = "列表Item删除事件")
    private void onItemDelClick(int position) {
        TalkieRoomDto room = roomAdapter.getItem(position);
        // Invite rooms are deleted from the local table and reloaded; joined rooms go through the
        // exit prompt.
        if (room.isInviteRoom()) {//直接删除
            TalkieDao.delRoom(room.getRoomId());
            notifyRoomData();
        } else {//退出房间提示
            TalkieRoomHelper.onExitRoomClick(this, room, false);
        }
    }

    /**
     * 滑动删除条目的回调事件
     */
    @Override
    public void onSlide(boolean isStart) {
        // Hides the right button while a row slides and restores it when sliding ends.
        btnRight.setVisibility(isStart ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The task moves to the background instead of finishing, so this activity stays in
        // ActivityStack.
        moveTaskToBack(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the first press closes an open drawer, and otherwise the task
        // moves to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!closeDrawerIfOpen()) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean closeDrawerIfOpen() {
        // drawerLayout is null-checked before use, and only the START drawer is checked.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    //---------------------------------------刷新控件------------------------------

    @SwitchCase(value = 300024, info = "通知停止刷新")
    private void stopRefresh() {
        // Each active state is finished separately, so an event with nothing running does nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh only starts a sync; the spinner stops when the 300024 event reaches
        // stopRefresh.
        TalkieRoomHelper.syncRoomList();
    }

    /**
     * Left empty because load-more is turned off in setupRefreshFooter.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
