/*
 * Receives push notifications, records each one as a push log and fetches its content from the
 * server. receiveMsg maps the raw source codes to a registered action key. createPushLog rejects
 * unregistered, other-account and repeated messages, and the saved log goes to handlePushLogs.
 * That method either posts disabled-action logs straight to listeners as events or starts the
 * single shared PushDownloadTask. The task pulls the account's pending logs and calls
 * downloadPushMsg for each, which uses a JSON request or, for CODE_700, a protobuf room request,
 * stores the payload and posts an event; sendReceipt later rereads the log and starts
 * PushMsgReceiptService.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.core.ResponseWrapper;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.PushLogDao;
import cn.com.valvirio.mms.database.dto.PushLogDto;
import cn.com.valvirio.mms.entity.VMessage;
import cn.com.valvirio.mms.service.PushMsgReceiptService;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.StringUtils;

import com.google.protobuf.GeneratedMessage;

import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.task.Priority;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 推消息处理
 */
public class PushMessageHandler{
    /**
     * Maps a "kind_level" key to its MmsAction. It is filled only by the static block below.
     */
    private static final SimpleArrayMap<String, MmsAction> registry = new SimpleArrayMap<>(4);
    /**
     * One task instance serves every download request. startDownloadTask locks on it so only one
     * run is active, and hasNew records that more work arrived during a run.
     */
    private static final PushDownloadTask downloadTask = new PushDownloadTask();

    static {
        // Only the actions registered here produce push logs. A code pair that maps to anything
        // else is dropped in createPushLog.
        registerRequest(MmsAction.PUSH_V_MSG);
        registerRequest(MmsAction.PUSH_BURN_MSG);
        registerRequest(MmsAction.PUSH_BURN_MSG_READ);
        registerRequest(MmsAction.PUSH_V_FUNCTION);
        registerRequest(MmsAction.ROOM_PRIVATE_CHAT);
        registerRequest(MmsAction.PUSH_ROOM_MSG);
        registerRequest(MmsAction.PUSH_TALK_ROOM_MSG);
        registerRequest(MmsAction.TALK_ROOM_P2P_INVITE);
        registerRequest(MmsAction.PUSH_CIRCLE_MSG);
    }

    /**
     * Re-entry point used by PushDownloadTask.onSuccess to start another run.
     */
    static void triggerDownload(){
        startDownloadTask();
    }
    /**
     * * 多系统收发消息类别 协处理，转化
     */
    public static int toRequestCode(VMessage.Op op){
        // Maps a room op to the event code posted for room-chat and p2p results. Any op not
        // listed, including null, gives 100001.
        if(op == VMessage.Op.GET_MESSAGE_CONTENT){
            return 200026;
        }else if(op == VMessage.Op.INVITE){
            return 200032;
        }else if(op == VMessage.Op.JOIN){
            return 200033;
        }else if(op == VMessage.Op.DISSOLVE){
            return 200034;
        }else if(op == VMessage.Op.SET_NAME){
            return 200035;
        }else if(op == VMessage.Op.SET_SHOW_PHONE){
            return 200036;
        }else if(op == VMessage.Op.ADMIN_CHANGE){
            return 200037;
        }else if(op == VMessage.Op.OUT){
            return 200038;
        }else if(op == VMessage.Op.REMOVE){
            return 200039;
        }
        return 100001;
    }

    /**
     * 群内操作
     */
    public static int toResponseCode(VMessage.Op op){
        // Maps a room op to the event code posted for group room results. GET and GET_ROOM_INFO
        // share one code, and unlisted or null ops give 100001.
        if(op == VMessage.Op.JOIN){
            return 300102;
        }else if(op == VMessage.Op.INVITE){
            return 300100;
        }else if(op == VMessage.Op.LEAVE){
            return 300101;
        }else if(op == VMessage.Op.OUT){
            return 300103;
        }else if(op == VMessage.Op.DISSOLVE){
            return 300104;
        }else if(op == VMessage.Op.INVITE_IN_ROOM){
            return 300105;
        }else if(op == VMessage.Op.ADMIN_CHANGE){
            return 300106;
        }else if(op == VMessage.Op.SET_SHOW_PHONE){
            return 300107;
        }else if(op == VMessage.Op.SET_NAME){
            return 300108;
        }else if(op == VMessage.Op.AGREE){
            return 300109;
        }else if(op == VMessage.Op.REMOVE){
            return 300110;
        }else if(op == VMessage.Op.GET || op == VMessage.Op.GET_ROOM_INFO){
            return 300111;
        }else if(op == VMessage.Op.GET_ROOM_USERS){
            return 300112;
        }
        return 100001;
    }

