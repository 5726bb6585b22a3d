/*
 * Runs one push-to-talk room screen. The room comes from the launch extras, or a local room is
 * created for a dialed number; the room is then created or joined through TalkieRoomHelper, and
 * SafeTalkService is started once the room id is positive. Holding the talk button requests the
 * mic, and the result returns through the ResultListener callbacks. Pushes about other members
 * grabbing or releasing the mic reach the SwitchCase handlers, and all of these paths update the
 * shared speaker, micIdle and micInUse state, the tip labels and the sorted member list. On
 * leaving, the lifecycle methods choose whether the room lives on behind a notification, a
 * lock-screen flow or a floating button. onNewIntent resets the per-room state before running
 * initIntent again.
 */
package cn.com.valvirio.mms.atalkie;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.adapter.RoomMsgHolder;
import cn.com.valvirio.mms.ui.talkie.TalkieMemberHolder;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dao.NoticeIdDao;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.dialog.AddSmsDialog;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.LockViewHelper;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.interfaces.ResultListener;
import cn.com.valvirio.mms.sip.SafeTalkController;
import cn.com.valvirio.mms.service.NetworkPingService;
import cn.com.valvirio.mms.service.SafeTalkService;
import cn.com.valvirio.mms.service.TalkRoomTimeService;
import cn.com.valvirio.mms.service.TalkieService;
import cn.com.valvirio.mms.utils.CallStateListener;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.FloatButtonView;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.RippleSpreadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity for the current room held in roomInfo. Several push handlers compare the pushed room id
 * with roomInfo and drop data meant for any other room.
 */
@ContentView(R.layout.layout_talkie_room)
public class TalkieRoomActivity extends BaseTalkieActivity implements ResultListener {

    /**
     * Request codes for started activities, handled in onActivityResult. They can serve as switch
     * case labels because each is a final field initialised with a constant.
     */
    public final int requestRoomInfo = 1001;
    public final int requestFinish = 1002;
    public final int requestOverlayPermission = 1003;
    @ViewInject(R.id.text_title)
    private TextView titleText;
    @ViewInject(R.id.text_talking_tip)
    private TextView talkingTipText;
    @ViewInject(R.id.text_net_tip)
    private TextView netTipText;
    @ViewInject(R.id.text_option_tip)
    private TextView optionTipText;
    @ViewInject(R.id.text_btn_mute)
    private TextView muteButtonText;
    @ViewInject(R.id.ripple_view)
    private RippleSpreadView rippleView;
    @ViewInject(R.id.recycler_member)
    private RecyclerView memberRecycler;
    @ViewInject(R.id.img_btn_people)
    private ImageView peopleButton;
    @ViewInject(R.id.recycler_tips)
    RecyclerView tipsRecycler;
    /**
     * memberAdapter drives the horizontal member strip and msgAdapter drives the vertical room
     * message list. Both are built again each time initRoom runs.
     */
    MultiTypeAdapter<TalkieMemberDto> memberAdapter;
    MultiTypeAdapter<TalkieRoomMsgDto> msgAdapter;
    /**
     * Member list as last sorted by sortMembers, with speaking flags set. It is replaced by a new
     * list on every refresh and is null after onNewIntent until members load again.
     */
    List<TalkieMemberDto> memberList;
    boolean speakingMode;
    /**
     * True only when the room was opened from the lock page and AppConstants reports logged in. It
     * is recomputed in every onStart and switches the people button to room switching.
     */
    boolean lockScreen;
    TalkieRoomDto roomInfo;
    private ArrayList<ContactsBaseVO> inviteList;
    /**
     * Member that currently holds the mic, or null when the mic is free. It is set on our own
     * successful mic request or on grant pushes, and cleared on release.
     */
    private TalkieMemberDto speaker;
    private AudioManager audioManager;
    private SoundPool soundPool;
    /**
     * Maps keys 1, 2 and 3 to the begin, press and release sounds loaded in initSoundPool.
     */
    private SparseIntArray soundIds;
    /**
     * Last network level reported by the ping result. Because it starts at 3, a first report of 3
     * leaves the label unchanged.
     */
    private int networkLevel = 3;
    private boolean muted = false;
    private boolean handsFree = true;
    /**
     * Read from the opt_key extra and passed unchanged to SafeTalkService.startTalk.
     */
    private int optKey = 0;
    /**
     * False only while the talk button is held. onSucceeded uses it to decide whether a granted
     * mic is still wanted, and releaseMicState returns early when it is true.
     */
    private boolean micIdle = true;
    /**
     * Set on the first button release and written to the isTouchUp setting in onDestroy.
     */
    private boolean touchUp = false;
    /**
     * Cleared by onFinishFloatView, so that handleStopRoom shows no floating button for a room
     * that has been ended.
     */
    private boolean floatEnabled = true;
    private boolean micInUse;//标识其他人是否在说话，没有权限
    /**
     * True when the screen was opened for a dialed number or with the show_lock extra. It
     * suppresses the invite toast and gates the lock view check in initRoom.
     */
    private boolean inviting;
    /**
     * True while moving to another screen of this room or while ending it. handleStopRoom then
     * does not finish a lock-screen room.
     */
    private boolean navigating = false;
    private boolean fromLockPage = false;
    /**
     * Set by initRoom when it runs from onNewIntent, so the next onStart skips the reload that
     * initRoom already did. onResume clears it.
     */
    private boolean fromNewIntent;
    /**
     * Set when a notification or the floating button takes over the room. onDestroy then leaves
     * SafeTalkService running.
     */
    private boolean exiting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false means a first launch: onStart will request audio focus and load members and
        // messages afterwards.
        initIntent(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The mic in the old room is released while roomInfo still points at that room, before any
        // state is reset.
        if (roomInfo != null) {
            TalkieRoomHelper.releaseMic(roomInfo.getRoomId(), this);
        }
        // The fields tied to the previous room are reset, so the new room starts with no speaker,
        // unmuted and on speakerphone.
        releaseMicState();
        clearBundle();
        // Replaces the activity's intent so that initIntent works with the new launch.
        setIntent(intent);
        speaker = null;
        micInUse = false;
        muted = false;
        handsFree = true;
        memberList = null;
        speakingMode = false;
        inviting = false;
        fromNewIntent = false;
        // true makes initRoom request focus, refresh members and set fromNewIntent itself, so the
        // onStart that follows returns early.
        initIntent(true);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The sensor is registered here and unregistered at the start of onStop, so it is only
        // held while the screen is visible.
        AudioPlayer.getInstance().registerSensor(this);
        // Uses the same kind 2 and room id as showTalkieNotice, so returning to the room removes
        // the notice posted when the screen was left.
        NotificationHelper.cancelNotification(2, roomInfo.getRoomId());
        // AppConstants.isLoggedIn is set to true in onStop when the screen turns off, so a later
        // return from the lock page is treated as lock-screen mode.
        lockScreen = fromLockPage && AppConstants.isLoggedIn();
        navigating = false;
        peopleButton.setImageResource(lockScreen ? R.drawable.xml_btn_switch_room : R.drawable.xml_btn_people);
        // The network and overlay check runs after a 300 delay rather than inline.
        x.task().postDelayed(() -> showNetworkOrOverlayDialog(), 300);
        // initRoom has already done the focus request and the member refresh for a new intent, so
        // running them again here is skipped.
        if (fromNewIntent) {
            return;
        }
        MmsUtils.requestAudioFocus(true);
        if (x.isDebug()) {
            LogUtil.w("TalkieService into room. roomId = " + roomInfo.getRoomId());
        }
        notifyMemberData(roomInfo);
        notifyRoomMsg();
        exiting = false;
    }

