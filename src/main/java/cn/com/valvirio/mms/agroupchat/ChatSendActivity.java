/*
 * Runs a group chat room screen: it joins an existing room or creates one from an invite list,
 * shows the room's messages from the local database, and sends text, voice, image, file and
 * contact-card messages. Every send and most server events follow the same path: they write to
 * ChatMsgDao or ChatRoomDao, then call notifyMsgData. That starts ChatMsgLoadTask, which reloads
 * the room's messages in the background and diffs them into the adapter. The shared editParams
 * object is passed to the adapter and switches the list between normal and multi-select edit mode.
 * Long-pressing a message opens a popup menu whose actions are matched by their label text.
 * chatRoom is null until a room exists, and getRoomId then returns 0.
 */
package cn.com.valvirio.mms.agroupchat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnTextChanged;


import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactsActivity;
import cn.com.valvirio.mms.acommon.ForwardActivity;
import cn.com.valvirio.mms.acommon.MembersSourceConfig;
import cn.com.valvirio.mms.acommon.PictureBrowseActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.MultiTypeAdapter;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.diff.ChatMsgDiffCallback;
import cn.com.valvirio.mms.dialog.ConfirmDialog;
import cn.com.valvirio.mms.entity.ChatMsgEditParams;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.QrCodeHelper;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.chat.holder.AudioInHolder;
import cn.com.valvirio.mms.chat.holder.AudioOutHolder;
import cn.com.valvirio.mms.chat.holder.CardInHolder;
import cn.com.valvirio.mms.chat.holder.ChatTipViewHolder;
import cn.com.valvirio.mms.chat.holder.FileInHolder;
import cn.com.valvirio.mms.chat.holder.FileOutHolder;
import cn.com.valvirio.mms.chat.holder.ImageInHolder;
import cn.com.valvirio.mms.chat.holder.OutCardViewHolder;
import cn.com.valvirio.mms.chat.holder.OutImageViewHolder;
import cn.com.valvirio.mms.chat.holder.OutTextViewHolder;
import cn.com.valvirio.mms.chat.holder.TextInHolder;
import cn.com.valvirio.mms.interfaces.MessageActionListener;
import cn.com.valvirio.mms.service.SendChatMsgService;
import cn.com.valvirio.mms.service.UploadChatFileSendService;
import cn.com.valvirio.mms.utils.AtMentionUtils;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.ArrowRectangleView;
import cn.com.valvirio.mms.widget.AtViewSpan;
import cn.com.valvirio.mms.widget.ChatMsgSendBar;
import cn.com.valvirio.mms.widget.NotifyLinearLayoutManager;
import cn.com.valvirio.mms.widget.PopupMenu;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.FileUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Screen for one group chat room, laid out through the xUtils ContentView annotation. It listens
 * for the edit toolbar's clicks, the audio player's playback callbacks, the send bar's actions and
 * the popup menu's item selection.
 */