    private static void registerRequest(MmsAction action){
        // The key is kind and level joined by an underscore: kind 400 with level 502 gives
        // "400_502".
        String key = buildKey(action.getKind(), action.getLevel());
        registry.put(key , action);
    }

    private static String buildKey(int mcode, int fcode){
        return mcode + "_" + fcode;
    }

    public static void receiveMsg(String msgId, int srcMCode, int srcFCode, String phone){
        int msgMCode = 0, msgFCode = 0;
        // CODE_1100 with sub-code CODE_5 or CODE_602 forces a logout. An event is sent and no log
        // is stored.
        if(srcMCode == MmsAction.CODE_1100 && (srcFCode == MmsAction.CODE_5 || srcFCode == MmsAction.CODE_602)) {
            LogUtil.d("login is on other place. Will be forced to log out.");
            EventSender.send(500025);
            return;
        }
        // CODE_700 sub-codes are remapped. 601 becomes 719, 701 to 799 become 720 (so 750 gives
        // 720), 605 and 606 are dropped, and anything else becomes 820.
        if(MmsAction.CODE_700 == srcMCode){
            msgMCode = MmsAction.CODE_700;
            if(601 == srcFCode
                    || (srcFCode > 700 && srcFCode < 800)){
                msgFCode = (601 == srcFCode)?
                        719 : 720;
            }else if(605 == srcFCode || 606 == srcFCode){

                return ;
            }else{
                msgFCode = 820;
            }
        }else if(MmsAction.CODE_400 == srcMCode){
            // CODE_400 maps sub-codes 110, 501 and 44 to 1110, 502 and 40024. Any other sub-code
            // leaves both target codes at 0.
            if(srcFCode == 110){
                msgMCode = MmsAction.CODE_400;
                msgFCode = 1110;
            }else if(srcFCode == 501){
                msgMCode = MmsAction.CODE_400;
                msgFCode = 502;
            }else if(srcFCode == 44){
                msgMCode = MmsAction.CODE_400;
                msgFCode = 40024;
            }
        }else if(MmsAction.CODE_800 == srcMCode){
            msgMCode = MmsAction.CODE_800;
            msgFCode = 490;
        }
        LogUtil.d("=== Vpush receiveMsg = srcMCode = " + srcMCode + " srcFCode = " + srcFCode
                + " msgMCode = " + msgMCode + " msgFCode = " + msgFCode);
        PushLogDto pushLog = createPushLog(msgId, srcMCode, srcFCode, msgMCode, msgFCode, phone);
        if(pushLog == null){
            return ;
        }
        // The log is persisted before handling, because the download task reads its pending logs
        // back from the DAO rather than receiving them.
        PushLogDao.save(pushLog);
        handlePushLogs(pushLog);
    }

    public static PushLogDto createPushLog(String msgId, int srcMCode, int srcFCode, int msgMCode,
                                         int msgFCode, String phone) {

        // Rejections come in this order: unregistered code pair, a phone other than the logged-in
        // mobile number, then an msgId that is already logged.
        MmsAction action = registry.get(buildKey(msgMCode, msgFCode));

        if(action == null){
            LogUtil.w(StringUtils.format("Receive a push message, but there is no registration ReqCode. " +
                            "msgId = %s, srcMCode = %d, srcFCode = %d, msgMCode = %d, msgFCode = %d, phone = %s",
                    msgId, srcMCode, srcFCode, msgMCode, msgFCode, phone));
            return null;
        }

        long pid = UserSession.getMobile();
        // The comparison is between strings, so phone must be the plain decimal form of the mobile
        // number, with no prefix or leading zeros.
        if(!String.valueOf(pid).equals(phone)){
            LogUtil.w(StringUtils.format("Receive a push message with phone = %s, but current phone = %d. msgId = %s",
                    phone, pid, msgId));
            return null;
        }

        PushLogDto pushLog = PushLogDao.getPushLog(msgId);
        if(pushLog != null){
            LogUtil.w("Receive a push message repeat. msgId = " + msgId);
            // A repeated msgId is not stored again, but a receipt is sent again from the stored
            // log.
            sendReceipt(msgId);
            return null;
        }

        long currentTimeMillis = System.currentTimeMillis();
        pushLog = new PushLogDto();
        pushLog.setMsgId(msgId);
        pushLog.setSrcMcode(srcMCode);
        pushLog.setSrcFcode(srcFCode);
        pushLog.setMsgMcode(msgMCode);
        pushLog.setMsgFcode(msgFCode);
        pushLog.setPhone(phone);
        pushLog.setUpdateTime(currentTimeMillis);
        pushLog.setCreateTime(currentTimeMillis);

        // Enabled actions start at flag 0, which a successful download later raises to 1. Disabled
        // actions start at 1.
        if(action.isEnabled()) {
            pushLog.setFlag((byte) 0);
        } else {
            pushLog.setFlag((byte) 1);
        }

        return pushLog;
    }