    /**
     * Without a network, shows a dialog whose confirm button ends the room. Otherwise, outside
     * lock-screen mode on API 23 and later, asks for the overlay permission that the floating
     * button in handleStopRoom needs.
     */
    private void showNetworkOrOverlayDialog() {
        if (!NetworkUtil.isNetworkAvailable()) {
            MessageDialog messageDialog = buildDialog(MessageDialog.class);
            messageDialog.setMessage(MmsUtils.getString(R.string.talkie_net_not_well), MmsUtils.getString(R.string.sure));
            messageDialog.setListener(() -> onFinishRoom());
            // The dialog is shown only when it is not already visible, so repeated checks do not
            // stack dialogs.
            if (!messageDialog.isVisible()) {
                messageDialog.showDialog();
            }
        } else {
            //悬浮框权限检查
            if (!lockScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    String content = getString(R.string.floating_window_permissions);
                    String openName = getString(R.string.open);
                    MessageDialog messageDialog = buildDialog(MessageDialog.class);
                    messageDialog.setMessage(content, openName);
                    messageDialog.setCloseable(true);
                    messageDialog.setListener(() -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, requestOverlayPermission);
                    });
                    messageDialog.showDialog();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        fromNewIntent = false;
        // Makes sure the room timer service runs for this room and leaves any room that was timed
        // before.
        startTimeService(roomInfo.getRoomId());
        // The floating button is removed while the room screen itself is visible.
        FloatButtonView.getInstance().removeFloatView();
        AudioPlayer.getInstance().setReplaySuppressed(false);
        // Earpiece mode is the opposite of hands-free, so the player follows the speaker toggle.
        AudioPlayer.getInstance().setEarpieceMode(!handsFree);
        resetAlbumState();

    }

    @Override
    protected void onStop() {
        // The sensor is unregistered before super.onStop, which pairs it with the registration in
        // onStart.
        AudioPlayer.getInstance().unregisterSensor();
        super.onStop();
        // Recording is closed and any mic we hold is reset on every stop.
        releaseMicState();
        // With the screen off outside lock-screen mode, the room moves to the lock flow: a notice
        // is posted and the lock room starts with the current mute state. In every other case
        // handleStopRoom decides.
        if (!MmsUtils.isScreenOn() && !lockScreen) {
            AppConstants.setLoggedIn(true);
            showTalkieNotice();
            TalkieRoomHelper.startTalkieLock(roomInfo.getRoomId(), muted);
        } else {
            handleStopRoom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
        }
        NetworkPingService.stopPing();
        // The first button release is remembered across launches through the isTouchUp setting.
        if (touchUp) {
            ConfigDao.putBoolean("isTouchUp", true);
        }
        // When neither a notice nor the floating button took over the room, the talk service is
        // stopped with the screen.
        if (!exiting)
            SafeTalkService.stopTalk();
    }

    @Override
    public void onSucceeded(ResponseWrapper response) {
        // Receives results for both requireMic and releaseMic, since both pass this activity. A
        // success while the button is still held makes us the speaker and opens recording. If the
        // button was let go before the grant arrived, the mic is released again and recording
        // closed.
        if (response.isSuccess()) {
            if (!micIdle) {
                speaker = TalkieDao.getMember(roomInfo.getRoomId(), UserSession.getMobile());
                showTipText(R.string.tip_talkie_owner, getString(R.string.text_me));
                refreshMemberList();
                showTalkStatus(false, -1);
                SafeTalkController.getInstance().sendOpenRecord();

            } else {
                TalkieRoomHelper.releaseMic(roomInfo.getRoomId(), this);
                SafeTalkController.getInstance().sendCloseRecord();

            }
            LogUtil.d("对讲 Request the mic success.");
        } else {
            // On failure only MIC_IN_USE changes the UI: the busy status is shown, the ripple
            // stops and micInUse is set. Recording is closed for every failure.
            VMessage.Room msg = (VMessage.Room) response.getMessage();
            if (msg != null && msg.getResult() == VMessage.Result.MIC_IN_USE) {
                showTalkStatus(false, R.string.talkie_is_speaking);
                rippleView.stopAnimator();
                micInUse = true;
            }
            SafeTalkController.getInstance().sendCloseRecord();

            LogUtil.e("对讲 Request mic fail. msg = " + ErrorCodes.getMessage(response.getResultCode()));
        }
    }

