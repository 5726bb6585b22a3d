/*
 * Receives application-wide Params events from EventBus and routes each one to a private handler
 * tagged with @SwitchCase, which carries one or more int case values and a short label. The
 * constructor gives this object and the switchCaseMethods table to MessageDispatcher.register,
 * then subscribes to the default EventBus. The three subscriber methods forward every Params to
 * MessageDispatcher.dispatch, each with its own thread key. Most handlers delegate to helpers for
 * push messages, SMS and MMS, group chat, talkie rooms, account login, network changes and lock
 * screens. Slow or delayed work goes to x.task(), often as a runnable that receives this handler,
 * and unregisterBus detaches the object from the bus.
 */
package cn.com.valvirio.mms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.com.valvirio.mms.atalkie.TalkieMainActivity;
import cn.com.valvirio.mms.atalkie.TalkieRoomActivity;
import cn.com.valvirio.mms.atalkie.TalkieWelcomeActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseMainActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.MessageDispatcher;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.core.Params;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.entity.CircleLocThemeEntity;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.sip.SafeTalkController;
import cn.com.valvirio.mms.helper.ActivityLifecycleTracker;
import cn.com.valvirio.mms.helper.BlacklistHelper;
import cn.com.valvirio.mms.helper.CircleApi;
import cn.com.valvirio.mms.helper.InviteMusicManager;
import cn.com.valvirio.mms.helper.LockViewHelper;
import cn.com.valvirio.mms.helper.IAppServiceClient;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.RoomChatReceiver;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.helper.ServerRequests;
import cn.com.valvirio.mms.helper.SmsSyncManager;
import cn.com.valvirio.mms.helper.TalkieRoomHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.helper.PushMessageHandler;
import cn.com.valvirio.mms.helper.ChatRoomService;
import cn.com.valvirio.mms.service2.PrefStore;
import cn.com.valvirio.mms.service.CircleReleaseThemeService;
import cn.com.valvirio.mms.service.TalkCallTimeService;
import cn.com.valvirio.mms.service.TalkRoomTimeService;
import cn.com.valvirio.mms.service.TalkieService;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.widget.FloatButtonView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vpush.PushClient2;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * <pre>
 *     desc   : 通用广播消息消费者
 * </pre>
 */

public class PushEventHandler {

    /**
     * Given to MessageDispatcher.register once and to every dispatch call, so a single int-keyed
     * Method table serves all three thread modes; it is never cleared, not even by unregisterBus.
     */
    private SparseArray<Method> switchCaseMethods = new SparseArray<>();

    /**
     * The table is registered before the bus subscription, so no event can reach dispatch while
     * the table is still empty. Each new instance subscribes to the same default bus, so two live
     * instances would each receive every posted Params.
     */
    public PushEventHandler() {
        MessageDispatcher.register(this, switchCaseMethods);
        EventBus.getDefault().register(this);
    }

    /**
     * All three subscriber methods take Params, so EventBus delivers each posted Params to all of
     * them; this one runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMainMsg(Params p) {
        // 200000000 is the key this main-thread path passes to dispatch, next to the event itself.
        MessageDispatcher.dispatch(this, switchCaseMethods, 200000000, p);
    }

    /**
     * EventBus runs this on its background thread, or directly on the posting thread when that is
     * not the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handleBackgroundMsg(Params p) {
        // Cases 600024 and 600026 declare threadMode = 300000000, the same key this background
        // path passes.
        MessageDispatcher.dispatch(this, switchCaseMethods, 300000000, p);
    }

    /**
     * EventBus always runs ASYNC subscribers on a pool thread, never on the thread that posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleAsyncMsg(Params p) {
        MessageDispatcher.dispatch(this, switchCaseMethods, 400000000, p);
    }

    /**
     * Stops delivery of Params from the default bus; the Method table registered in the
     * constructor is left as it is.
     */
    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a new PrefStore over the application's repository on every call. x.app() must be a
     * ViewModelApplication, or the cast throws ClassCastException.
     */
    private static PrefStore getConfig() {
        ViewModelApplication app = (ViewModelApplication) x.app();
        return PrefStore.of(app.getRepository());
    }