    /**
     * 启动下载推送消息任务
     */
    private static void startDownloadTask(){
        // The running check and the flag changes share the task's lock, so two callers cannot both
        // start it. A caller arriving mid-run only sets hasNew, and onSuccess then starts the next
        // run.
        synchronized (downloadTask) {
            if(downloadTask.isRunning()){
                downloadTask.setHasNew(true); // 设置存在新消息标识
                return;
            }

            downloadTask.setHasNew(false);
            downloadTask.setRunning(true);
        }
        x.task().start(downloadTask);
    }

    public static void handlePushLogs(PushLogDto... pushLogs){
        // The account check is repeated here because this public method accepts any logs, not only
        // ones built by createPushLog.
        final String phone = String.valueOf(UserSession.getMobile());
        final int count = pushLogs == null ? 0 : pushLogs.length;
        boolean hasNew = false;
        for (int i = 0; i < count; i++) {
            PushLogDto log = pushLogs[i];
            if(!phone.equals(log.getPhone())){ // some error occurred.
                LogUtil.w("Receive a push message. but target phone != login phone, msgId = " + log.getMsgId());
                continue;
            }

            MmsAction action = registry.get(buildKey(log.getMsgMcode(), log.getMsgFcode()));
            // A log of a disabled action is posted at once, with the log itself as the payload.
            // Logs of enabled actions only set hasNew, so one download run covers the whole batch.
            if(!action.isEnabled()){ // 推送消息
                EventSender.send(action.getCode(), log);
                continue;
            }

            hasNew = true;
        }
        if(hasNew){
            startDownloadTask();
        }
    }

    private static void downloadPushMsg(String token, PushLogDto pushLog) {

        MmsAction action = registry.get(buildKey(pushLog.getMsgMcode(), pushLog.getMsgFcode()));

        // CODE_700 logs take the protobuf room path. Every other source sends a JSON request
        // carrying msgId and the session token, passed as both token and appToken.
        if(pushLog.getSrcMcode() == MmsAction.CODE_700){
            processPushContent(action, pushLog);
            return ;
        }
        JsonResponse response = RequestHelper.requestSyncJson(action,
                new KeyValuePair[]{new KeyValuePair("msgId", pushLog.getMsgId()), new KeyValuePair("token", token), new KeyValuePair("appToken", token)});
        // On success the log gets flag 1, the JSON payload and a reset error count, and
        // push_msg_id is added so sendReceiptForResult can find the log later. On failure only the
        // error count grows and the flag is left as it was.
        if(response.isSuccess()) {
            pushLog.setFlag((byte) 1);
            pushLog.setData(response.getJson());
            pushLog.setErrorCount((byte) 0);
            PushLogDao.update(pushLog);
            response.put("push_msg_id", pushLog.getMsgId()); // push msg id. use for transfer receipt.
            EventSender.send(action.getCode(), response);
        }else{
            pushLog.addErrorTimes();
            PushLogDao.update(pushLog);
            LogUtil.w("Push message download fail. times = " + pushLog.getErrorCount());
        }
    }