@ContentView(R.layout.layout_chat_send)
public class ChatSendActivity extends BaseActivity implements View.OnClickListener
        , AudioPlayer.PlaybackListener, MessageActionListener, PopupMenu.OnMenuItemSelectedListener {
    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;          //群聊标题栏
    @ViewInject(R.id.chatMsgSendBar)
    private ChatMsgSendBar chatMsgSendBar;    //输入文字栏
    @ViewInject(R.id.editInput)
    private EditText editInput;
    @ViewInject(R.id.recycler_chat_send)
    private RecyclerView recyclerView;      //消息列表
    /**
     * Multi-type adapter for the message list. Its data is replaced only by
     * ChatMsgLoadTask.onSuccess.
     */
    MultiTypeAdapter<ChatMsgDto> chatAdapter;
    // 聊天室数据
    private ChatRoomDto chatRoom;
    // 用户id
    private long selfId;
    private List<ContactsBaseVO> inviteContacts;    //被邀请人列表
    /**
     * Invitees converted to attendees, with self and duplicate ids removed; set only on the
     * invite-list path.
     */
    private List<VMessage.Attendee> attendees;

    private NotifyLinearLayoutManager layoutManager;
    /**
     * Set by the @ picker result and recomputed in dispatchSend from the mentions found in the
     * input box.
     */
    private boolean atAll;
    /**
     * Members returned by the @ picker; dispatchSend overwrites this with the mentions read back
     * from the input text.
     */
    private ArrayList<ChatMemberDto> atMembers;
    /**
     * Request code for the @ member picker; onTextChanged starts that picker whenever an @ is
     * typed.
     */
    public static final int AT_REQUEST_CODE = 3000;
    //编辑模式相关
    private View optBarView;                //编辑模式界面
    private ImageView deleteView;           //删除图标
    private ImageView forwardView;          //转发图标
    /**
     * Edit-mode state shared with the adapter through setExtra. It holds the edit flag and the
     * list of checked messages.
     */
    ChatMsgEditParams editParams;
    private PopupMenu popupMenu;            //气泡弹出
    private ArrowRectangleView menuArrowView;  //气泡的箭头视图
    /**
     * Starts false, so the first list load always scrolls to the bottom. After that it stays true,
     * and only a list already viewed near the bottom is auto-scrolled.
     */
    private boolean scrollPending;          //是否移动滚动条
    /**
     * Latched to true when a checked message is voice; exitEditMode clears it again.
     */
    private boolean forwardHasAudio;        //是否转发语音状态
    /**
     * Same list last handed to the adapter, so its indexes match adapter positions;
     * onAudioComplete scans it for the next voice message.
     */
    private List<ChatMsgDto> chatMsgs;
    /**
     * Set in onAudioStart and used by the stop and complete callbacks to clear its playing path.
     */
    private ChatMsgDto playingMsg;              //正在播放的语音消息
    private final int CONTACT_REQUEST_CODE = 1001;
    private final int CAMERA_REQUEST_CODE = 1002;
    private final int FILE_REQUEST_CODE = 1003;
    /**
     * Target file for the camera capture, set just before the camera is launched and read back in
     * onActivityResult.
     */
    private String cameraPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 24 and above, replaces the process VM policy with a default-built one, which
        // turns on no VM checks.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        registerHandler();
        initData();
        // A full disk only produces a toast; the screen still opens.
        if (!FileUtil.isDiskAvailable()) {
            ToastUtils.show(getString(R.string.storage_space_is_full));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the activity with the shared player's sensor handling; the player is enabled
        // in onResume and disabled in onPause.
        AudioPlayer.getInstance().registerSensor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts MarkReadTask in the background each time the screen returns to the foreground.
        loadMessages();
        clearAlbumFlag();
        AudioPlayer.getInstance().setEnabled(true);
        // Clears this room's pending notification. If no room exists yet, getRoomId gives 0.
        NotificationHelper.cancelNotification(1, getRoomId());
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Two entry routes exist. With a "roomInfo" param, the user joins that room. Without it,
        // an "InviteList" is needed to create a room, and the activity finishes if the list is
        // missing or empty. The send bar, popup, list and header are set up only after the room
        // source is settled.
        editParams = new ChatMsgEditParams();
        selfId = UserSession.getMobile();
        chatRoom = (ChatRoomDto) getParam("roomInfo");
        if (chatRoom == null) {
            inviteContacts = (List<ContactsBaseVO>) getParam("InviteList");
            if (inviteContacts == null || inviteContacts.isEmpty()) {
                //传递参数失败
                finish();
                return;
            }
            // Builds attendees and asks the service to create the room; chatRoom stays null until
            // onCreateRoom delivers it.
            setupInviteList(inviteContacts);
        } else {
            // chatRoom is already set, so getRoomId is valid for the join request.
            addSelfToRoom();
        }
        // The activity acts as the bar's callback, so the bar's send, record, photo, album, file
        // and card actions arrive at the on* methods below. Input is capped at 2000 characters.
        chatMsgSendBar.setContext(this);
        chatMsgSendBar.setChatBarCallback(this);
        chatMsgSendBar.setShowSize(false);
        chatMsgSendBar.setMaxInputSize(2000);
        //气泡控件
        initPopupMenu();
        //初始化信息列表
        initMessageList();
        //更新标题栏
        int inviteSize = getParam("inviteSize", -1);
        // The param defaults to -1, giving 0, so the room's own member count is shown. Passing 3
        // invitees shows "(4)" to count self. In the invite path chatRoom is null here, so
        // updateRoomHeader returns without changing anything.
        updateRoomHeader(chatRoom, true, inviteSize + 1);
        //控件布局发生变化(软键盘弹出触发)
        chatMsgSendBar.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // moveY is how far the send bar's bottom rose, in pixels. Example: a bottom going from
            // 1800 to 1100 gives 700, which is above 300, so the list jumps to its last item. A
            // rise of 120 scrolls the list by 120. A negative value means the bar dropped, and the
            // bar is told to re-lay itself out.
            int moveY = oldBottom - bottom;
            if (moveY > 300) {
                recyclerView.getLayoutManager().scrollToPosition(chatAdapter.getItemCount() - 1);
            } else if (moveY > 0){
                recyclerView.scrollBy(0, moveY);
            } else if (moveY < 0) {
                chatMsgSendBar.onLayoutChanged();
            }
            // Any layout shift of the bar also closes an open message popup, since its anchor may
            // have moved.
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.dismiss();
            }
        });
    }

    /**
     * 初始化接收列表,及邀请人数据转化
     */
    private void setupInviteList(List<ContactsBaseVO> contactsBaseVOList) {
        // Converts contacts into attendees. Each displayMobile must parse as a long, and the entry
        // matching the user's own mobile is skipped.
        attendees = new ArrayList<>();

        if (contactsBaseVOList != null && contactsBaseVOList.size() > 0) {
            for (ContactsBaseVO contactsBaseVO : contactsBaseVOList) {
                String displayMobile = contactsBaseVO.getDisplayMobile();
                // Self is compared as text: the session's numeric mobile is turned into a string
                // and compared with displayMobile.
                if (!String.valueOf(UserSession.getMobile()).equals(displayMobile)) {
                    VMessage.Attendee.Builder builder = VMessage.Attendee.newBuilder();
                    builder.setPid(Long.valueOf(displayMobile));
                    attendees.add(builder.build());
                }
            }
        }
        // Removes duplicate ids by scanning backwards from the end for each i, so removals never
        // shift indexes still to be visited. Example: ids [5, 7, 5] become [5, 7], because at i=0
        // index 2 matches and is removed.
        for (int i = 0; i < attendees.size() - 1; i++) {
            for (int j = attendees.size() - 1; j > i; j--) {
                LogUtil.d("inviteList : " + (attendees.get(j).getPid() == attendees.get(i).getPid()));
                if (attendees.get(j).getPid() == attendees.get(i).getPid()) {
                    attendees.remove(j);
                }
            }
        }
        // Asks the service to create the room with the creator's mobile and the de-duplicated
        // attendees; the resulting room comes back through onCreateRoom.
        ChatRoomService.createRoom(UserSession.getMobile(), attendees);
    }

    @OnTextChanged(R.id.editInput)
    void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes made while the box lacks focus, for example setting a draft, only hide the
        // keyboard and skip @ handling.
        if (!editInput.isFocused()) {
            MmsUtils.hideSoftInput(this, editInput);
            return;
        }
        // Opens the member picker only when the changed char is the last one and it is an @.
        // Example: typing @ after "hi" gives s="hi@" and start=2, which equals length-1.
        if (start == s.length() - 1 && s.toString().endsWith("@")) {
            Intent intent = new Intent(this, AtMemberActivity.class);
            intent.putExtra("all_member_roomId", getRoomId());
            startActivityForResult(intent, AT_REQUEST_CODE);
        }
        // A multi-char deletion, such as removing a whole mention at once, strips any AtViewSpan
        // spans left touching the cursor.
        if (before > 1 && count == 0) {
            AtViewSpan[] atSpans = editInput.getText().getSpans(start - 1, start, AtViewSpan.class);
            if (null == atSpans || atSpans.length <= 0) {
                return;
            }
            for (AtViewSpan span : atSpans) {
                editInput.getText().removeSpan(span);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player from starting playback while the activity is in the background;
        // onResume enables it again.
        AudioPlayer.getInstance().setEnabled(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is deactivated when the activity leaves the foreground and stopped once it is
        // no longer visible. The draft is saved at the same point.
        AudioPlayer.getInstance().stopPlaying();
        saveDraft();
        BadgeUtils.refreshBadgeIfEnabled();
    }

    private void clearAlbumFlag() {
        // Runs once after returning from the album picker. If the lock overlay is showing and
        // openType is not "0", the overlay is removed and the lock reset. The flag is then cleared
        // either way.
        if (ConfigDao.getBoolean("isComeInAlbum", false)) {
            if (isLocked() && !"0".equals(ConfigDao.getValue("openType", "0"))) {
                if (lockedView != null) {
                    FrameLayout contentView = findViewById(android.R.id.content);
                    contentView.removeView(lockedView);
                    setLocked(null, "0");
                }
            }
            ConfigDao.putBoolean("isComeInAlbum", false);
        }
    }

    /**
     * 保存草稿
     */
    private void saveDraft() {
        // 文字内容是否改变
        if (chatMsgSendBar.isTextChanged()) {
            // Saves only when the send bar reports the text changed. Surrounding whitespace is
            // trimmed first, so blank input is stored as an empty draft.
            long roomId = getRoomId();
            String draft = editInput.getText().toString().trim();
            // 先更新草稿
            ChatRoomDao.saveOrUpdDraft(roomId, draft);
            // After the direct DAO write, the same room id and text are handed to SaveDraftTask on
            // the xUtils task pool.
            x.task().start(new SaveDraftTask(this, roomId, draft));
        }
    }

    /**
     * Leaves the room and clears stored @ mentions before the base teardown. If no room was ever
     * created, leaveRoom receives room id 0.
     */
    @Override
    protected void onDestroy() {
        // 离开聊天室
        ChatRoomService.leaveRoom(getRoomId(), selfId);
        //清除@联系人列表
        AtMentionUtils.clearMentions();
        super.onDestroy();
    }

    private void loadMessages() {
        // MarkReadTask receives the activity itself and runs on the xUtils task pool.
        x.task().start(new MarkReadTask(this));
    }

    //根据房间信息,更新群聊标题栏
    private void updateRoomHeader(ChatRoomDto chatRoom, boolean draft, int inviteSize) {
        // A null room changes nothing. A positive inviteSize overrides the stored member count in
        // the title. A non-empty saved draft is put back into the send bar.
        if (chatRoom == null) {
            return;
        }
        if (inviteSize <= 0) {
            titleBar.setTitleText(chatRoom.getRoomName() + "(" + chatRoom.getRoomMemberNum() + ")");
        } else {
            titleBar.setTitleText(chatRoom.getRoomName() + "(" + inviteSize + ")");
        }
        String draftStr = chatRoom.getDraft();
        // Focus is requested only for the initData call, which passes draft=true; later refreshes
        // restore the text without grabbing focus.
        if (!TextUtils.isEmpty(draftStr)) {
            chatMsgSendBar.setContent(draftStr);
            if (null != editInput && draft) {
                editInput.requestFocus();
            }
        }
    }

    /**
     * 自己加入房间
     */
    private void addSelfToRoom() {
        // Builds an attendee list holding only self and joins the room passed in by id.
        List<VMessage.Attendee> members = new ArrayList<>();
        VMessage.Attendee.Builder memberBuilder = VMessage.Attendee.newBuilder();
        memberBuilder.setPid(selfId);
        members.add(memberBuilder.build());
        // Join results come back asynchronously; getRoomMsg (case 200007) then asks for the room
        // info.
        ChatRoomService.joinRoom(getRoomId(), selfId, members);
    }

    /**
     * 初始化气泡
     */
    @SuppressLint("InflateParams")
    private void initPopupMenu() {
        // Builds the long-press popup once, with separate item colours for the normal and hover
        // states.
        int bgColor = 0xFF2A2A2A;
        int bgHoverColor = 0XFFAAAAAA;
        View popupView = getLayoutInflater().inflate(R.layout.popwindow_menu, null);
        // Measures with an unspecified spec so the popup's size is known before it is first shown.
        popupView.measure(0, 0);
        popupMenu = new PopupMenu(popupView);
        popupMenu.setMenuItemBackgroundColor(bgColor);
        popupMenu.setMenuItemHoverBackgroundColor(bgHoverColor);
        //气泡指出的箭头对象
        menuArrowView = popupView.findViewById(R.id.messagePop);
        //气泡监听,点击后的回调方法
        popupMenu.setOnMenuItemSelectedListener(this);
    }

    /**
     * 初始化信息列表
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initMessageList() {
        //注册适配器
        chatAdapter = new MultiTypeAdapter<>(this);
        // Giving editParams to the adapter lets holders read edit mode and check state without
        // extra callbacks.
        chatAdapter.setExtra(editParams);
        // Each numeric view type maps to one holder class. Type 127 uses the tip holder, and
        // receiveChatMsg also treats 127 as a type never marked unread.
        chatAdapter.registerHolder(11, TextInHolder.class);
        chatAdapter.registerHolder(21, OutTextViewHolder.class); //文字填充类
        chatAdapter.registerHolder(15, ImageInHolder.class);
        chatAdapter.registerHolder(25, OutImageViewHolder.class);
        chatAdapter.registerHolder(14, CardInHolder.class);
        chatAdapter.registerHolder(24, OutCardViewHolder.class);
        chatAdapter.registerHolder(13, FileInHolder.class);
        chatAdapter.registerHolder(23, FileOutHolder.class);
        chatAdapter.registerHolder(12, AudioInHolder.class);
        chatAdapter.registerHolder(22, AudioOutHolder.class);
        chatAdapter.registerHolder(127, ChatTipViewHolder.class);   //提示
        // Fixed size lets data changes skip re-measuring the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new NotifyLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // First load of the room's messages; at this point scrollPending is false, so the list
        // lands at the bottom.
        notifyMsgData();
        //消息列表滑动监听,隐藏气泡
        recyclerView.setOnTouchListener((v, event) -> {
            // Dragging the list closes the bottom keyboard panel and any open popup.
            if(event.getAction() == MotionEvent.ACTION_MOVE) {
                //跟随滑动,隐藏键盘
                chatMsgSendBar.hideBottomKeyboard();
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
            }
            // Returning false leaves the event to the RecyclerView, so scrolling still works.
            return false;
        });
    }

    /**
     * Reload entry point, marked as switch case 200042 and also called directly after every local
     * change. Each call starts a new ChatMsgLoadTask for the current room id.
     */
    @SwitchCase(info = "刷新聊天消息", value = 200042)
    final void notifyMsgData() {
        x.task().start(new ChatMsgLoadTask(getRoomId()));
    }

    @Event(R.id.btn_left)
    private void onBack(View view) {
        // In edit mode the left title button reads as delete-all (see showEditToolbar), so it
        // opens the clear-all confirmation instead of leaving.
        if (editParams == null || editParams.isEditor()) {
            ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
            confirmDialog.setMessage(getString(R.string.tip_del_all));
            confirmDialog.setListener(new ClearMsgListener(this));
            confirmDialog.showDialog();
            return;
        }
        finish();
    }

    @Event(R.id.btn_right)
    private void more(View v) {
        // In edit mode the right title button is the cancel label, so it leaves edit mode. Without
        // a room yet, room management cannot open.
        if (editParams == null || editParams.isEditor()) {
            exitEditMode();
            return;
        }
        // chatRoom is still null while room creation from an invite list is pending.
        if (chatRoom == null) {
            ToastUtils.show(R.string.text_tip_create_room);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", chatRoom);
        toActivity(ChatManageActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs RESULT_OK; cancelled pickers do nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CONTACT_REQUEST_CODE:
                //发送名片
                ContactsBaseVO contactsVO = (ContactsBaseVO) data.getSerializableExtra("key_contacts_result");
                // A contact result must carry "key_contacts_result". It is exported to a vcf file
                // and sent as a type-4 message.
                LogUtil.i("====发送名片=====" + contactsVO.toString());
                // A null export is reported with the name-too-long message and nothing is sent.
                File file = MediaFileUtils.exportContactToVcf(contactsVO);
                if (file == null) {
                    ToastUtils.show(R.string.name_is_too_long);
                    return;
                }
                ChatMsgDto msgDto = buildChatMsg((byte) 4, file, 0, "", false);
                dispatchSend(msgDto, chatAdapter.getItemCount());

                break;
            case CAMERA_REQUEST_CODE:
                LogUtil.e("activity ======outPath: " + cameraPath);
                // cameraPath was set by openCameraForPhoto; an empty path sends nothing.
                if (TextUtils.isEmpty(cameraPath)) {
                    return;
                }
                ArrayList<String> picPathList = new ArrayList<>();
                picPathList.add(cameraPath);
                for (String outPath : picPathList) {
                    ChatMsgDto picChatMsgDto = buildChatMsg((byte) 5, new File(outPath), 0, "", false);
                    // Overrides the "2" that buildChatMsg gives for non-original images, so camera
                    // shots are sent with the same image type as originals.
                    picChatMsgDto.setImgFileType("1");
                    dispatchSend(picChatMsgDto, chatAdapter.getItemCount());
                }

                break;
            case FILE_REQUEST_CODE:
                // The file picker's path is wrapped in a File and sent as a type-3 message.
                String selectPath = data.getStringExtra("selectPath");
                ChatMsgDto chatMsg = buildChatMsg((byte) 3, new File(selectPath), 0, "", false);
                dispatchSend(chatMsg, chatAdapter.getItemCount());
                break;
            case AT_REQUEST_CODE:
                // Choosing everyone inserts a pseudo member whose phone is -1. dispatchSend later
                // spots any negative phone and sends the message as @all.
                atAll = data.getBooleanExtra("at_all", false);
                //点击@所有人
                if (atAll) {
                    ChatMemberDto chatMemberDto = new ChatMemberDto();
                    chatMemberDto.setMemberName(getString(R.string.all_people));
                    chatMemberDto.setMemberPhone(-1L);
                    AtMentionUtils.insertMention(editInput, chatMemberDto);
                    // 光标一直放在最后面
                    editInput.setSelection(editInput.getText().length());
                } else {
                    atMembers = (ArrayList<ChatMemberDto>) data.getSerializableExtra("at_member");
                    // One or several picked members are each inserted as a mention, then the
                    // cursor moves to the end.
                    if (atMembers != null && atMembers.size() == 1) {
                        AtMentionUtils.insertMention(editInput, atMembers.get(0));
                        editInput.setSelection(editInput.getText().length());
                    } else if (atMembers != null && atMembers.size() > 1) {
                        for (int i = 0; i < atMembers.size(); i++) {
                            AtMentionUtils.insertMention(editInput, atMembers.get(i));
                        }
                        editInput.setSelection(editInput.getText().length());
                    }
                }
        }
    }

    @Override
    public void onTakePhoto() {
        // External storage must be mounted before capture.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(getString(R.string.tip_confirm_sd_card));
            return;
        }
        // Below API 23 there are no runtime permissions, so the camera opens at once; otherwise
        // the listener is called after the camera and storage permission request.
        if (Build.VERSION.SDK_INT < 23) {
            openCameraForPhoto();
            return;
        }
        requestPermission(new CameraPermissionListener(this),
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);


    }

    @Override
    public void onSelectAlbum() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(getString(R.string.tip_confirm_sd_card));
            return;
        }
        // Album selection needs only the write storage permission, requested through
        // AlbumPermissionListener.
        requestPermission(new AlbumPermissionListener(this), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onSelectFile() {
        // File selection asks only for read storage through FileSelectPermissionListener.
        requestPermission(new FileSelectPermissionListener(this), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onSelectCard() {
        // Opens the contact picker; its result arrives in onActivityResult under
        // CONTACT_REQUEST_CODE.
        ContactsActivity.startForResult(this, CONTACT_REQUEST_CODE, MembersSourceConfig.createMultiContacts());
    }

    /**
     * 录音完成, 发送语音
     */
    @Override
    public void onProgress(final String filePath, final int seconds) {
        // Called when recording finishes. It plays the send sound, then sends the recording as a
        // type-2 message carrying its length in seconds.
        AudioPlayer.getInstance().playResource(R.raw.raw_send_voice, 3);
        dispatchSend(buildChatMsg((byte) 2, new File(filePath), seconds, "", false), chatAdapter.getItemCount());
    }

    /**
     * 发送文本
     */
    @Override
    public void onMessage(String content) {
        // dispatchSend reads the mentions out of editInput, so the text and mentions must be
        // cleared only after it returns.
        ChatMsgDto msgDto = buildChatMsg((byte) 1, null, 0, content, false);
        dispatchSend(msgDto, chatAdapter.getItemCount());
        // 清空文本
        chatMsgSendBar.clearText();
        //清除@联系人列表
        AtMentionUtils.clearMentions();
    }

    /**
     * 发送相册图片
     */
    @SwitchCase(value = 700001, info = "发送相册图片")
    private void sendAlbum(ArrayList<String> picPathList, boolean isOriginal) {
        // Each picked path becomes its own type-5 message, sent in list order. isOriginal picks
        // image type "1" or "2".
        for (String path : picPathList) {
            ChatMsgDto msgDto = buildChatMsg((byte) 5, new File(path), 0, "", isOriginal);
            dispatchSend(msgDto, chatAdapter.getItemCount());
        }
    }

    /**
     * 发信息
     */
    private void dispatchSend(ChatMsgDto msgDto, int itemCount) {
        // 存入数据库
        ChatMsgDao.saveOrUpdate(msgDto);
        // The message is already saved locally, with its build status, before the room time is
        // bumped and the list reloaded. It therefore shows at once, even before any network send.
        updateRoomTime(msgDto.getSendTime());
        // 刷新列表
        notifyMsgData();
        Application app = x.app();
        // Text goes to SendChatMsgService; voice, file, card and image (types 2 to 5) go to
        // UploadChatFileSendService. Any other type is saved and shown but not sent. msgFlag
        // carries the adapter count as it was before this message was added.
        switch (msgDto.getType()) {
            case 1:
                Intent msgIntent = new Intent(app, SendChatMsgService.class);
                msgIntent.putExtra("chat_msg", msgDto);
                msgIntent.putExtra("msgFlag", itemCount);
                //如果是@的人, 需要把@的数据传递过去
                atMembers = AtMentionUtils.getMentionedMembers(editInput);
                // If any mention has a negative phone, only "@all" is sent; otherwise the full
                // member list goes under "@".
                if (atMembers != null && atMembers.size() > 0) {
                    atAll = false;
                    for (ChatMemberDto atMember : atMembers) {
                        // Phone -1 is the everyone placeholder inserted by onActivityResult.
                        if (atMember.getMemberPhone() < 0) {
                            atAll = true;
                            break;
                        }
                    }
                    if (atAll) {
                        msgIntent.putExtra("@all", true);
                    } else {
                        msgIntent.putExtra("@", atMembers);
                    }
                }
                //发送消息任务
                startService(msgIntent);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                // Upload service receives the same message and flag extras as the text path.
                Intent fileIntent = new Intent(app, UploadChatFileSendService.class);
                fileIntent.putExtra("chat_msg", msgDto);
                fileIntent.putExtra("msgFlag", itemCount);
                //启动文件上传服务
                startService(fileIntent);
                break;
        }
    }

    /**
     * 打开相机
     */
    final void openCameraForPhoto() {
        // Names the capture file after the current time in milliseconds, so each shot gets a new
        // path in the image cache.
        cameraPath = MsgFileHelper.getImageCachePath(System.currentTimeMillis() + "");
        MmsUtils.captureImageToFile(this, CAMERA_REQUEST_CODE, cameraPath);
    }

    /**
     * 更新房间时间
     */
    private void updateRoomTime(long sendTime) {
        // Re-reads the room from the database rather than using the field, then stores the new
        // update time. A missing room is ignored.
        ChatRoomDto chatRoom = ChatRoomDao.getRoomById(getRoomId());
        if (chatRoom != null) {
            chatRoom.setUpdateTime(sendTime);
            ChatRoomDao.update(chatRoom);
        }
    }

    /**
     * 构建消息
     */
    private ChatMsgDto buildChatMsg(byte type, File filePath, int timeLength, String text, boolean isOriginal) {
        // Common fields are set for every type. The id is the MD5 of a random UUID, the sender is
        // self and the message starts as read. For types 2 to 5 the file must be non-null, since
        // its path, name and size are read from it.
        ChatMsgDto msgDto = new ChatMsgDto();
        msgDto.setId(MD5.md5(UUID.randomUUID().toString()));
        msgDto.setSendTime(System.currentTimeMillis());
        msgDto.setSender(selfId);
        // Messages start at status 7. gSendMsgHandle later sets 1 on a successful send and 3 on a
        // failed one.
        msgDto.setStatus(7);
        msgDto.setRead(true);
        msgDto.setType(type);
        msgDto.setRoomId(getRoomId());
        switch (type) {
            case 1:
                msgDto.setContent(text);
                break;
            case 2:
                // 语音时长
                msgDto.setFilePath(filePath.getAbsolutePath());
                msgDto.setFileName(filePath.getName());
                msgDto.setContent(null);
                msgDto.setVoiceTimeLength(timeLength);
                // Own voice messages start as listened, and onAudioComplete also skips own
                // messages when auto-playing.
                msgDto.setAudioRead(true);
                break;
            case 3:
                msgDto.setFilePath(filePath.getAbsolutePath());
                msgDto.setFileName(filePath.getName());
                msgDto.setContent(null);
                // Size comes from File.length(), which is 0 when the file does not exist.
                msgDto.setFileSize(filePath.length());
                break;
            case 4:
                msgDto.setFilePath(filePath.getAbsolutePath());
                msgDto.setFileName(filePath.getName());
                msgDto.setContent(null);
                msgDto.setFileSize(filePath.length());
                break;
            case 5:
                msgDto.setFilePath(filePath.getAbsolutePath());
                msgDto.setFileName(filePath.getName());
                msgDto.setContent(null);
                msgDto.setFileSize(filePath.length());
                // Original images get "1", others "2"; the camera path then forces "1".
                msgDto.setImgFileType(isOriginal ? "1" : "2");
                break;
        }
        return msgDto;
    }


    /**
     * 显示编辑模式的栏目
     */
    public void showEditToolbar() {
        // A ViewStub can inflate only once, so the bar and its two buttons are inflated on first
        // use and kept.
        if (optBarView == null) {
            optBarView = ((ViewStub) findViewById(R.id.stub_opt_bar)).inflate();
            deleteView = optBarView.findViewById(R.id.img_delete);
            forwardView = optBarView.findViewById(R.id.img_forward);
        }
        // Buttons are re-enabled on every entry. msgIsCheck disables them again when nothing is
        // checked.
        deleteView.setEnabled(true);
        forwardView.setEnabled(true);
        deleteView.setOnClickListener(this);
        forwardView.setOnClickListener(this);
        // Title buttons switch to delete-all and cancel text; onBack and more read edit mode to
        // act on them.
        titleBar.setLeftText(R.string.text_del_all);
        titleBar.setRightText(R.string.cancel);
        // 操作栏
        optBarView.setVisibility(View.VISIBLE);
        optBarView.setClickable(true);
        // 隐藏输入栏
        chatMsgSendBar.setVisibility(View.GONE);
    }

    /**
     * 隐藏编辑栏
     */
    public void hideEditToolbar() {
        // 隐藏操作栏
        if (optBarView != null) {
            // The send bar is shown again only if the edit bar was ever inflated; the title icons
            // are restored in every case.
            optBarView.setVisibility(View.GONE);
            // 显示输入栏
            chatMsgSendBar.setVisibility(View.VISIBLE);
        }
        titleBar.setLeftIcon(R.drawable.selector_btn_title_back);
        titleBar.setRightIcon(R.drawable.selector_btn_title_detail);
    }

    /**
     * 编辑栏的删除、转发点击
     * @param v 点击视图对象
     */
    @Override
    public void onClick(View v) {
        // Only the edit toolbar's delete and forward buttons are routed here.
        switch (v.getId()) {
            case R.id.img_delete:
                confirmDeleteSelected();
                break;
            case R.id.img_forward:
                forwardSelected();
                break;
            default:
                break;
        }
    }

    /**
     * 转发选择
     */
    private void forwardSelected() {
        // If any checked message is voice, nothing is forwarded and a toast explains why.
        // Otherwise the checked list goes to ForwardActivity as a group forward. Edit mode ends in
        // both cases.
        ArrayList<ChatMsgDto> checkMsg = editParams.getCheckedList();
        for (int i = 0; i < checkMsg.size(); i++) {
            if (2 == checkMsg.get(i).getType()) {
                forwardHasAudio = true;
            }
        }
        // The flag may also stay set from an earlier check in the same edit session; exitEditMode
        // clears it.
        if (forwardHasAudio) {
            ToastUtils.show(getString(R.string.audio_not_forward));
        } else {
            ArrayList<ChatMsgDto> entryChatMsg = editParams.getCheckedList();
            Bundle forwardBundle = new Bundle();
            forwardBundle.putSerializable("forMsg", entryChatMsg);
            forwardBundle.putString("module_type", "group");
            toActivity(ForwardActivity.class, forwardBundle);
        }
        exitEditMode();
    }

    /**
     * 确认删除选择的消息
     */
    private void confirmDeleteSelected() {
        // Deletion itself happens in DeleteMsgListener after the user confirms.
        ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
        confirmDialog.setMessage(getString(R.string.tip_del_msg));
        confirmDialog.setListener(new DeleteMsgListener(this));
        confirmDialog.showDialog();
    }

    /**
     * 进入编辑模式
     */
    private void startEditMode(ChatMsgDto chatMsg) {
        // The long-pressed message starts out checked, and every row is redrawn to show the check
        // boxes.
        editParams.setEditor(true);
        editParams.setCheckStatus(chatMsg, true);
        chatAdapter.notifyDataSetChanged();
        showEditToolbar();
    }

    /**
     * 退出编辑模式
     */
    final void exitEditMode() {
        // Clears the edit flag, checked list and audio-forward flag. All rows are redrawn and the
        // normal toolbar is restored.
        if (editParams == null) {
            LogUtil.e("chat msg is not editMode.");
            return;
        }
        forwardHasAudio = false;
        editParams.setEditor(false);
        editParams.clearCheckedList();
        chatAdapter.notifyDataSetChanged();
        hideEditToolbar();
    }

    //////////////////////////////// 服务端消息处理 ///////////////////////////

    @SwitchCase(value = 200007, info = "加入房间，去获取房间信息")
    private void getRoomMsg() {
        //加入房间，在这里去获取房间的成员消息
        LogUtil.i("chat room type is join room.");
        // Joining only triggers a room info request; the reply arrives as case 200008.
        ChatRoomService.getRoomInfo(getRoomId());
    }

    /**
     * Status is written only for a flag of zero or more. The list is reloaded even for a negative
     * flag.
     */
    @SwitchCase(value = 200009, info = "【房间内: 发送消息反馈结果】 参数1：发送是否成功 2：flag. 3:此条消息Id")
    private void gSendMsgHandle(boolean isSuccess, int flag, String msgId) {
        if (flag >= 0) {
            // 更新状态
            ChatMsgDao.updMsgStatus(msgId, isSuccess ? 1 : 3);
        }
        notifyMsgData();
    }

    @SwitchCase(value = 200010, info = "发送失败，重新发送")
    private void resendMsg(int position) {
        // Resending happens in ResendMsgListener, for the given position, only after the user
        // confirms.
        ConfirmDialog resendConfirmDialog = buildDialog(ConfirmDialog.class);
        resendConfirmDialog.setMessage(getString(R.string.is_resend_chat_msg));
        resendConfirmDialog.setListener(new ResendMsgListener(this, position));
        resendConfirmDialog.showDialog();
    }

    @SwitchCase(value = 200008, info = "刚进入房间、获取房间信息")
    private void getRoomInfo(boolean isOk) {
        // Takes the room from the database, not from the event. Passing its own member count makes
        // the title show that count.
        ChatRoomDto chatRoom = ChatRoomDao.getRoomById(getRoomId());
        if (chatRoom != null) {
            this.chatRoom = chatRoom;
            updateRoomHeader(this.chatRoom, false, this.chatRoom.getRoomMemberNum());
        }
    }

    @SwitchCase(value = 200004, info = "邀请V用户。请求结果")
    private void inviteMember(boolean isOk) {
        // The result flag is not checked; room info is requested again either way.
        ChatRoomService.getRoomInfo(getRoomId());
    }

    @SwitchCase(value = 200003, info = "群聊创建房间,房间信息插入数据库")
    private void onCreateRoom(ChatRoomDto chatRoom) {
        // From here chatRoom is set, so getRoomId gives the real id and the title shows the member
        // count.
        this.chatRoom = chatRoom;
        updateRoomHeader(this.chatRoom, false, 0);
    }

    @SwitchCase(value = 200011, info = "【房间内: 接收消息】")
    private void receiveChatMsg(ChatMsgDto receiveMsg) {
        // Pushed messages for other rooms are ignored. Otherwise the list reloads, since the
        // message is read from the database rather than from this object.
        if (receiveMsg == null) {
            LogUtil.e("push chat msg is null.");
            return;
        }
        if (receiveMsg.getRoomId() != getRoomId()) {
            return;
        }
        notifyMsgData();
        // 未读
        if (127 != receiveMsg.getType() && !MmsUtils.isDoubleSimEnabled()) {
            // Runs for messages whose type is not 127, and only when MmsUtils reports double SIM
            // as disabled; it passes the message id to updUnReadMsg.
            ChatMsgDao.updUnReadMsg(receiveMsg.getId());
        }
    }

    @SwitchCase(value = 200030, info = "编辑模式下,点击消息条目,处理是否选中")
    private void msgIsCheck(int position) {
        // Toggles one row's check state and redraws only that row. It expects edit mode, since the
        // toolbar buttons are used.
        ChatMsgDto msgDto = chatAdapter.getItem(position);
        boolean curCheck = editParams.isCheckStatus(msgDto);
        editParams.setCheckStatus(msgDto, !curCheck);
        chatAdapter.notifyItemChanged(position);
        // Delete and forward stay enabled only while at least one message is checked.
        boolean hasCheck = editParams != null && editParams.getCheckedList().size() > 0;
        deleteView.setEnabled(hasCheck);
        forwardView.setEnabled(hasCheck);
    }

    @SwitchCase(value = 200031, info = "点击房间内：图片")
    private void onClickImage(int position) {
        // Sent images are looked up through their compressed-image id in the cache, received ones
        // by their file path.
        ChatMsgDto imgMsg = chatAdapter.getItem(position);
        String filePath;
        if (imgMsg.msgIsSend()) {
            filePath = MsgFileHelper.resolveCachePath(imgMsg.getCompressImgId(), imgMsg.getFilePath());
        } else {
            filePath = imgMsg.getFilePath();
        }
        // An existing non-empty file opens the picture browser with the room id and message id.
        // Otherwise a download starts, which needs a network connection.
        if (!TextUtils.isEmpty(filePath) && MediaFileUtils.isFileNonEmpty(filePath)) {
            Bundle pictureBundle = new Bundle();
            pictureBundle.putLong("room_id", getRoomId());
            pictureBundle.putString("msg_id", imgMsg.getId());
            toActivity(PictureBrowseActivity.class, pictureBundle);
        } else {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.show(getString(R.string.net_exception));
                return;
            }
            // The row is redrawn right away so its holder can show the download state.
            MsgFileHelper.downloadChatFile(imgMsg, imgMsg.msgIsSend());
            chatAdapter.notifyItemChanged(position);
            ToastUtils.show(getString(R.string.is_download));
        }
    }

    @SwitchCase(value = 200028, info = "点击房间内:名片")
    private void onClickVCard(final int position) {
        // Asks whether to add the contact; the confirm listener is a DeleteFileListener holding
        // this message.
        final ChatMsgDto msgDto = chatAdapter.getItem(position);
        ConfirmDialog confirmDialog = buildDialog(ConfirmDialog.class);
        confirmDialog.setMessage(getString(R.string.should_add_contact));
        confirmDialog.setListener(new DeleteFileListener(this, msgDto));
        confirmDialog.showDialog();
    }


    @SwitchCase(value = 200043, info = "点击房间内:文件")
    private void onClickFile(int position) {
        // A file opens only if a non-empty copy exists locally; otherwise the user is told to
        // download it first.
        ChatMsgDto fileChatMsg = chatAdapter.getItem(position);
        boolean isExist = MediaFileUtils.isFileNonEmpty(fileChatMsg.getFilePath());
        if (!isExist) {
            ToastUtils.show(R.string.download_file_first);
        } else {
            String uri = fileChatMsg.getFilePath();
            MsgFileHelper.openFile(this, uri, fileChatMsg.getFileName());
        }
    }

    /**
     * Set when a file download finishes. ChatMsgLoadTask then skips its next auto-scroll, so the
     * view stays on the downloaded item, and clears the flag.
     */
    boolean fileDownloadDone = false;
    @SwitchCase(value = 600032, info = "下载文件完成结果反馈")
    private void completeDownload() {
        fileDownloadDone = true;
    }

    @SwitchCase(value = 200044, info = "点击文件的下载按钮")
    private void downLoadFile(int position, boolean showTip) {
        // Needs a network connection, then a confirmation handled by ResendMsgConfirm with the
        // position and showTip.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(getString(R.string.net_exception));
            return;
        }
        ConfirmDialog curentDialog = buildDialog(ConfirmDialog.class);
        curentDialog.setMessage(getString(R.string.confirm_download_file));
        curentDialog.setListener(new ResendMsgConfirm(this, position, showTip));
        curentDialog.showDialog();
    }

    @SwitchCase(value = 200040, info = "点击房间内：录音.1:该音频位置 2:是否是发送的")
    private void onClickAudioPlay(int position, boolean msgIsSend) {
        // A missing message or a missing or empty local file blocks playback. A missing file
        // starts a download, and the user must tap again once it finishes.
        ChatMsgDto msgDto = chatAdapter.getItem(position);
        if (msgDto == null) {
            ToastUtils.show(R.string.file_not_exit);
            return;
        }
        String filePath = msgDto.getFilePath();
        LogUtil.i("filePath filePath = " + filePath);
        if (!MediaFileUtils.isFileNonEmpty(filePath)) {
            ToastUtils.show(R.string.audio_downloading_plz_wait);
            // 下载语音
            MsgFileHelper.downloadChatFile(msgDto, false);
            return;
        }
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setListener(this);
        // The adapter position is passed as the player's data object; onAudioStart and
        // onAudioComplete cast it back to an Integer.
        audioPlayer.play(1, msgDto.getFilePath(), position);
    }

    /**
     * Marks the message as playing, listened and read, saves that to the database and redraws its
     * row.
     */
    @Override
    public void onAudioStart(int mode, String path, Object data) {
        // 数据库录音消息记录，已经读过
        int position = (Integer) data;
        // Position comes back from play's data argument and must still be a valid adapter index.
        playingMsg = chatAdapter.getItem(position);
        playingMsg.setPlayingPath(path);
        playingMsg.setAudioRead(true);
        playingMsg.setRead(true);
        ChatMsgDao.update(playingMsg);
        // 更新列表
        chatAdapter.notifyItemChanged(position);
    }

    @Override
    public void onAudioStop(int mode, String path, Object data) {
        // The whole list is redrawn because the stopped row's position is not stored.
        if (null == playingMsg) {
            return;
        }
        playingMsg.clearPlayingPath();
        chatAdapter.notifyDataSetChanged();//更新当前列表
    }

    @Override
    public void onAudioComplete(int mode, String path, Object data) {
        // Clears the finished row, then looks for the next incoming voice message and auto-plays
        // it.
        int position = (Integer) data;
        if (null != playingMsg) {
            playingMsg.clearPlayingPath();
            chatAdapter.notifyItemChanged(position);//更新当前列表
        }
        // 自己的id
        long selfId = UserSession.getMobile();
        // Text, image and own messages are skipped. Example: after position 0, text at 1 is
        // skipped and an unheard incoming voice at 2 with a local file is played. If the first
        // incoming voice found was already heard, the chain ends.
        for (int i = position + 1; i < chatMsgs.size(); i++) {
            ChatMsgDto msgDto = chatMsgs.get(i);
            // 自己发送的不管
            if (msgDto.getSender() == selfId || msgDto.getType() != 2) {
                continue;
            }
            // 已读 (说明已经播放)，不需要播放
            if (msgDto.isAudioRead()) {
                // A listened voice message means the user already played ahead, so the chain stops
                // there.
                return;
            }
            if (!MediaFileUtils.isFileNonEmpty(msgDto.getFilePath())) {
                ToastUtils.show(R.string.audio_downloading_plz_wait);
                // 语音没下载好，直接返回
                return;
            }
            // 播放下一条语音
            AudioPlayer.getInstance().play(1, msgDto.getFilePath(), i);
            // 只播放一条，就结束
            break;
        }
    }

    /**
     * Shows the popup above a message, with items that depend on its type. Long presses do nothing
     * in edit mode.
     */
    @SwitchCase(value = 200029, info = "消息长按处理")
    private void onMsgLongClick(int position, View itemView) {
        ChatMsgDto chatMsgDto = chatAdapter.getItem(position);
        boolean sendFlag = chatMsgDto.getSender() == UserSession.getMobile();
        int specificPixelSize = MmsUtils.getDimensionPixelSize(R.dimen.msg_avatar_size);
        // The type, sender and avatar size are read before this check, but nothing is shown while
        // editing.
        if (editParams != null && editParams.isEditor()) {
            return;
        }
        //填充气泡
        setPopupItems(chatMsgDto, sendFlag);
        //计算箭头指出的位置
        int [] locations = new int[2];
        itemView.getLocationOnScreen(locations);
        // The arrow view is measured unspecified so its size can place the popup before it is
        // shown.
        menuArrowView.measure(0, 0);
        int measuredWidth = menuArrowView.getMeasuredWidth();
        int measuredHeight = menuArrowView.getMeasuredHeight();
        popupMenu.setPosition(position);
        popupMenu.setChatMsgDto(chatMsgDto);
        // For received messages the popup is centred on the item, minus half the arrow width and
        // one avatar size, then shifted by the screen x. Example: getX 0, width 1000, arrow 200,
        // avatar 100 gives 300. Sent messages use the item's screen x alone.
        int x = (int) (itemView.getX() + itemView.getWidth() / 2 - measuredWidth / 2 - specificPixelSize);
        x = sendFlag ? locations[0] : x + locations[0];
        // Places the popup above the item by a quarter of the arrow height plus one avatar size.
        // Example: top 800, height 160, avatar 100 gives 660.
        int y = locations[1] - measuredHeight / 4 - specificPixelSize;
        //弹出气泡
        popupMenu.showAtLocation(itemView, Gravity.TOP | Gravity.START, x, y);
    }

    //填充气泡内容
    private void setPopupItems(ChatMsgDto chatMsgDto, boolean sendFlag) {
        String qrString;
        // Sets the menu labels per message type. onMenuItemSelected matches them by text, so each
        // label string must be distinct.
        switch (chatMsgDto.getType()) {
            case 1:
                popupMenu.setTextName(new int[]{R.string.copy, R.string.transmit, R.string.more});
                break;
            case 2:
                // Voice offers the mode the user is not using: speaker when earphone mode is on,
                // headphone otherwise.
                int res = UserSession.isEarphoneModule() ? R.string.speaker : R.string.headphone;
                int [] resId = new int[] {res, R.string.more};
                popupMenu.setTextName(resId);
                break;
            case 3:
                popupMenu.setTextName(new int[]{R.string.forward, R.string.more});
                break;
            case 4:
                popupMenu.setTextName(new int[]{R.string.forward, R.string.more});
                break;
            case 5:
                // Images are scanned for a QR code from the original file if sent, or from the
                // cached compressed image if received. A decoded string adds the identify item and
                // is kept on the popup.
                if(TextUtils.isEmpty(qrString = QrCodeHelper.decodeQrCodeFromFile(sendFlag ? chatMsgDto.getFilePath() : MsgFileHelper.getImageCachePath(chatMsgDto.getCompressImgId())))) {
                    popupMenu.setTextName(new int[]{R.string.save, R.string.forward, R.string.more});
                } else {
                    popupMenu.setQrString(qrString);
                    popupMenu.setTextName(new int[]{R.string.save, R.string.forward, R.string.identify_qrcode, R.string.more});
                }
                break;
        }
    }

    //气泡每个条目的点击事件
    @Override
    public void onMenuItemSelected(View view) {
        // The chosen item is found from the text of the clicked layout's last child, compared with
        // the string resources below.
        ViewGroup layout = (ViewGroup) view;
        TextView lastView = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        String itemName = lastView.getText().toString();       //item名称
        ChatMsgDto chatMsgDto = popupMenu.getChatMsg();   //长按的消息
        int position = popupMenu.getPosition();
        String copy = getString(R.string.copy);
        String forward = getString(R.string.forward);
        String more = getString(R.string.more);
        String save = getString(R.string.save);
        String identifyQrCode = getString(R.string.identify_qrcode);
        String speaker = getString(R.string.speaker);
        String headphone = getString(R.string.headphone);
        //复制
        if (copy.equals(itemName)) {
            // Copies the message content to the clipboard as plain text with no label. The success
            // toast shows even without a clipboard service.
            String content = chatMsgDto.getContent();
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(null != cm) {
                cm.setPrimaryClip(ClipData.newPlainText(null, content));
            }
            ToastUtils.show(getString(R.string.copy_success));
        } else
        //转发
        if (forward.equals(itemName)) {
            // Forwards just this one message, with the same bundle keys as multi-select
            // forwarding.
            ArrayList<ChatMsgDto> chatMsgList = new ArrayList<>();
            chatMsgList.add(chatMsgDto);
            Bundle forwardBundle = new Bundle();
            forwardBundle.putSerializable("forMsg", chatMsgList);
            forwardBundle.putString("module_type", "group");
            toActivity(ForwardActivity.class, forwardBundle);
            return;
        } else
        //多选
        if (more.equals(itemName)) {
            // Enters multi-select with this message pre-checked.
            startEditMode(chatMsgDto);
            return;
        } else
        //保存图片
        if (save.equals(itemName)) {
            //图片
            String imgPath = MsgFileHelper.resolveCachePath(chatMsgDto.getCompressImgId(), chatMsgDto.getFilePath());
            // Saves the cached image for the compressed id, or the file path, to the gallery under
            // the message's file name.
            MediaFileUtils.saveImageToGallery(imgPath, chatMsgDto.getFileName());
        } else
        //二维码
        if(identifyQrCode.equals(itemName)) {
            QrCodeHelper.handleScanResult(this, popupMenu.getQrString());
        } else
        //扬声器播放
        if (speaker.equals(itemName)) {
            // Speaker and headphone items switch the stored audio mode, then replay this message
            // at once.
            UserSession.setEarphoneModule(false);
            onClickAudioPlay(position, chatMsgDto.msgIsSend());
        } else
        //听筒模式
        if (headphone.equals(itemName)) {
            UserSession.setEarphoneModule(true);
            onClickAudioPlay(position, chatMsgDto.msgIsSend());
        }
    }

    //加载消息列表
    private class ChatMsgLoadTask extends AbsTask<List<ChatMsgDto>> {
        /**
         * Room id is captured when the task is created, so a task started before room creation
         * keeps loading room 0.
         */
        private long roomId;

        private ChatMsgLoadTask(long roomId) {
            this.roomId = roomId;
        }

        /**
         * Runs on the task pool's background thread and reads every message of the room.
         */
        @Override
        protected List<ChatMsgDto> doBackground() throws Throwable {
            return ChatMsgDao.findAllChatRoom(roomId);
        }

        @Override
        protected void onSuccess(List<ChatMsgDto> chatMsgDtoList) {
            // Runs on the UI thread. It swaps in the new list with a DiffUtil result, so only
            // changed rows are redrawn.
            chatMsgs = chatMsgDtoList;
            List<ChatMsgDto> oldList = chatAdapter.getData();
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatMsgDiffCallback(oldList, chatMsgs));
            chatAdapter.updateData(chatMsgs, diffResult);
            //获取当前最后一位可见条目下标
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            int itemCount = chatAdapter.getItemCount();
            // The check allows -1, the value given when no row is visible, so an empty list still
            // passes.
            if (layoutManager != null && chatMsgs != null && lastVisiblePosition >= -1) {
                // Scrolls to the bottom when one of the last three items is visible, or before the
                // first auto-scroll. Example: 50 items with row 48 visible scrolls to 49. Row 30
                // visible after the first scroll keeps the position. A just-finished download
                // cancels the scroll.
                if ((lastVisiblePosition == itemCount - 1 || lastVisiblePosition == itemCount - 2
                        || lastVisiblePosition == itemCount - 3) || (!scrollPending)) {
                    if (!fileDownloadDone) {
                        //滚动到底部
                        scrollPending = true;
                        linearLayoutManager.scrollToPosition(itemCount - 1);
                    }
                } else {
                    fileDownloadDone = false;
                }
            }
            // The download flag affects only one reload; it is cleared whatever happened above.
            fileDownloadDone = false;
        }

        /**
         * Load errors are dropped, so the list keeps its previous data.
         */
        @Override
        protected void onError(Throwable ex, boolean isCallbackError) {
        }
    }

    @SwitchCase(value = 200014, info = "修改房间名称结果、更新房间title")
    private void editRoomName(ChatRoomDto newData) {
        // Ignores renames for other rooms or before a room exists. The title keeps the current
        // member count with the new name.
        if (chatRoom == null || newData == null || getRoomId() != newData.getId()) {
            return;
        }
        updateRoomHeader(newData, false, chatRoom.getRoomMemberNum());
    }

    @SwitchCase(value = 200021, info = "群聊管理清空群消息，房间内刷新")
    private void clearMsg() {
        notifyMsgData();
    }

    @SwitchCase(value = 200006, info = "群主解散房间,成员退出房间")
    private void destroyRoom(long roomId) {
        // Finishes the activity when the removed room matches, or when this screen has no room yet
        // (id 0).
        long currRoomId = getRoomId();
        if(currRoomId == 0 || currRoomId == roomId) {
            finish();
        }
    }

    @SwitchCase(value = 200022, info = "成员退出房间")
    private void exitRoom(long memberId) {
        // Member exits and removals both run MembershipCheckTask, tagged with their event code.
        refreshAfterRoomEvent(200022);
    }

    private void refreshAfterRoomEvent(int msgWhat) {
        // The task receives the activity and the event code and runs on the xUtils task pool.
        x.task().start(new MembershipCheckTask(this, msgWhat));
    }

    @SwitchCase(value = 200019, info = "移除成员成功结果处理")
    private void removeMember(boolean isOk) {
        // Only a successful removal runs the membership check.
        if (isOk) {
            refreshAfterRoomEvent(200019);
        }
    }

    @SwitchCase(value = 200046, info = "关闭群聊房间")
    private void finishRoom() {
        // Closes the screen on request, which leaves the room through onDestroy.
        finish();
    }

    /**
     * 按下后退键
     * @param keyCode 按键码
     * @param event 事件对象
     * @return 是否拦截事件，否则继续传递
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode Back only leaves edit mode; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && editParams.isEditor()) {
            exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SwitchCase(value = 500042, info = "来电话了")
    private void onCallComing() {
        LogUtil.i("==== 群聊来电话了");
        if (chatMsgSendBar != null) {
            // An incoming call stops any recording in progress, passing true.
            chatMsgSendBar.stopRecord(true);
        }
    }

    @SwitchCase(value = 600042, info = "转发成功滑到最底部")
    private void forwardSuccess() {
        // Scrolls to the last item after a forward; -1 from an empty list still passes the check.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int position = linearLayoutManager.findLastVisibleItemPosition();  //当前位置
        if (layoutManager != null&&chatAdapter != null && position >= -1) {
            //滚动到底部
            linearLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    final long getRoomId() {
        // 0 stands for "no room yet" and is checked by destroyRoom; every room-scoped call uses
        // this value.
        return chatRoom == null ? 0 : chatRoom.getId();
    }

}