    /**
     * All work runs on an x.task() thread. For p2c = 605 or 606 the payload p3d goes out as event
     * 300113 together with p2c. Any other value, say p2c = 12, goes to
     * PushMessageHandler.receiveMsg(p3d, p1t, 12, p0 as a decimal string).
     */
    @SwitchCase(info = "接收推送处理", value = 100022)
    private void handleVPush(final long rid, final byte qos0, final long p0, final int p1t, final int p2c, final String p3d, final String p4s) {
        x.task().run(() -> {
            if(605 != p2c && 606 != p2c) {
                PushMessageHandler.receiveMsg(p3d, p1t, p2c, String.valueOf(p0));
            }else {
                EventSender.send(300113,p2c,p3d);
            }
            // The receipt for rid is sent only after the branch returns. If either branch throws
            // inside the task, the receipt is skipped.
            PushClient2.getInstance().setReceipted(rid);
        });
    }

    /**
     * longTip selects ToastUtils.showLong; otherwise the default toast length is used.
     */
    @SwitchCase(info = "Toast显示提示", value = 100000)
    private void showTip(String tip, boolean longTip) {
        if (longTip) {
            ToastUtils.showLong(tip);
        } else {
            ToastUtils.show(tip);
        }
    }

    /**
     * The push server is started only when both a stored mobile number and a non-empty
     * "valvirio_token" preference exist. If either is missing, the session is logged out.
     */
    @SwitchCase(info = "推送上线", value = 100009)
    private void pushOnline() {
        long mobile = UserSession.getStoredMobile();
        String token = getConfig().getPreferences("valvirio_token");
        if (!TextUtils.isEmpty(token) && mobile != 0) {
            // Only whether a token is present is logged, never its value.
            LogUtil.i("pushOnline mobile : " + mobile + " hasToken : " + !TextUtils.isEmpty(token));
            PushClient2.getInstance().startPushServer(mobile, token, 1100);
        }else {
            UserSession.logout();
        }
    }

    /**
     * A mobile number of 0 logs out the session and leaves the push server running; any other
     * number stops the push server. The token is read only for the log line.
     */
    @SwitchCase(info = "推送下线", value = 100016)
    private void pushOffline(long mobile) {
        String token = getConfig().getPreferences("valvirio_token");
        if (mobile == 0) {
            LogUtil.e("pushOffline mobile is 0");
            UserSession.logout();
        } else {
            LogUtil.i("pushOffline mobile : " + mobile + " hasToken : " + !TextUtils.isEmpty(token));
            PushClient2.getInstance().stopPushServer();
        }
    }

    /**
     * Declared for the background thread key; the count and the raw PDU array go to SmsDbHelper
     * unchanged.
     */
    @SwitchCase(info = "收到运营商短信处理", value = 600024, threadMode = 300000000)
    private void onSmsReceived(int alExitCount, Object[] alExitPduList) {
        SmsDbHelper.onSmsReceived(alExitCount, alExitPduList);
    }

    @SwitchCase(info = "收到彩信，处理通知角标及消息数量更新", value = 600026, threadMode = 300000000)
    private void onMmsReceived() {
        SmsDbHelper.refreshNotifications();
    }

    /**
     * Both case values, 600005 and 620001, route to this one method, so both kinds of push take
     * the same download path.
     */
    @SwitchCase(info = "收到一条V短信、阅后即焚短信", value = {600005, 620001})
    private void receiveNewVSms(JsonResponse rp) {
        VMessageHelper.onDownloadMsgPush(rp);
    }

    @SwitchCase(info = "收到一条V功能推送", value = 610001)
    private void receiveVFunction(JsonResponse rp) {
        VMessageHelper.onReceiveVMsgPush(rp);
    }

    /**
     * Starts sync with false. The network-connected handler (case 100007) passes true when
     * "syn_sms_must" is set.
     */
    @SwitchCase(info = "延时执行短信同步", value = 600003)
    private void delaySyncSms(String phoneNum) {
        LogUtil.i("========delaySyncSms ");
        SmsSyncManager.startSmsSyncService(false);
    }