    private static void processPushContent(MmsAction action, PushLogDto pushLog) {
        int code = 0;
        ResponseWrapper response = null ;
        int msgFCode = pushLog.getMsgFcode();
        // Sub-codes 801 to 899 are room messages. The P2P invite level asks for the room's users;
        // any other level asks for room message content, and the event code then comes from the
        // returned room's op.
        if(msgFCode > 800 && msgFCode < 900){ // room
            final MmsAction talkRoomP2PInvite = MmsAction.TALK_ROOM_P2P_INVITE;
            if(talkRoomP2PInvite.getLevel() == msgFCode){ // initiate P2P session
                final GeneratedMessage.Builder request = buildRoomRequest(VMessage.Op.GET_ROOM_USERS, pushLog.getMsgId());
                response = RequestHelper.requestSync(action, request, VMessage.TalkUserInfo.class);
                code = toResponseCode(VMessage.Op.GET_ROOM_USERS);
            }else{
                String msgId = pushLog.getMsgId();
                // A comma in msgId leaves the log untouched: no request is sent and neither the
                // flag nor the error count changes.
                if(msgId.contains(","))
                    return;

                final GeneratedMessage.Builder request = buildRoomRequest(VMessage.Op.GET_ROOM_MESSAGE_CONTENT, pushLog.getMsgId());
                response = RequestHelper.requestSync(action, request, VMessage.Room.class);

                // A missing room gives a null op, which toResponseCode turns into 100001.
                VMessage.Room room = (VMessage.Room) response.getMessage();
                VMessage.Op op = room == null ? null : room.getOp();
                code = toResponseCode(op);
            }

        } else if (MmsAction.ROOM_PRIVATE_CHAT.getLevel() == msgFCode){ // 进入群间单聊
            final GeneratedMessage.Builder request = buildRoomRequest(VMessage.Op.GET_MESSAGE_CONTENT, pushLog.getMsgId());
            response = RequestHelper.requestSync(action, request, VMessage.RoomChat.class);
            code = toRequestCode(VMessage.Op.GET_MESSAGE_CONTENT);
            deleteRoomIfGone(response);

        } else { // p2p
            final GeneratedMessage.Builder request = buildRoomRequest(VMessage.Op.GET_ROOM_MESSAGE_CONTENT, pushLog.getMsgId());
            response = RequestHelper.requestSync(action, request, VMessage.Room.class);

            VMessage.Room room = (VMessage.Room) response.getMessage();
            VMessage.Op op = room == null ? null : room.getOp();
            code = toRequestCode(op);
            deleteRoomIfGone(response);
        }

        // Three outcomes. Success stores the raw bytes, sets flag 1 and posts the event tagged
        // with push_msg_id. ATTENDEE_NOT_EXIST_ROOM deletes the log itself. Any other result
        // increments the error count.
        if(response != null && response.parseResult() == VMessage.Result.SUCCESS) {
            pushLog.setFlag((byte) 1);
            pushLog.setBytesData(response.getData());
            pushLog.setErrorCount((byte) 0);
            PushLogDao.update(pushLog);
            response.putExtra("push_msg_id", pushLog.getMsgId()); // push msg id. use for transfer receipt.
            EventSender.send(code, response);
        }else if(response != null && response.parseResult() == VMessage.Result.ATTENDEE_NOT_EXIST_ROOM){
            PushLogDao.delete(pushLog);
        }else{
            pushLog.addErrorTimes();
            PushLogDao.update(pushLog);

            LogUtil.w("Push message download fail. times = " + pushLog.getErrorCount() +
                    " error : " + (response != null ? response.parseResult() : null));
        }
    }

    /**
     * 被踢之后删除房间
     */
    private static void deleteRoomIfGone(ResponseWrapper response){
        // Acts only on ATTENDEE_NOT_EXIST_ROOM. It removes the room row, its messages and its
        // notification, then posts event 200022 with the room id.
        if(response == null || response.parseResult() != VMessage.Result.ATTENDEE_NOT_EXIST_ROOM){
            return ;
        }
        Object entity = response.getMessage();
        // A null entity fails instanceof and reaches the RoomChat branch, where the null check
        // skips it. This method is only called with Room or RoomChat results.
        if(entity instanceof VMessage.Room){
            VMessage.Room room = (VMessage.Room) entity;
            if(room != null){
                long rid = room.getRoomId();
                ChatRoomDao.deleteRoomByID(rid);
                ChatMsgDao.delAllMsgByRoom(rid);
                NotificationHelper.cancelNotification(1, rid);
                EventSender.send(200022, rid);
            }
        }else{
            VMessage.RoomChat roomChat = (VMessage.RoomChat) entity;
            if(roomChat != null){
                long rid = roomChat.getRoomId();
                ChatRoomDao.deleteRoomByID(rid);
                ChatMsgDao.delAllMsgByRoom(rid);
                NotificationHelper.cancelNotification(1, rid);
                EventSender.send(200022, rid);
            }
        }

    }

    private static GeneratedMessage.Builder buildRoomRequest(VMessage.Op op, String msgID){
        // Every room request carries the op, the logged-in mobile number, the msgId parsed as a
        // long and the app token.
        long mid = StringUtils.toLong(msgID);
        long pid = UserSession.getMobile();
        String appToken = UserSession.getAppToken();

        VMessage.Room.Builder builder = VMessage.Room.newBuilder();
        builder.setOp(op);
        builder.setPid(pid);
        builder.setMid(mid);
        builder.setAppToken(appToken);
        return builder;
    }

