package cn.com.valvirio.mms.agroupchat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.AppHost;
import cn.com.valvirio.mms.MainActivity;
import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.service.SendChatMsgService;
import cn.com.valvirio.mms.service.UploadChatFileSendService;
import cn.com.valvirio.mms.widget.AtViewSpan;
import cn.com.valvirio.mms.widget.ChatMsgSendBar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A room from the chat list: opening, sending, receiving, drafts and the message actions.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendActivityTest {
    private static StandInServer server;
    private String me;
    private String friend;
    private String friendToken;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ChatUsers.server();
    }

    @Before
    public void logIn() throws Exception {
        AppHost.installPhone();
        me = ChatUsers.newMobile();
        friend = ChatUsers.newMobile();
        ChatUsers.login(me);
        friendToken = ChatUsers.otherPhone(server, friend);
    }

    /**
     * Opens the chat tab and taps the room's row once its invite has come in (the app asks for
     * the room's members again on the invite, so an invite taken in while the room opens asks twice).
     */
    private ActivityController<ChatSendActivity> openRoom(long roomId) throws Exception {
        ChatUsers.awaitInviteNotice(roomId);
        main = AppHost.launchMain();
        AppHost.touch(main.get().findViewById(R.id.text_tab_group));
        AppHost.idle();
        RecyclerView rooms = main.get().findViewById(R.id.group_chat_rv_delete);
        ChatUsers.await("the room in the list", () -> rooms.getAdapter().getItemCount() == 1);
        ChatUsers.tap(rooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_content));
        ActivityController<ChatSendActivity> room = ChatUsers.open(ChatSendActivity.class);
        main.pause().stop();
        return room;
    }

    /**
     * The user goes back from the room to the chat list.
     */
    private void back(ActivityController<ChatSendActivity> room) {
        room.pause();
        main.restart().resume();
        room.stop().destroy();
        AppHost.idle();
    }

    @After
    public void endProcess() {
        ChatUsers.processEnds();
    }

    @Test
    public void openingARoomJoinsItAndClosingLeavesIt() throws Exception {
        // E3
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ActivityController<ChatSendActivity> controller = openRoom(roomId);
        ChatSendActivity room = controller.get();

        ChatUsers.await("the members", () -> ChatUsers.members(roomId) == 2);
        TextView title = room.findViewById(R.id.text_title);
        assertEquals("Team(2)", title.getText().toString());
        assertTrue(inRoom(roomId, me));

        back(controller);
        ChatUsers.await("the leave", () -> !inRoomQuietly(roomId, me));
    }

    @Test
    public void aTextGoesToTheRoomAndShowsAsSent() throws Exception {
        // E4
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        EditText input = room.findViewById(R.id.editInput);

        input.setText("hello all");
        ChatUsers.tap(room.findViewById(R.id.layoutSend));
        assertEquals("", input.getText().toString());
        ChatUsers.runServices(SendChatMsgService.class);

        ChatUsers.await("the sent status", () -> status(roomId, "hello all") == 1);
        RecyclerView list = room.findViewById(R.id.recycler_chat_send);
        ChatUsers.await("the sent bubble", () -> ChatUsers.texts(list, R.id.text_content).contains("hello all"));
    }

    @Test
    public void typingAtPicksAMemberWhoIsMentionedInTheText() throws Exception {
        // E9, E4 @one
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        ChatUsers.await("the members", () -> ChatUsers.members(roomId) == 2);
        EditText input = room.findViewById(R.id.editInput);
        input.requestFocus();
        input.setText("hi ");
        input.append("@");

        AtMemberActivity picker = ChatUsers.openForResult(room, AtMemberActivity.class).get();
        RecyclerView members = picker.findViewById(R.id.sort_recycler);
        ChatUsers.await("the members to pick", () -> members.getChildCount() == 1);
        // Select opens the multi-pick and hides @all; Cancel goes back to the one-tap pick
        ChatUsers.tap(picker.findViewById(R.id.btn_right));
        assertFalse(picker.findViewById(R.id.text_all).isShown());
        ChatUsers.tap(picker.findViewById(R.id.btn_left));
        ChatUsers.tap(members.getChildAt(0).findViewById(R.id.item_at_root_view));
        ChatUsers.returnResult(room, picker);

        assertTrue(input.getText().toString().startsWith("hi "));
        assertEquals(1, input.getText().getSpans(0, input.length(), AtViewSpan.class).length);
        ChatUsers.tap(room.findViewById(R.id.layoutSend));
        Intent sent = ChatUsers.runServices(SendChatMsgService.class).get(0);
        List<ChatMemberDto> mentioned = (List<ChatMemberDto>) sent.getSerializableExtra("@");
        assertEquals(1, mentioned.size());
        assertEquals(Long.parseLong(friend), mentioned.get(0).getMemberPhone());
        assertFalse(sent.getBooleanExtra("@all", false));
        ChatUsers.await("the sent status", () -> sentCount(roomId) == 1);
    }

    @Test
    public void atAllMentionsEveryone() throws Exception {
        // E4 @all
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        ChatUsers.await("the members", () -> ChatUsers.members(roomId) == 2);
        EditText input = room.findViewById(R.id.editInput);
        input.requestFocus();
        input.append("@");

        AtMemberActivity picker = ChatUsers.openForResult(room, AtMemberActivity.class).get();
        ChatUsers.tap(picker.findViewById(R.id.text_all));
        ChatUsers.returnResult(room, picker);
        ChatUsers.tap(room.findViewById(R.id.layoutSend));

        Intent sent = ChatUsers.runServices(SendChatMsgService.class).get(0);
        assertTrue(sent.getBooleanExtra("@all", false));
        ChatUsers.await("the sent status", () -> sentCount(roomId) == 1);
    }

    /**
     * How many of the room's stored messages the server took (status 1).
     */
    private static int sentCount(long roomId) {
        int count = 0;
        List<ChatMsgDto> messages = ChatMsgDao.findAllChatRoom(roomId);
        for (ChatMsgDto message : messages == null ? new ArrayList<ChatMsgDto>() : messages) {
            if (message.getStatus() == 1) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aPhotoTakenWithTheCameraAndAHeldVoiceMessageAreUploadedAndSent() throws Exception {
        // E5
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        ChatUsers.tap(room.findViewById(R.id.imgAttach));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ChatUsers.tapId(R.id.btn_attach_photo);
        ChatUsers.tapText(room.getString(R.string.text_take_photo));
        assertTrue(AppHost.allowRequestedPermissions(room));

        // The camera app writes the photo where it was asked to and reports success.
        ShadowActivity.IntentForResult camera = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = room.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(room).receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHost.idle();
        ChatUsers.runServices(UploadChatFileSendService.class);

        ChatUsers.await("the sent photo", () -> sentCount(roomId) == 1);
        ChatMsgDto photo = null;
        for (ChatMsgDto message : ChatMsgDao.findAllChatRoom(roomId)) {
            if (message.getStatus() == 1) {
                photo = message;
            }
        }
        assertEquals(5, photo.getType());
        assertFalse(photo.getContent().isEmpty());

        // The first press on "hold to talk", held three seconds and let go, sends the recording.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ChatUsers.tap(room.findViewById(R.id.imgAudio));
        View speak = room.findViewById(R.id.btnPressSpeak);
        ChatMsgSendBar bar = room.findViewById(R.id.chatMsgSendBar);
        Field recording = ChatMsgSendBar.class.getDeclaredField("soundFilePath");
        recording.setAccessible(true);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ChatUsers.await("the recording", () -> recordingPath(recording, bar) != null);
        // The microphone fills the file the app records into.
        Files.write(Paths.get(recordingPath(recording, bar)), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        ChatUsers.await("the voice message", () -> voiceMessage(roomId) != null);
        ChatUsers.runServices(UploadChatFileSendService.class);
        ChatUsers.await("the sent voice message", () -> voiceMessage(roomId).getStatus() == 1);
        assertEquals(3, voiceMessage(roomId).getVoiceTimeLength());

        // E7: the voice row's menu stays when the finger lifts, and Earpiece plays it there
        RecyclerView list = room.findViewById(R.id.recycler_chat_send);
        ChatUsers.await("the voice row", () -> list.getChildAt(list.getChildCount() - 1).findViewById(R.id.view_chat_out_audio) != null);
        longPress(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.view_chat_out_audio));
        ChatUsers.tapText(room.getString(R.string.headphone));
        assertTrue(UserSession.isEarphoneModule());
        assertTrue(AudioPlayer.getInstance().isPlaying());
    }

    private static ChatMsgDto voiceMessage(long roomId) {
        for (ChatMsgDto message : ChatMsgDao.findAllChatRoom(roomId)) {
            if (message.getType() == 2) {
                return message;
            }
        }
        return null;
    }

    private static String recordingPath(Field recording, ChatMsgSendBar bar) {
        try {
            return (String) recording.get(bar);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aTextToARoomThatNoLongerExistsIsMarkedFailed() throws Exception {
        // E4: the room was dissolved while the phone had no push connection
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        ChatUsers.await("the members", () -> ChatUsers.members(roomId) == 2);
        ChatUsers.pushOffline(server, friendToken, roomId);
        ChatUsers.room(server, MmsAction.DISSOLVE_ROOM, friendToken,
                VMessage.Room.newBuilder().setOp(VMessage.Op.DISSOLVE).setRoomId(roomId));

        ((EditText) room.findViewById(R.id.editInput)).setText("anyone here?");
        ChatUsers.tap(room.findViewById(R.id.layoutSend));
        ChatUsers.runServices(SendChatMsgService.class);

        ChatUsers.await("the failed status", () -> status(roomId, "anyone here?") == 3);
    }

    @Test
    public void anEmptyTextOffersNoSendButton() throws Exception {
        // E4: blank input hides the send button and shows the voice switch instead
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        EditText input = room.findViewById(R.id.editInput);

        input.setText("hi");
        assertTrue(room.findViewById(R.id.layoutSend).isShown());
        input.setText("   ");
        assertFalse(room.findViewById(R.id.layoutSend).isShown());
        assertTrue(room.findViewById(R.id.imgAudio).isShown());
    }

    @Test
    public void aMessageAnotherMemberSendsShowsInTheRoom() throws Exception {
        // E6
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        ChatUsers.await("the members", () -> ChatUsers.members(roomId) == 2);

        ChatUsers.sendText(server, friendToken, friend, roomId, "see you at six");

        RecyclerView list = room.findViewById(R.id.recycler_chat_send);
        ChatUsers.await("the received bubble", () -> ChatUsers.texts(list, R.id.text_content).contains("see you at six"));
        assertEquals(2, status(roomId, "see you at six"));
    }

    @Test
    public void aMessageIsCopiedAndThenDeletedInMultiSelect() throws Exception {
        // E7
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ChatSendActivity room = openRoom(roomId).get();
        ChatUsers.await("the members", () -> ChatUsers.members(roomId) == 2);
        ChatUsers.sendText(server, friendToken, friend, roomId, "copy me");
        RecyclerView list = room.findViewById(R.id.recycler_chat_send);
        ChatUsers.await("the received bubble", () -> ChatUsers.texts(list, R.id.text_content).contains("copy me"));

        longPress(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_content));
        ChatUsers.tapText("Copy");
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_content));
        ChatUsers.tapText("More");
        assertTrue(room.findViewById(R.id.img_delete).isShown());
        ChatUsers.tap(room.findViewById(R.id.img_delete));
        ChatUsers.tapId(R.id.btn_sure);

        assertEquals(-1, status(roomId, "copy me"));
        ChatUsers.await("the bubble gone", () -> !ChatUsers.texts(list, R.id.text_content).contains("copy me"));
        assertFalse(room.findViewById(R.id.img_delete).isShown());
    }

    @Test
    public void aDraftIsKeptWhenTheRoomIsLeftAndShownWhenItIsOpenedAgain() throws Exception {
        // E8
        long roomId = ChatUsers.createRoom(server, friendToken, friend, "Team", me);
        ActivityController<ChatSendActivity> controller = openRoom(roomId);
        EditText input = controller.get().findViewById(R.id.editInput);
        input.setText("half a thought");
        back(controller);

        assertEquals("half a thought", ChatRoomDao.getRoomById(roomId).getDraft());
        RecyclerView rooms = main.get().findViewById(R.id.group_chat_rv_delete);
        ChatUsers.await("the draft in the list",
                () -> ChatUsers.texts(rooms, R.id.text_des).contains("[Draft]half a thought"));

        ChatUsers.tap(rooms.getChildAt(0).findViewById(R.id.row_content));
        ChatSendActivity again = ChatUsers.open(ChatSendActivity.class).get();
        assertEquals("half a thought", ((EditText) again.findViewById(R.id.editInput)).getText().toString());
    }

    private static void longPress(View view) {
        AppHost.longTouch(view);
        AppHost.idle();
    }

    /**
     * The status of the room's stored message with the text; -1 when there is none.
     */
    private static int status(long roomId, String text) {
        List<ChatMsgDto> messages = ChatMsgDao.findAllChatRoom(roomId);
        for (ChatMsgDto message : messages == null ? new ArrayList<ChatMsgDto>() : messages) {
            if (text.equals(message.getContent())) {
                return message.getStatus();
            }
        }
        return -1;
    }

    private boolean inRoom(long roomId, String mobile) throws Exception {
        for (VMessage.Attendee attendee : ChatUsers.getRoom(server, friendToken, roomId).getAttendeesList()) {
            if (attendee.getPid() == Long.parseLong(mobile)) {
                return attendee.getInRoom();
            }
        }
        return false;
    }

    private boolean inRoomQuietly(long roomId, String mobile) {
        try {
            return inRoom(roomId, mobile);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