    /**
     * Ignores pushes that have no JSON body or whose code is not "0". For contentType 2 it stops
     * the player if that message is playing; for 5 it wraps msgId in a one-item list and sends
     * event 610015. Example: contentType 2, msgId "a1", player playing extra "a1": playback stops,
     * then "a1" is deleted and the deletion broadcast.
     */
    @SwitchCase(info = "阅后即焚·发送者接收到接收者已读的推送--删除发送消息", value = 620002)
    private void receiveIsReadMsg(JsonResponse rp) {
        if (rp.getJsonObject() == null || !"0".equals(rp.getCode()))
            return;
        final int msgType = rp.getInt("contentType");
        String msgId = rp.getString("msgId");

        if (2 == msgType) {
            //语音，停止播放
            AudioPlayer player = AudioPlayer.getInstance();
            if (player.isPlaying()) {
                String currPlayId = player.getExtra();
                // The emptiness check comes first, so equals is never called on a null msgId.
                if (!TextUtils.isEmpty(msgId) && msgId.equals(currPlayId)) {
                    player.stopPlaying();
                }
            }
        } else if (5 == msgType) {
            //封装成列表形式，后续用于和停止播放比较
            List<String> msgIds = new ArrayList<>();
            msgIds.add(msgId);
            EventSender.send(610015, msgIds);
        }
        // The delete array is built after the type branch, so every content type, including those
        // other than 2 and 5, gets the database delete and the broadcast.
        final String[] delMsgIds = {msgId};
        SmsDbHelper.deleteSmsByMsgIds(delMsgIds);
        VMessageHelper.sendDelSmsBroadcast(true, null, delMsgIds);
    }

    @SwitchCase(info = "V功能停止播放已经删除的语音", value = 610014)
    private void vFCheckVoiceDel(List<String> delMsgIds) {
        if (delMsgIds == null || delMsgIds.isEmpty())
            return;
        AudioPlayer player = AudioPlayer.getInstance();
        String currPlayId = player.getExtra();
        if (!player.isPlaying() || TextUtils.isEmpty(currPlayId))
            return;
        for (String delMsgId : delMsgIds) {
            if (currPlayId.equals(delMsgId)) {
                player.stopPlaying();
                break;
            }
        }
    }

    /**
     * All five arguments go to SmsDbHelper.sendSmsFromApp unchanged.
     */
    @SwitchCase(info = "第三方应用发送短信", value = 600031)
    private void smsSendFromOther(String addr, String content, boolean isCard, boolean isSecret, String requestId) {
        SmsDbHelper.sendSmsFromApp(addr, content, isCard, isSecret, requestId);
    }

    /**
     * An empty or null mobile is ignored. Otherwise the recovery work runs as a SosMsgRecoveryTask
     * on x.task(), holding this handler.
     */
    @SwitchCase(info = "SOS求救结束, 恢复发送、接收短信，插入到短信数据库", value = 600037)
    private void sosMsgInsert(final String mobile) {
        if (TextUtils.isEmpty(mobile))
            return;
        x.task().start(new SosMsgRecoveryTask(this, mobile));
    }

    @SwitchCase(info = "安全空间删除短信清理角标", value = 600033)
    private void SMS_SECRET_BOX_DEL(ArrayList<Long> roomIds) {
        // A null list counts as zero entries. The loop is then skipped, but event 100010 and the
        // badge update still run.
        int count = (null == roomIds) ? 0 : roomIds.size();
        long roomId = 0;
        // Every listed thread has its notice cancelled.
        for (int i = 0; i < count; i++) {
            roomId = roomIds.get(i);
            int newCount = 0;
            // Each room id is passed with a count of 0.
            NotificationHelper.cancelNotification(newCount, roomId);
        }
        EventSender.send(100010);
        BadgeUtils.updateBadge();
    }

    @SwitchCase(info = "聊天消息推送：群聊接收消息", value = 200026)
    private void receiveChatMsg(ResponseWrapper result) {
        RoomChatReceiver.onRoomChat(result);
    }