    @Override
    public void onFailed(ResponseWrapper response) {
        // Only a response that reports success while the button is up changes the tip, back to the
        // free text. Anything else is just logged.
        if (response.isSuccess()) {
            if (micIdle) {
                talkingTipText.setText(R.string.tip_talkie_free);
            }
        } else {
            LogUtil.d("Release the mic fail. msg = " + ErrorCodes.getMessage(response.getResultCode()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestRoomInfo:
                // The room info is replaced only when the result carries one. A null result keeps
                // the current room.
                TalkieRoomDto roomDto = (TalkieRoomDto) getSerializable("roomInfo", data);
                if (roomDto != null) {
                    roomInfo = roomDto;
                }
                break;
            case requestFinish:
                // Runs the stop handling directly before finishing, so the notice or floating
                // button logic applies to this exit too.
                onStop();
                finish();
                break;
            case requestOverlayPermission:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The permission result is only logged here. handleStopRoom checks
                    // canDrawOverlays again each time it runs.
                    LogUtil.d("此处检测用户是否开启了悬浮框 ： " + (Settings.canDrawOverlays(this) ? "已开启" : "未开启"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always goes through a confirmation dialog; RoomLeaveConfirmListener
        // receives this activity.
        ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
        confirmDialog.setMessage(getString(R.string.text_talkie_confirm_leave));
        confirmDialog.setListener(new RoomLeaveConfirmListener(this));
        confirmDialog.showDialog();
    }


    /**
     * Called from onStop when the screen is on or in lock-screen mode. A lock-screen room that is
     * not moving to one of its own screens posts a notice and finishes. Otherwise, while
     * floatEnabled is set, the floating button is shown if overlays are allowed (or always below
     * API 23), and a notice is posted instead if they are not.
     */
    private void handleStopRoom() {
        if (lockScreen && (!navigating)) {
            showTalkieNotice();
            finish();
        } else if (floatEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    showTalkieNotice();
                } else {
                    showFloatButton();
                }
            } else {
                showFloatButton();
            }
        }
    }

    /**
     * 设置 对讲记录 列表
     */
    private void setupTipsRecycler() {
        msgAdapter = new MultiTypeAdapter<>(this);
        msgAdapter.registerHolder(RoomMsgHolder.class);
        NotifyLinearLayoutManager linearLayoutManager = new NotifyLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        tipsRecycler.setLayoutManager(linearLayoutManager);
        tipsRecycler.setAdapter(msgAdapter);
        ((SimpleItemAnimator) tipsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 刷新 聊天内容
     *
     */
    @SwitchCase(info = "刷新房间消息", value = 300056)
    private void notifyRoomMsg() {
        // Messages load in RoomMsgLoadTask, which is given this activity.
        x.task().start(new RoomMsgLoadTask(this));
    }


    /**
     * 刷新成员列表
     *
     * @param roomDto 房间对象
     */
    @SwitchCase(info = "刷新在线成员人数 房间title", value = 300041)
    private void notifyMemberData(TalkieRoomDto roomDto) {
        // Updates for any room other than the current one are ignored. The title is updated at
        // once, before the member load task finishes.
        if (roomInfo.getRoomId() != roomDto.getRoomId()) return;
        updateTitle(roomDto);
        x.task().start(new RoomMemberLoadTask(this, roomDto));
    }

    /**
     * Builds a new list with the owner, the current user and the speaker ahead of everyone else,
     * who keep their input order; a null list gives an empty list. Each special member is placed
     * by inserting at 0, inserting at 1, or appending, so the final front order depends on input
     * order. For example, [speaker S, owner O, me C, X] gives S appended, O at 0, C at 1 after the
     * owner, so the result is [O, C, S, X].
     */
    List<TalkieMemberDto> sortMembers(List<TalkieMemberDto> list) {
        List<TalkieMemberDto> result = new ArrayList<>();
        List<TalkieMemberDto> otherList = new ArrayList<>();

        long roomOwner = roomInfo.getOwnerPhone();
        long current = UserSession.getMobile();
        // With no speaker the id is 0, so the speaker branch only matches a member whose phone is
        // 0.
        long speakerId = speaker == null ? 0 : speaker.getPhone();
        boolean findSpeaker = false;
        boolean findCurrent = false;
        boolean isAdmin = false;
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            TalkieMemberDto member = list.get(i);
            long phone = member.getPhone();
            if (!findSpeaker && phone == speakerId) {
                result.add(member);
                findSpeaker = true;
                if (phone == roomOwner) {
                    isAdmin = true;
                } else if (phone == current) {
                    findCurrent = true;
                }
            } else if (!findCurrent && phone == current) {
                // Once the owner is at the front, the current user goes right after it at index 1;
                // otherwise the current user takes index 0.
                if (isAdmin) {
                    result.add(1, member);
                } else {
                    result.add(0, member);
                }
                findCurrent = true;
                if (phone == roomOwner) {
                    isAdmin = true;
                }
            } else if (!isAdmin && roomOwner == phone) {
                result.add(0, member);
                isAdmin = true;
            } else {
                otherList.add(member);
            }
        }
        // Only the first match of each role is promoted. A repeated phone number falls through to
        // the tail with the others.
        result.addAll(otherList);
        return result;
    }

    @Event(R.id.tv_lookall_member)
    private void lookAllMember(View view) {
        // navigating makes the onStop caused by this move keep a lock-screen room open instead of
        // finishing it.
        navigating = true;
        Bundle bundle = new Bundle(2);
        bundle.putLong("room_id", roomInfo.getRoomId());
        bundle.putBoolean("isFromLockPage", lockScreen);
        toActivity(TalkieAllMemberActivity.class, bundle);

    }

    /**
     * 弹出对讲通知
     */
    private void showTalkieNotice() {
        // exiting tells onDestroy that the notice now represents the room, so the talk service
        // keeps running. The notice uses kind 2, which onStart cancels.
        exiting = true;
        NotificationHelper.showNotice(NoticeIdDao.getNoticeId(2, roomInfo.getRoomId()),
                roomInfo.getShowRoomName(), 0, "", roomInfo, 2);
    }

    /**************************事件**********************************/
    @Event(R.id.layout_room_min)
    private void onClickNarrowRoom(View view) {
        // Minimising just finishes. The onStop that follows decides between the notice and the
        // floating button.
        finish();
    }

    @Event(R.id.img_back)
    private void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * 点击人
     */
    @Event(R.id.img_btn_people)
    private void onClickPeople(View view) {
        // In lock-screen mode this button switches rooms, matching the icon set in onStart;
        // otherwise it opens the add dialog to invite members.
        if (lockScreen) {
            navigating = true;
            Bundle bundle = new Bundle(1);
            bundle.putLong("room_id", roomInfo.getRoomId());
            bundle.putBoolean("isFromLockPage", lockScreen);
            toActivity(SwitchTalkieRoomActivity.class, bundle);
            return;
        }
        AddSmsDialog addSmsDialog = buildDialog(AddSmsDialog.class);
        addSmsDialog.setMode(1);
        addSmsDialog.setShowEditOption(false);
        addSmsDialog.setListener(new RoomAddSmsListener(this));
        addSmsDialog.showDialog();
    }

    @Event(R.id.btn_call)
    private void onBtnCallTouch(View view) {
        // Only offline members can be called. A null or empty list shows a message and stays on
        // the room.
        List<TalkieMemberDto> offlineMembers = TalkieDao.findOfflineMembers(roomInfo.getRoomId());
        if (offlineMembers == null || offlineMembers.isEmpty()) {
            MessageDialog messageDialog = buildDialog(MessageDialog.class);
            messageDialog.setMessage(getString(R.string.no_can_call), getString(R.string.sure));
            messageDialog.showDialog();
            return;
        }
        navigating = true;
        Bundle bundle = new Bundle(2);
        bundle.putSerializable("roomInfo", roomInfo);
        bundle.putSerializable("isFromLockPage", lockScreen);
        toActivity(TalkieOfflineMemberActivity.class, bundle);
    }

    //扬声器
    @Event(R.id.img_btn_audio)
    private void onClickHandsFree(View view) {
        TextView textView = (TextView) view;
        // setSpeakerphone does nothing during a phone call, but the player's earpiece mode and the
        // icon still follow the toggle.
        handsFree = !handsFree;
        int iconId = handsFree ? R.drawable.talkie_hands_free_on : R.drawable.talkie_hands_free_off;
        MmsUtils.setTopDrawableRes(textView, iconId);
        setSpeakerphone(handsFree);
        AudioPlayer.getInstance().setEarpieceMode(!handsFree);
    }

    //静音
    @Event(R.id.img_btn_mute)
    private void onClickMute(View view) {
        muted = !muted;
        int iconId = muted ? R.drawable.talkie_mute_on : R.drawable.talkie_mute_off;
        MmsUtils.setTopDrawableRes(muteButtonText, iconId);
        // Muting stops playback of incoming voice through SafeTalkController, and unmuting resumes
        // it. Recording is not touched.
        AppConstants.setSyncing(muted);
        if (muted) {
            SafeTalkController.getInstance().sendClosePlayVoice();
        } else {
            SafeTalkController.getInstance().sendOpenPlayVoice();
        }
    }

    //说话按钮
    @Event(value = R.id.img_talkie, type = View.OnTouchListener.class)
    private boolean onBtnTalkieTouch(View v, MotionEvent event) {
        // Returning true consumes the whole gesture, so the UP or CANCEL for the same press
        // reaches this method.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i("按下按钮开始录音");
                // The press sound plays, then micIdle is cleared before requireMic, so onSucceeded
                // sees the button as held when the grant comes back.
                soundPool.play(soundIds.get(2), 1, 1, 0, 0, 1);
                micIdle = false;
                rippleView.startAnimator();
                showTalkStatus(false, R.string.text_mic_requesting);
                TalkieRoomHelper.requireMic(roomInfo.getRoomId(), this);
                soundPool.play(soundIds.get(1), 1, 1, 0, 0, 1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // releaseMicState runs before micIdle is set to true, because it returns early
                // once the button counts as idle.
                releaseMicState();
                LogUtil.i("抬起按钮停止录音");
                micIdle = true;
                touchUp = true;
                soundPool.play(soundIds.get(3), 1, 1, 0, 0, 1);
                TalkieRoomHelper.releaseMic(roomInfo.getRoomId(), this);
                break;
        }
        return true;
    }

    /**********************************************************************/

    @SwitchCase(info = "房间创建成功", value = 300002)
    private void onRoomCreateSuccess() {
        // Pending invites are sent for the room that the server just created; their result is
        // tagged with the value that onInviteSuccess handles. The talk service then starts with
        // the new room id.
        if (inviteList != null && !inviteList.isEmpty()) {
            TalkieRoomHelper.inviteMembers(roomInfo.getRoomId(), inviteList, 300003);
        }
        if (x.isDebug()) {
            LogUtil.w("TalkieService create room. roomid = " + roomInfo.getRoomId());
        }
        SafeTalkService.startTalk(roomInfo.getRoomId(), optKey);
    }

    @SwitchCase(info = "发送邀请,请求成功", value = 300003)
    private void onInviteSuccess() {
        // Joins after inviting. The toast is skipped when the screen was opened for a dialed
        // number, where the invite is part of opening the room.
        TalkieRoomHelper.joinRoom(roomInfo.getRoomId());
        if (!inviting) {
            ToastUtils.show(getString(R.string.text_talkie_invite_success));
        }
    }

    @SwitchCase(info = "同步对讲房间信息，成员列表信息成功", value = 300004)
    private void onIntoRoomSuccess(TalkieRoomDto talkieRoom, boolean isMemberChanged) {
        // Data for other rooms is logged and dropped. Otherwise it is merged into the existing
        // roomInfo through setData, so the same object stays in use.
        if (talkieRoom.getRoomId() != roomInfo.getRoomId()) {
            LogUtil.w("Not the current talkie room push data. push roomId = " + talkieRoom.getRoomId()
                    + ", curr roomId = " + roomInfo.getRoomId());
            return;
        }
        roomInfo.setData(talkieRoom);
        updateTitle(roomInfo);
        // Messages reload on every sync, and members reload only when the push says they changed.
        notifyRoomMsg();
        if (isMemberChanged) {
            notifyMemberData(roomInfo);
        }
    }

    @SwitchCase(info = "监听网络质量结果", value = 100015)
    private void onNetworkPingResult(int level) {
        // Only a change of level is handled. Levels 1 to 3 set the label text. Any other level,
        // such as 0, ends the room's services and shows a dialog that closes the room, but only
        // while this screen is the current activity and double SIM is not enabled.
        if (this.networkLevel == level) return;
        this.networkLevel = level;
        switch (level) {
            case 1:
                netTipText.setText(R.string.network_smooth1);
                break;
            case 2:
                netTipText.setText(R.string.network_smooth2);
                break;
            case 3:
                netTipText.setText(R.string.network_smooth3);
                break;
            default:
                if (ActivityLifecycleTracker.getCurrentActivity() instanceof TalkieRoomActivity && !MmsUtils.isDoubleSimEnabled()) {
                    onFinishFloatView();
                    MessageDialog messageDialog = buildDialog(MessageDialog.class);
                    messageDialog.setMessage(MmsUtils.getString(R.string.talkie_net_not_well), MmsUtils.getString(R.string.sure));
                    messageDialog.setListener(() -> onFinishRoom());
                    if (!messageDialog.isVisible()) {
                        messageDialog.showDialog();
                    }
                }
        }
    }

    @SwitchCase(info = "被移除房间或者房间已经解散", value = 300018)
    private void onTipRemoveOrDismiss(long roomId, String tip) {
        if (roomId != roomInfo.getRoomId()) {
            LogUtil.d("Not the current talkie room push data. push roomId = " + roomId
                    + ", curr roomId = " + roomInfo.getRoomId());
            return;
        }
        // With double SIM enabled the room closes without a dialog in both branches. Otherwise the
        // pushed tip is shown first and closing happens when it is confirmed.
        if (MmsUtils.isDoubleSimEnabled() && !AppConstants.isLoggedIn()) {
            onFinishRoom();
            return;
        }
        if (!MmsUtils.isDoubleSimEnabled()) {
            MessageDialog messageDialog = buildDialog(MessageDialog.class);
            messageDialog.setMessage(tip);
            messageDialog.setListener(() -> onFinishRoom());
            messageDialog.showDialog();
        } else {
            onFinishRoom();
        }
    }

    @SwitchCase(info = "关闭对讲房间", value = 300019)
    private void finishRoom() {
        onFinishRoom();
    }

    @SwitchCase(info = "发送语音回调", value = 300030)
    public void onReceive(ResponseWrapper response) {
        // Synchronized on the activity, like releaseMicState and the other mic push handler, so
        // updates to speaker, micInUse and the lists do not interleave.
        synchronized (this) {
            VMessage.Room msg = (VMessage.Room) response.getMessage();
            if (msg.getOp() == VMessage.Op.REQUIRE_MIC) {
                // The busy status is shown without a room check. Grant pushes are checked against
                // the current room just below.
                if (msg.getResult() == VMessage.Result.MIC_IN_USE) {   // 别人正在说话
                    showTalkStatus(true, R.string.tip_talkie_busy);
                } else {
                    LogUtil.i("========....正在加密说话");
                    if (msg.getRoomId()!=roomInfo.getRoomId()) return;
                    speaker = TalkieDao.getMember(msg.getRoomId(), msg.getPid());
                    String showName = UserSession.resolveContactName(speaker.getDisplayMobile(), speaker.getNickname());
                    refreshMemberList();
                    // When we are not pressing, the status line is blanked. When we are pressing,
                    // the speaker's name is shown and the red in-use text tells us our request
                    // lost.
                    if (micIdle) {
                        showTalkStatus(false, -1);
                    } else {
                        Log.d("TalkieRoomActivity", "requestMic: " + micIdle);
                        showTipText(R.string.tip_talkie_owner, showName);
                        showTalkStatus(false, R.string.talkie_is_speaking);
                    }
                    micInUse = true;
                }
            } else if (msg.getOp() == VMessage.Op.RELEASE_MIC) {
                LogUtil.i("========收到释放麦的推送");
                // A release is accepted only from the member holding the mic, or when no speaker
                // is known. This keeps a stale release from clearing a newer speaker.
                if (speaker == null || speaker.getPhone() == msg.getPid()) {
                    showTipText(R.string.tip_talkie_free);
                    speaker = null;
                    resetSpeaking();
                    showTalkStatus(false, 0);
                    micInUse = false;
                }
            } else {
                LogUtil.w("Receiving illegal push message. op = " + msg.getOp());
            }
        }
    }

    @SwitchCase(info = "", value = 300052)
    final void onFinishRoom() {
        // onFinishFloatView sets navigating and clears floatEnabled. When onStop reaches
        // handleStopRoom after finish, it neither posts the lock-screen notice nor shows a
        // floating button.
        onFinishFloatView();
        finish();
    }

    @SwitchCase(info = "结束对讲相关服务", value = 300053)
    private void onFinishFloatView() {
        // curTimeRoomId is deleted, so startTimeService in a later room does not treat this room
        // as the timed one.
        TalkieService.releaseRoom();
        navigating = true;
        TalkRoomTimeService.stopTalkRoomService();
        FloatButtonView.getInstance().removeFloatView();
        floatEnabled = false;
        ConfigDao.delete("curTimeRoomId");
    }

    @SwitchCase(info = "从锁屏对讲中通知进来时，先去finish之前的,非锁屏下的房间，service并不结束", value = 300057)
    private void onFinish() {
        finish();
    }

    @SwitchCase(info = "抢麦释放麦推送", value = 300113)
    private void onReceiveTalkMic(int code, String result) {
        // Expects at least four comma-separated fields: field 1 is the member id, field 2 the room
        // id and field 3 the mic state. For example "a,7,42,MIC_IN_USE" reads member 7 and room
        // 42. A non-numeric id field throws NumberFormatException out of the handler.
        if (TextUtils.isEmpty(result) || !result.contains(",")) {
            LogUtil.e("receive MIC is NULL.");
            return;
        }
        String split[] = result.split(",");
        if (split.length < 4 ) return;
        long pid = Long.parseLong(split[1]);
        long roomId = Long.parseLong(split[2]);
        String mic = split[3];
        synchronized (this) {
            // Code 605 is handled as a mic grab or busy push and 606 as a release. Unlike
            // onReceive, no room id check is made here.
            if (605 == code) {
                if ("MIC_IN_USE".equals(mic)) {
                    showTalkStatus(true, R.string.tip_talkie_busy);
                } else {
                    LogUtil.i("========....正在加密说话");
                    speaker = TalkieDao.getMember(roomId, pid);
                    String showName = UserSession.resolveContactName(speaker.getDisplayMobile(),
                            speaker.getNickname());
                    showTipText(R.string.tip_talkie_owner, showName);
                    Log.d("TalkieRoomActivity", "onReceiveTalkMic: " + micIdle);
                    refreshMemberList();
                    if (micIdle) {
                        showTalkStatus(false, -1);
                    } else {
                        showTalkStatus(false, R.string.talkie_is_speaking);
                    }
                    micInUse = true;
                }
            } else if (606 == code) {
                LogUtil.i("========收到释放麦的推送");
                if (speaker == null || speaker.getPhone() == pid) {
                    showTipText(R.string.tip_talkie_free);
                    speaker = null;
                    resetSpeaking();
                    showTalkStatus(false, 0);
                    micInUse = false;
                }
            } else {
                LogUtil.w("Receiving illegal push message. result = " + mic);
            }
        }
    }

    private void initIntent(boolean isStartCmd) {
        navigating = false;
        // A non-empty mobile parameter opens a new room for that number; otherwise the room and
        // its options come from the extras.
        registerHandler();
        String roomNumber = (String) getParam("mobile");
        if (!TextUtils.isEmpty(roomNumber)) {
            createRoomByNumber(roomNumber);
            return;
        }
        loadRoomFromExtras();
        initRoom(isStartCmd);
    }

    private void initRoom(boolean isStartCmd) {
        LogUtil.i("============initRoom");
        // Without room info there is nothing to join, so the screen finishes after a toast.
        if (roomInfo == null) {
            ToastUtils.show(R.string.error_no_room_info);
            finish();
            return;
        }
        // A lock-page room turns the screen on, shows over the keyguard and keeps the screen on.
        // Any other room only asks to dismiss the keyguard.
        if (fromLockPage) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        initMemberList();
        setupTipsRecycler();
        long roomId = roomInfo.getRoomId();
        boolean preCreated = false;
        // A negative id is treated as a room not yet created on the server. preCreated is true
        // only when the same negative id was saved by an earlier entry, and the id is then saved
        // again.
        if (roomId < 0) {
            preCreated = ConfigDao.getLong("tempPreRoomId", -1) == roomId;
            ConfigDao.save("tempPreRoomId", roomId);
        }
        //房间已经创建,但是未新建过对讲房间,则新建对讲房间
        if (!roomInfo.isServerSuccess() && !preCreated) {
            TalkieRoomHelper.createRoom(roomInfo);
        } else {
            long oldRoomId = roomInfo.getRoomId();
            if (preCreated) {
                // A pre-created room looks up its server id stored under the old id as the key,
                // keeping the old id if none is stored. For example, -5 with a stored mapping to
                // 123 joins room 123.
                long mappedRoomId = ConfigDao.getLong(String.valueOf(oldRoomId), oldRoomId);
                roomInfo.setRoomId(mappedRoomId);
            }
            TalkieRoomHelper.joinRoom(roomInfo.getRoomId());
            TalkieRoomHelper.syncMembers(roomInfo.getRoomId());
        }
        // The sound pool is rebuilt on every initRoom, including the runs triggered by
        // onNewIntent.
        initSoundPool();
        //判断是否解锁屏幕 加锁屏
        if (MmsUtils.isKeyguardLocked()) {
            String lastActivity = ConfigDao.getValue(ActivityLifecycleTracker.simpleNameKey, "TalkieRoomActivity");
            boolean isChangeSpaceShowLock= ConfigDao.getBoolean("isChangeSpaceShowLock",false);
            boolean isCurrentActivity = "TalkieRoomActivity".equals(lastActivity);
            // The lock view is added only when inviting. Either the isChangeSpaceShowLock flag is
            // off, or it is on and the last tracked activity is this one or empty. Both markers
            // are then reset so the check does not repeat.
            if ((inviting && !isChangeSpaceShowLock) || (inviting && isChangeSpaceShowLock && (isCurrentActivity || TextUtils.isEmpty(lastActivity)))) {
                // 第一次引导过来
                LogUtil.i("+====== 首次进入,验证锁屏");
                LockViewHelper.addLockView(this);
                LockViewHelper.verifyFingerprint();
                ConfigDao.putBoolean("isChangeSpaceShowLock",false);
                ConfigDao.save(ActivityLifecycleTracker.simpleNameKey, "");

            }
        }
        // The mute icon follows the muted flag read from the extras.
        int muteIconId = muted ? R.drawable.talkie_mute_on : R.drawable.talkie_mute_off;
        MmsUtils.setTopDrawableRes(muteButtonText, muteIconId);
        NetworkPingService.startPing();
        if(isStartCmd){
            LogUtil.d("对讲 onNewIntent -----");
            MmsUtils.requestAudioFocus(true);
            notifyMemberData(roomInfo);
            fromNewIntent=true;
        }

        // Only a positive id is a server room that can start talking now. A new room starts
        // talking in onRoomCreateSuccess instead.
        if (roomInfo.getRoomId() > 0) {
            SafeTalkService.startTalk(roomInfo.getRoomId(), optKey);
        }
        optionTipText.setEnabled(false);
        optionTipText.setOnClickListener(null);
    }

    /**
     * Checks run in order: logged in (otherwise a login screen is started), not our own number,
     * network available, and a local room created. Each failure finishes the screen.
     */
    private void createRoomByNumber(String number) {
        Application app = x.app();
        if (!UserSession.isLoggedIn()) {
            MmsUtils.startLogin(app, 9006);
            finish();
            LogUtil.w("UserManager.isLogin().");
            return;
        }
        if (number.equals(String.valueOf(UserSession.getMobile()))) {
            ToastUtils.show(getString(R.string.cant_talk_self));
            finish();
            LogUtil.w("number.equals(String.valueOf(mobile)).");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(getString(R.string.net_exception));
            finish();
            LogUtil.w("isConnected.");
            return;
        }
        TalkieRoomDto room = TalkieRoomHelper.createLocalRoom();
        if (room == null) {
            LogUtil.w("Create talkie room fail. Not found user info.");
            finish();
            return;
        }
        ContactsDto contact = ContactsDao.getByNumber(number);
        // An unknown number is still invited, as a bare contact that carries only the number.
        if (contact == null) {
            contact = new ContactsDto();
            contact.setDisplayMobile(number);
        }
        ArrayList<ContactsBaseVO> list = new ArrayList<>();
        list.add(contact);
        roomInfo = room;
        inviting = true;
        inviteList = list;
        muted = getParam("is_mute", false);
        optKey = getParam("opt_key", 0);
        fromLockPage = getParam("isFromLockPage", false);
        // initRoom is called directly, because initIntent returned before loading anything from
        // the extras.
        initRoom(false);
    }

    private void loadRoomFromExtras() {
        // The show_lock extra becomes inviting, which later gates the lock view in initRoom.
        inviting = getParam("show_lock", false);
        roomInfo = (TalkieRoomDto) getSerializable("roomInfo");
        inviteList = (ArrayList<ContactsBaseVO>) getSerializable("invite_members");
        muted = getParam("is_mute", false);
        optKey = getParam("opt_key", 0);
        fromLockPage = getParam("isFromLockPage", false);
    }

    private void initMemberList() {
        memberAdapter = new MultiTypeAdapter<>(this);
        memberAdapter.registerHolder(TalkieMemberHolder.class);
        NotifyLinearLayoutManager linearLayoutManager = new NotifyLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        memberRecycler.setLayoutManager(linearLayoutManager);
        memberRecycler.setAdapter(memberAdapter);
        ((SimpleItemAnimator) memberRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // The audio manager is fetched here, before the first setSpeakerphone call. Speakerphone
        // starts on, matching the initial handsFree value.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setSpeakerphone(true);
    }

    private void updateTitle(TalkieRoomDto roomDto) {
        String showRoomName = roomDto.getShowRoomName();
        int onlineNumber = roomDto.getOnlineNumber();
        //主要是针对有些对讲房间的名字过长进行作隐藏的后台处理
        if (showRoomName.length() > 10) {
            String room = showRoomName.substring(0, 10) + "..." + "(" + (onlineNumber > 0 ? onlineNumber : 1)
                    + "/" + roomDto.getMemberCount() + ")";
            titleText.setText(room);
        } else {
            titleText.setText(StringUtils.format("%s (%d/%d)", showRoomName, onlineNumber > 0 ? onlineNumber : 1,
                    roomDto.getMemberCount()));
        }
    }

    private void releaseMicState() {
        // Recording is closed on every call. The rest applies only while the button was held.
        SafeTalkController.getInstance().sendCloseRecord();
        if (micIdle) return;
        synchronized (this) {
            rippleView.stopAnimator();
            // The speaker is cleared only when it is us or unknown, so another member's turn
            // survives our release. The status returns to the press-to-speak prompt, or is blanked
            // while someone else holds the mic.
            if (speaker == null || speaker.getPhone() == UserSession.getMobile()) {
                showTipText(R.string.tip_talkie_free);
                speaker = null;
                resetSpeaking();
            }
            if (!micInUse) {
                showTalkStatus(false, 0);
            } else {
                showTalkStatus(false, -1);
            }
        }
    }

    private void startTimeService(long roomId) {
        // When the isChangeSpaceShowLock flag is set and this screen was the last tracked
        // activity, the stored timed room is dropped and both markers are reset. The room timer is
        // then restarted below.
        boolean isChangeSpaceShowLock= ConfigDao.getBoolean("isChangeSpaceShowLock",false);
        String lastActivity = ConfigDao.getValue(ActivityLifecycleTracker.simpleNameKey, "TalkieRoomActivity");
        if(isChangeSpaceShowLock && "TalkieRoomActivity".equals(lastActivity) ){
            ConfigDao.delete("curTimeRoomId");
            ConfigDao.putBoolean("isChangeSpaceShowLock",false);
            ConfigDao.save(ActivityLifecycleTracker.simpleNameKey, "");
        }
        long curRoomId = ConfigDao.getLong("curTimeRoomId", 0);
        // A different stored room, including 0 for none, is stopped, has its notice cancelled and
        // is left. The timer for the current room starts after a delay of 1001, using roomInfo as
        // it is at that moment rather than the roomId argument.
        if (curRoomId != roomId) {
            TalkRoomTimeService.requestStop();
            NotificationHelper.cancelNotification(2, curRoomId);
            TalkieRoomHelper.leaveRoom(curRoomId);
            x.task().postDelayed(() ->
                    TalkRoomTimeService.startTalkRoomService(roomInfo.getRoomId()), 1001);
        } else if (!TalkRoomTimeService.isStartedFor(roomId)) {
            // The stored room outlived the process that ran its timer.
            TalkRoomTimeService.startTalkRoomService(roomId);
        } else {
            LogUtil.i("-- TalkRoomTimeService is already started. roomId = " + curRoomId);
        }
    }

    /**
     * strId below 0 blanks the line, 0 shows the press-to-speak prompt in the line color, and any
     * resource id shows red formatted text. With isAutoReset the text clears after 1000; a busy
     * push, for example, shows red busy text for about a second.
     */
    private synchronized void showTalkStatus(boolean isAutoReset, int strId, Object... params) {
        int colorId = R.color.line_color;
        String text;
        if (strId < 0) {
            text = "";
        } else if (strId == 0) {
            text = getString(R.string.talkie_press_speak);
        } else {
            colorId = R.color.red;
            text = getString(strId, params);
        }
        int finalColorId = colorId;
        x.task().autoPost(() -> {
            optionTipText.setTextColor(MmsUtils.getColor(finalColorId));
            optionTipText.setText(text);
            if (isAutoReset) {
                x.task().postDelayed(() -> optionTipText.setText(""), 1000);
            }
        });
    }

    //提示用户
    private synchronized void showTipText(int strId, Object... args) {
        // The format arguments fill the string resource, for example the speaker's name in
        // tip_talkie_owner.
        x.task().autoPost(() -> talkingTipText.setText(getString(strId, args)));
    }

    /**
     * 开启或关闭扬声器.
     *
     * @param onOff true是开启,false去关闭
     */
    private void setSpeakerphone(boolean onOff) {
        // During a phone call the audio routing is left alone, so the call's speaker state is not
        // changed.
        if (CallStateListener.isInCall()) {
            return;
        }
        audioManager.setSpeakerphoneOn(onOff);
    }

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        //传入音频数量
        builder.setMaxStreams(3);
        //AudioAttributes是一个封装音频各种属性的方法
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        //设置音频流的合适属性
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        // The previous pool is released because initRoom can run again on a new intent, and a
        // second pool would otherwise stay loaded.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = builder.build();
        try {
            if (soundIds == null) {
                soundIds = new SparseIntArray();
            }
            // Key 1 is played after the mic request, key 2 on press and key 3 on release. If an
            // asset fails to open, loading stops there and the keys after it are not put.
            int soundId = soundPool.load(getAssets().openFd("talkroom_begin.mp3"), 1);
            soundIds.put(1, soundId);
            soundId = soundPool.load(getAssets().openFd("talkroom_press.mp3"), 1);
            soundIds.put(2, soundId);
            soundId = soundPool.load(getAssets().openFd("talkroom_up.mp3"), 1);
            soundIds.put(3, soundId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaking flags are matched by display number. A null speaker leaves every flag as it was.
     * The list is then sorted again and handed to the adapter together with speakingMode.
     */
    private void refreshMemberList() {
        //调整列表排布......
        int size = memberList == null ? 0 : memberList.size();
        for (int i = 0; i < size; i++) {
            TalkieMemberDto member = memberList.get(i);
            if (member == null) continue;
            if (speaker == null) continue;
            //如果是说话的人的是同一个号码，则标成说话状态
            if (member.getDisplayMobile().equals(speaker.getDisplayMobile())) {
                member.setSpeaking(true);
            } else {
                member.setSpeaking(false);
            }
        }
        memberList = sortMembers(memberList);
        x.task().autoPost(() -> {
            memberAdapter.setExtra(speakingMode);
            memberAdapter.setData(memberList);
        });

    }

    /**
     * Clears the first speaking flag it finds and stops there, then sorts and republishes the list
     * like refreshMemberList.
     */
    private void resetSpeaking() {
        int size = memberList == null ? 0 : memberList.size();
        for (int i = 0; i < size; i++) {
            TalkieMemberDto member = memberList.get(i);
            if (member.isSpeaking()) {
                member.setSpeaking(false);
                break;
            }
        }
        // sortMembers returns an empty list for a null input, so memberList is never null at the
        // log line below.
        memberList = sortMembers(memberList);
        x.task().autoPost(() -> {
            memberAdapter.setExtra(speakingMode);
            memberAdapter.setData(memberList);
        });
        LogUtil.i("======resetList" + memberList.toString());

    }

    private void showFloatButton() {
        // exiting lets the talk service outlive the activity. The floating view is created with
        // the application context and carries roomInfo for reopening.
        exiting = true;
        FloatButtonView.getInstance().createFloatView(x.app(), FloatButtonView.FLOAT_TYPE_TALKING);
        FloatButtonView.getInstance().setData(roomInfo);
    }

    /**
     * 对讲界面解除锁屏
     */

    private void resetAlbumState() {
        // The isComeInAlbum flag is consumed on every resume. The lock overlay is removed only
        // when the screen is locked, openType is not "0" and a locked view exists.
        if (ConfigDao.getBoolean("isComeInAlbum", false)) {
            if (this.isLocked() && !"0".equals(ConfigDao.getValue("openType",
                    "0")) && lockedView != null) {
                ((FrameLayout) this.findViewById(android.R.id.content)).removeView(lockedView);
                setLocked((View) null, "0");
            }
            ConfigDao.putBoolean("isComeInAlbum", false);
        }
    }

}