    public static void sendReceiptForResult(ResponseWrapper result){
        // Reads the msgId that downloadPushMsg or processPushContent attached to the result under
        // push_msg_id.
        String msg_id = result.getExtraString("push_msg_id"); // stored msg id when handle push message pulled.
        sendReceipt(msg_id);
    }

    public static void sendReceipt(final String msg_id){
        // Runs on the xutils task pool. It stops without starting the service when offline, when
        // msg_id is empty or when no log exists.
        x.task().run(() -> {
            if (!NetworkUtil.isNetworkAvailable()) {
                LogUtil.w("No network connection, mediaStop pushing message receipt.");
                return;
            }

            if (TextUtils.isEmpty(msg_id)) {
                LogUtil.w("Not found push message with push msg id = " + msg_id);
                return;
            }

            PushLogDto logDto = PushLogDao.getPushLog(msg_id);
            if (logDto == null) {
                LogUtil.w("Not found push message with push msg id = " + msg_id);
                return;
            }

            Context context = x.app();
            Intent intent = new Intent(context, PushMsgReceiptService.class);

            // Flag 3 or more, and five or more errors, both send push_msg_reboot_receipt false;
            // the second case also sets flag 3, so a log with flag 1 and 5 errors becomes flag 3.
            // Otherwise the flag becomes 2 and the extra is not set.
            if (logDto.getFlag() >= 3) {
                LogUtil.w("Receipt to success. msgId = " + logDto.getMsgId());
                intent.putExtra("push_msg_reboot_receipt", false);
            } else if (logDto.getErrorCount() >= 5) {
                LogUtil.w("More than 5 failures. giving up receipt.");
                logDto.setFlag((byte) 3);
                PushLogDao.update(logDto);
                intent.putExtra("push_msg_reboot_receipt", false);
            } else {
                logDto.setFlag((byte) 2);
                PushLogDao.update(logDto);
            }
            intent.putExtra("push_msg_log", logDto);
            context.startService(intent);
        });
    }

    /**
     * 获取并处理推消息任务
     */
    private static class PushDownloadTask extends AbsTask<Boolean>{
        /**
         * Both flags are read and written under the task's monitor, which startDownloadTask also
         * locks.
         */
        private boolean running;
        private boolean hasNew;

        private boolean isRunning() {
            return running;
        }

        private void setRunning(boolean running) {
            synchronized (this) {
                this.running = running;
            }
        }

        private void setHasNew(boolean hasNew) {
            this.hasNew = hasNew;
        }

        public boolean isHasNew() {
            synchronized (this) {
                return this.hasNew;
            }
        }

        @Override
        protected Boolean doBackground() throws Throwable {
            // Loads the current account's pending logs and downloads them one by one. The network
            // and token checks run before each log, and the run stops with false as soon as either
            // fails.
            List<PushLogDto> pushLogs = PushLogDao.findDownLoadPushLog(String.valueOf(UserSession.getMobile()));
            final int count = pushLogs == null ? 0 : pushLogs.size();
            for (int i = 0; i < count; i++) {
                if(!NetworkUtil.isNetworkAvailable()){
                    LogUtil.w("No network, mediaStop download push message.");
                    return false;
                }
                String token = UserSession.getAppToken();
                if(TextUtils.isEmpty(token)){
                    LogUtil.w("Not logged on, mediaStop download push message.");
                    return false;
                }
                downloadPushMsg(token, pushLogs.get(i));
            }
            return true;
        }

        @Override
        protected void onSuccess(Boolean result) {
            // running is cleared before hasNew is checked, so the restart through triggerDownload
            // is not refused as still running. A false result never restarts, even with hasNew
            // set.
            setRunning(false);
            if(!result){
                return ;
            }
            if(isHasNew()){
                 // 再一次进入
                triggerDownload();
                LogUtil.d("Push message download success. Handle new message.");
            }else {
                LogUtil.d("Push message download success.");
            }
        }

        @Override
        protected void onError(Throwable ex, boolean isCallbackError) {
            // Clearing running here lets the next push start a fresh run; hasNew is not acted on.
            setRunning(false);
            LogUtil.e("Push message download error.", ex);
        }

        @Override
        public Priority getPriority() {
            return Priority.BG_TOP;
        }

    }
}