    @SwitchCase(info = "群聊推送：群聊邀请推送", value = 200032)
    private void onChatPushInvite(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_INVITE");
            return;
        }
        // The flag is passed as false here, while the member-removal handler passes true to its
        // ChatRoomService call.
        ChatRoomService.onMembersAdded(receive, false);
        // The receipt follows the service call, so a throwing service call skips it.
        sendChatReceipt(result);
    }

    @SwitchCase(info = "群聊推送：成员进入房间", value = 200033)
    private void onChatPushJoin(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_JOIN");
            return;
        }
        ChatRoomService.onRoomMemberNumUpdated(receive);
        sendChatReceipt(result);

    }

    @SwitchCase(info = "群聊推送：房间解散", value = 200034)
    private void onChatPushDissolve(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_DISSOLVE");
            return;
        }
        ChatRoomService.onRoomDissolved(receive);
        sendChatReceipt(result);
    }

    @SwitchCase(info = "群聊推送：设置房间名称", value = 200035)
    private void onChatPushSetName(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_SET_NAME");
            return;
        }
        ChatRoomService.onRoomNameChanged(receive);
        sendChatReceipt(result);
    }

    @SwitchCase(info = "群聊推送：房间是否展示号码", value = 200036)
    private void onChatPushSetShowPhone(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_SET_SHOW_PHONE");
            return;
        }
        ChatRoomService.onShowPhoneChanged(receive);
        sendChatReceipt(result);
    }

    @SwitchCase(info = "群聊推送：房间更换群主", value = 200037)
    private void onChatPushAdminChange(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_ADMIN_CHANGE");
            return;
        }
        ChatRoomService.onOwnerChanged(receive);
        sendChatReceipt(result);
    }

    @SwitchCase(info = "群聊推送：退出房间", value = 200038)
    private void onChatPushOut(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_EXIT_ROOM");
            return;
        }
        ChatRoomService.onMemberLeft(receive);
        sendChatReceipt(result);
    }

    @SwitchCase(info = "群聊推送：成员移除房间", value = 200039)
    private void onChatPushRemove(ResponseWrapper result) {
        VMessage.Room receive = (VMessage.Room) result.getMessage();
        if(receive == null) {
            LogUtil.e("receive chat push error, room msg is null. OptWhat is CHAT_PUSH_REMOVE");
            return;
        }
        ChatRoomService.onMembersRemoved(receive, true);
        sendChatReceipt(result);
    }

    @SwitchCase(info = "对讲推送：对讲邀请推送", value = 300100)
    private void onTalkiePushInvite(ResponseWrapper result) {
        TalkieRoomHelper.handleRoomCreated(result);
    }

    @SwitchCase(info = "对讲推送：成员进入房间", value = 300102)
    private void onTalkiePushInto(ResponseWrapper result) {
        TalkieRoomHelper.handleIntoOrLeaveRoom(result, true);
    }

    @SwitchCase(info = "对讲推送：成员离开房间", value = 300101)
    private void onTalkiePushLeave(ResponseWrapper result) {
        TalkieRoomHelper.handleIntoOrLeaveRoom(result, false);
    }

    @SwitchCase(info = "对讲推送：成员退出房间", value = 300103)
    private void onTalkiePushExit(ResponseWrapper result) {
        TalkieRoomHelper.handleMemberExit(result);
    }

    @SwitchCase(info = "对讲推送：房间解散", value = 300104)
    private void onTalkiePushDismiss(final ResponseWrapper result) {
        // A null wrapper is dropped before handleRoomDismiss.
        if(null == result)
            return;
        TalkieRoomHelper.handleRoomDismiss(result);
    }

    @SwitchCase(info = "对讲推送：房主变更", value = 300106)
    private void onTalkieOwnerChange(ResponseWrapper result) {
        TalkieRoomHelper.handleHostChange(result);
    }

    @SwitchCase(info = "对讲推送：是否公开成员号码", value = 300107)
    private void onTalkieSetShowPhone(ResponseWrapper result) {
        TalkieRoomHelper.handleShowPhoneChange(result);
    }

    @SwitchCase(info = "对讲推送：修改房间名称", value = 300108)
    private void onTalkieSetName(ResponseWrapper result) {
        TalkieRoomHelper.handleRoomNameChange(result);
    }

    @SwitchCase(info = "对讲推送：成员接受邀请", value = 300109)
    private void onTalkieAgree(ResponseWrapper result) {
        TalkieRoomHelper.syncMembers(((VMessage.Room) result.getMessage()).getRoomId());
    }

    @SwitchCase(info = "对讲推送：踢出房间", value = 300110)
    private void onTalkieRemove(ResponseWrapper result) {
        TalkieRoomHelper.handleMembersRemoved(result);
    }

    @SwitchCase(info = "对讲推送：获取房间信息", value = 300111)
    private void onTalkieGetRoomInfo(ResponseWrapper result) {
        LogUtil.i("=====获取房间信息 TALKIE_PUSH_GET_ROOM_INFO");
    }

    @SwitchCase(info = "对讲推送:呼叫群成员", value = 300105)
    private void onTalkiePushCall(ResponseWrapper result) {
        TalkieRoomHelper.handleCallIn(result);
    }

    @SwitchCase(info = "对讲推送: 获取房间用户信息", value = 300112)
    private void onTalkieGetUserInfo(ResponseWrapper result) {

        // Anything but a SUCCESS parse result is dropped before the message is cast.
        if (result.parseResult() != VMessage.Result.SUCCESS) {
            return;
        }
        // The values are read but not used yet
        result.getExtraString("push_msg_id");
        VMessage.TalkUserInfo talkUserInfo = (VMessage.TalkUserInfo) result.getMessage();
        talkUserInfo.getRoomId();
        talkUserInfo.getMid();
        talkUserInfo.getAddListList();
        talkUserInfo.getSubtractListList();
        talkUserInfo.getInRoomNum();
        talkUserInfo.getAttendeeTotalNum();
    }

    @SwitchCase(info = "新消息推送", value = 400084)
    private void onCircleNewMessagePush(JsonResponse response) {
        CircleApi.handleCircleMessage(response);
    }

    @SwitchCase(info = "账号登录", value = 900001)
    private void accountLogin() {
        if(UserSession.isLoggedIn()) {
            AccountApi.syncAccountState();
        }

        // Uses the service client only if it already exists. When none has been created, this logs
        // an error and returns without creating one.
        IAppServiceClient client = IAppServiceClient.getInstanceIfCreated();
        if (client == null) {
            LogUtil.e("valvirioService client not created...");
            return;
        }
        // Both client replies are parsed as JSON objects. Login needs both to parse with "code" 0,
        // and their "data" fields become the mobile and token for silentLogin. Example: if the
        // token reply has code 1, an error is logged and no login happens.
        JSONObject mobileObj = JSON.parseObject(client.getCardMobile());
        JSONObject tokenObj = JSON.parseObject(client.getValvirioToken());
        if (tokenObj == null || mobileObj == null
                || tokenObj.getIntValue("code") != 0 || mobileObj.getIntValue("code") != 0) {
            LogUtil.e("valvirioService get message error...");
            return;
        }
        AccountApi.silentLogin(mobileObj.getString("data"), tokenObj.getString("data"));
    }

    @SwitchCase(info = "账号登出", value = 900002)
    private void accountLogout() {
        AccountApi.logoutFromServer();
    }

    @SwitchCase(info = "对讲从其他应用", value = 300023)
    private void talkFromOther(String destMobile) {
        final Context app = x.app();
        if (!UserSession.isLoggedIn()) {
            MmsUtils.startLogin(app, 9006);
            return;
        }
        if (destMobile.equals(String.valueOf(UserSession.getMobile()))) {
            ToastUtils.show(MmsUtils.getString(R.string.cant_talk_self));
            return;
        }
        if(!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(MmsUtils.getString(R.string.net_exception));
            return;
        }

        TalkieRoomDto dto = TalkieRoomHelper.createLocalRoom();
        if (null == dto) {
            LogUtil.w("Create talkie room fail. Not found user info.");
            return;
        }
        ContactsDto contactsDto = ContactsDao.getByNumber(destMobile);
        // An unknown number still gets a bare ContactsDto carrying only the displayed mobile, so
        // the invite list always holds exactly one member.
        if (null == contactsDto){
            contactsDto = new ContactsDto();
            contactsDto.setDisplayMobile(destMobile);
        }
        List<ContactsDto> members = new ArrayList<>();
        members.add(contactsDto);
        Intent intent = new Intent(app, TalkieRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roomInfo", dto);
        intent.putExtra("show_lock", true);
        // ArrayList is Serializable, and the cast selects the putExtra(String, Serializable)
        // overload.
        intent.putExtra("invite_members", (Serializable) members);
        app.startActivity(intent);
    }

    @SwitchCase(info = "安全保护密码界面的验证", value = 500013)
    private void onResumeAct() {
        LogUtil.i("+====== onResumeAct ");
        final FragmentActivity currActivity = ActivityLifecycleTracker.getCurrentActivity();
        if(currActivity instanceof BaseActivity) {
            LockViewHelper.addLockView((BaseActivity) currActivity);
        }else if(currActivity instanceof BaseMainActivity) {
            LockViewHelper.addLockView((BaseMainActivity) currActivity);
        }
    }

    @SwitchCase(info = "初始化指纹", value = 500039)
    private void onResumeInitFinger(Activity currActivity) {
        LogUtil.i("+====== onResumeInitFinger ");
        if(currActivity instanceof BaseActivity) {
            LockViewHelper.addLockView((BaseActivity) currActivity);
        }else if(currActivity instanceof BaseMainActivity) {
            LockViewHelper.addLockView((BaseMainActivity) currActivity);
        }
        LockViewHelper.verifyFingerprint();
    }

    @SwitchCase(info = "账号被其他登录，该账号被挤掉", value = 500025)
    private void onForcedLogout() {
        UserSession.logout();
        final FragmentActivity currAct = ActivityLifecycleTracker.getCurrentActivity();
        if(null == currAct)
            return;
        if(currAct instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) currAct;
            MessageDialog dialog = activity.buildDialog(MessageDialog.class);
            dialog.setMessage(MmsUtils.getString(R.string.force_logout),MmsUtils.getString(R.string.sure));
            // When the dialog is confirmed, event 500037 is sent, MainActivity is started with
            // CLEAR_TOP, and the current activity finishes. The BaseMainActivity branch below
            // repeats this because buildDialog is called on a different type.
            dialog.setListener(() -> {
                EventSender.send(500037);
                Intent intentLogout = new Intent();
                intentLogout.setClass(activity, MainActivity.class);
                intentLogout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intentLogout);
                activity.finish();
            });
            dialog.showDialog();
        }else if(currAct instanceof BaseMainActivity) {
            final BaseMainActivity activity = (BaseMainActivity) currAct;
            MessageDialog dialog = activity.buildDialog(MessageDialog.class);
            dialog.setMessage(MmsUtils.getString(R.string.force_logout),MmsUtils.getString(R.string.sure));
            dialog.setListener(() -> {
                EventSender.send(500037);
                Intent intentLogout = new Intent();
                intentLogout.setClass(activity, MainActivity.class);
                intentLogout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intentLogout);
                activity.finish();
            });
            dialog.showDialog();
        }
    }

    @SwitchCase(info = "网络连接", value = 100007)
    private void monitorNetTrue() {
        LogUtil.i("check net is change. Net is connected....");
        if (!UserSession.isLoggedIn())
            return;

        if (ConfigDao.getBoolean("syn_sms_must", false)) {
            SmsSyncManager.startSmsSyncService(true);
            LogUtil.i("netWorkConnected then start syncSms.");
        }
        if (UserSession.isSynBlackList()) {
            BlacklistHelper.syncBlacklistToServer();
            ServerRequests.syncMobiles();
        }
    }

    @SwitchCase(info = "网络断开：处理需要处理的各个业务", value = 100008)
    private void monitorNetFalse() {
        LogUtil.i("check net is change. Net is lost connected....");
        // 3 * 1000 ms = a 3000 ms delay before the NetworkCheckRunnable, which is given this
        // handler, runs.
        x.task().postDelayed(new NetworkCheckRunnable(this), 3 * 1000);
    }

    /**
     * Reads the current room from "curTimeRoomId", with -1 when the key is absent; nothing happens
     * for ids of 0 or less, or with no current activity. Example: id 42 while a non-talkie screen
     * is showing: the room is released, the timer and float view are removed, and the key is
     * deleted so later checks read -1.
     */
    final void checkTalkieRoomOnNetworkLost() {
        final FragmentActivity currAct = ActivityLifecycleTracker.getCurrentActivity();
        long roomId = ConfigDao.getLong("curTimeRoomId", -1);
        if (roomId <= 0 || null == currAct)
            return;
        ToastUtils.show(MmsUtils.getString(R.string.talkie_net_not_well));
        if (!(currAct instanceof TalkieRoomActivity)) {
            TalkieService.releaseRoom();
            TalkRoomTimeService.stopTalkRoomService();
            FloatButtonView.getInstance().removeFloatView();
            ConfigDao.delete("curTimeRoomId");
            return;
        }
        // Inside TalkieRoomActivity the room is kept, and one of two events is sent, chosen by
        // whether dual SIM is enabled.
        if (MmsUtils.isDoubleSimEnabled()) {
            EventSender.send(300052);
        } else {
            EventSender.send(300053);
        }
    }

    @SwitchCase(info = "熄屏", value = 800008)
    private void screenOff() {
        // 熄屏
        AppConstants.setLoggedIn(true);
    }

    @SwitchCase(info = "通知栏切换房间", value = 300032)
    private void talkieCheckoutRoom(long newRoomId, boolean selfTriggered) {
        TalkieRoomHelper.switchRoom(newRoomId, selfTriggered);
    }

    @SwitchCase(info = "通知栏退出对讲房间", value = 300034)
    private void talkieExit(long roomId) {
        TalkieRoomHelper.closeRoomLock(roomId);
    }

    @SwitchCase(info = "通知栏接受邀请", value = 300035)
    private void talkieAccept(long roomId) {
        TalkieRoomHelper.openRoomFromNotice(roomId);
    }

    @SwitchCase(info = "通知栏拒绝邀请", value = 300046)
    private void talkieInviteReject(long roomId) {
        TalkieRoomHelper.reopenCallRecordRoom(roomId);
    }

    @SwitchCase(info = "正在呼叫中的通知进入呼叫房间", value = 300047)
    private void talkieIntoCall(TalkieRoomDto roomDto, long roomId, String name, String maxTimeString) {
        LogUtil.d("-- talkieIntoCall roomId = " + roomDto.getRoomId() + "; callMobile = " + roomId + "; callHeadId = " + name + "; callTipsMsg = " + maxTimeString);
        // The talkie room notice is cancelled at once; the alert follows 500 ms later.
        NotificationHelper.cancelNotification(2, roomDto.getRoomId());
        x.task().postDelayed(new TalkieAlertRunnable(this,roomDto, maxTimeString, roomId, name), 500);
    }

    @SwitchCase(info = "正在对讲中的通知进入对讲房间(锁屏)", value = 300048)
    private void talkieIntoRoom(long roomId) {
        LogUtil.d("-- talkieIntoRoom roomId = " + roomId);
        EventSender.send(300057);
        TalkieRoomDto roomDto = TalkieDao.getRoom(roomId);
        x.task().postDelayed(new TalkieRoomRunnable(this,roomDto), 500);
    }

    @SwitchCase(info = "通知栏呼叫拒绝", value = 300038)
    private void talkieReject(long roomId) {
        TalkieRoomHelper.openCallRecordRoom(roomId);
    }

    @SwitchCase(info = "通知栏呼叫接受", value = 300036)
    private void talkieCallAccept(long roomId) {
        TalkieRoomHelper.openRoomWithOption(roomId);
    }

    @SwitchCase(info = "同步对讲房间信息，成员列表信息成功", value = 300004)
    private void talkieSyncInfo(TalkieRoomDto roomDto, boolean active) {
        TalkieRoomHelper.noticeRefresh(roomDto);
    }

    @SwitchCase(info = "点击正在对讲的房间", value = 300039)
    private void talkieCalling(long oldRoomId) {
        long currRoomId = AppConstants.getLastSyncTime();
        final Context context = x.app();
        if(currRoomId <= 0) {
            if (!UserSession.isLoggedIn()) {
                TalkieWelcomeActivity.start(context);
            } else {
                Intent intent = new Intent(x.app(), TalkieMainActivity.class);
                // setFlags replaces all flags, so NEW_TASK has to be added after it, not before.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        }
        TalkieRoomDto dto = TalkieDao.getRoom(currRoomId);
        Intent intent = new Intent(context, TalkieRoomActivity.class);
        intent.putExtra("roomInfo", dto);
        intent.putExtra("is_mute", AppConstants.isSyncing());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SwitchCase(info = "对讲：点击被移除的通知、房间解散的通知", value = 300058)
    private void noticeRemovedDis(long roomId, boolean remove) {
        long currRoomId = AppConstants.getLastSyncTime();
        if(currRoomId <= 0) {
            if (!UserSession.isLoggedIn()) {
                TalkieWelcomeActivity.start(x.app());
            } else {
                Intent intent = new Intent(x.app(), TalkieMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started from the application context, so a new task is required
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isFromRemovedNotice", true);
                intent.putExtra("isRemove", remove);
                x.app().startActivity(intent);
            }
        }
    }

    @SwitchCase(info = "來自task任务--在无网络时发布圈子动态时候;当连接网络时，会重新上传本地发布的", value = 400122)
    private void reReleaseDynamic(String phoneNum){
        Context context = x.app();

        String resultValue = ConfigDao.getValue("theme_list");
        if(!TextUtils.isEmpty(resultValue)) {
            List<CircleLocThemeEntity> themes = JSON.parseArray(resultValue, CircleLocThemeEntity.class);

            int size = themes == null ? 0 : themes.size();
            LogUtil.i("____size = " + size);
            for (int i = 0; i < size; i++) {
                Intent intent = new Intent(context, CircleReleaseThemeService.class);
                CircleLocThemeEntity locTheme = themes.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable("loc_theme", locTheme);
                intent.putExtras(bundle);
                context.startService(intent);
            }
        }

    }

    @SwitchCase(info = "呼叫停止:呼叫悬浮框服务结束", value = 300045)
    private void callTimeStop(int arraySize, long roomId, long time, boolean isNotEmpty) {
        LogUtil.d("-- appHandler  callTime= " + arraySize + "; roomId = " + roomId);
        InviteMusicManager.getInstance().stopInviteMusic();
        FloatButtonView.getInstance().removeFloatView();
        // The talkie room notice is cancelled and event 300049 sent whether or not the time is saved.
        NotificationHelper.cancelNotification(2, roomId);
        EventSender.send(300049, false);

        if(isNotEmpty) { // 如果是空的，则不保存悬浮框的时间
            TalkieDao.saveOrUpdateDto(roomId, time, 0);
        }
    }

    @SwitchCase(info = "对讲悬浮框服务结束", value = 300051)
    private void talkTimeStop() {
        FloatButtonView.getInstance().removeFloatView();
    }

    @SwitchCase(info = "呼叫停止", value = 300055)
    private void callFinish() {
        TalkCallTimeService.requestStop();
    }

    @SwitchCase(info = "对讲中...更新悬浮框时间", value = 300050)
    private void onUpdTime(String name) {
        FloatButtonView.getInstance().updateFloatView(name);
    }

    @SwitchCase(info = "对讲房间内悬浮框：被移除房间或者房间已经解散", value = 300018)
    private void onTipRemoveOrDismiss(long roomId, String delStr) {
        long tempId = ConfigDao.getLong("curTimeRoomId", 0);
        if (roomId != tempId) {
            LogUtil.d("Not the current talkie room push data. push roomId = " + roomId);
            return;
        }
        SafeTalkController.getInstance().sendStopCall();
        SafeTalkController.getInstance().sendUnregister();
        TalkRoomTimeService.stopTalkRoomService();
        FloatButtonView.getInstance().removeFloatView();
    }

    @SwitchCase(info = "获取离线消息", value = 800010)
    private void getOfflineMsg() {
        x.task().run(new PushReceiptRunnable(this));
    }

    @SwitchCase(info = "重新启动推送消息回执", value = 100014)
    private void rebootReceipt(String token, long platform) {
    }

    @SwitchCase(info = "处理异常消息数据", value = 800011)
    private void dealErrorMsg() {
        x.task().run(() -> {
            List<ChatMsgDto> dtos = ChatMsgDao.findAllUnReadMsg();
            int  size = dtos == null ? 0 : dtos.size();
            for(int i = 0; i < size; i++) {
                long roomId = dtos.get(i).getRoomId();
                if(null == ChatRoomDao.getRoomById(roomId)) {
                    ChatMsgDao.updUnReadMsgById(roomId);
                }
            }
        });

    }

    private void sendChatReceipt(ResponseWrapper result) {
    }

    @SwitchCase(info = "亮屏", value = 800009)
    private void screenOn() {

    }


}
