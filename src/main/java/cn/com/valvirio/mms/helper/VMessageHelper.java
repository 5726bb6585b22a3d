/*
 * Handles the server-side message flow: it sends outgoing messages, fetches file links, handles
 * received-message and delete-request pushes, and syncs message status. A received push goes from
 * onDownloadMsgPush to handleReceivedEntity, which picks the direction and skips duplicates, and
 * then to saveReceivedMsg, which applies blacklist and intercept rules, burn timers and file
 * downloads before it writes to the system SMS provider and notifies. A delete push goes from
 * onReceiveVMsgPush to saveCursorMsgsWithTip or saveMsgsFromCursor, which remove matching rows and
 * insert a read tip row in their place. All of these share UserSession for the token and own
 * number, and they rely on the service_center column, which the code reads back as the message ID.
 */
package cn.com.valvirio.mms.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.Telephony;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseLongArray;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dao.InterceptDao;
import cn.com.valvirio.mms.database.dao.InterceptMobileDao;
import cn.com.valvirio.mms.database.dao.SaveMsgDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.InterceptMobileDto;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.entity.VFMsgEntity;
import cn.com.valvirio.mms.service.SendVmsgService;
import cn.com.valvirio.mms.utils.BadgeUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.common.util.MD5;
import org.xutils.x;

/**
 * V秒传短信处理类
 */
public class VMessageHelper {

    /**
     * 发送V秒传消息.
     *
     * @param entity 消息实体.
     * @return 返回消息发送结果.
     */
    public static JsonResponse sendVMessage(MmsSmsEntity entity) {
        // No login means no request is made; the caller gets code -9001 straight away.
        String token = UserSession.getAppToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.w("Send V message fail. not login.");
            return new JsonResponse(-9001);
        }
        // The mobiles string is checked here, but the request body is built from getMobileArr().
        if (TextUtils.isEmpty(entity.getMobiles())) {
            LogUtil.e("Send V message, mobiles is empty.");
            return new JsonResponse(-1);
        }
        long mobile = UserSession.getMobile();
        byte contentType = entity.getContentType();
        // Text (content type 1) sends only the ten base fields; any other type adds four file
        // fields. For example, voice (type 2) gives size 14, so slots 10 to 13 are filled below.
        int size = contentType == 1 ? 10 : 14;
        KeyValuePair[] params = new KeyValuePair[size];
        params[0] = new KeyValuePair("token", token);
        params[1] = new KeyValuePair("msgId", entity.getMsgId());
        params[2] = new KeyValuePair("contentType", entity.getContentType());
        params[3] = new KeyValuePair("msgType", entity.getMsgType());
        // The status sent is always 1, whatever status the entity holds.
        params[4] = new KeyValuePair("msgStatus", (byte) 1);
        params[5] = new KeyValuePair("msgSendTime", entity.getMsgSendTime());
        params[6] = new KeyValuePair("msg", entity.getMsgContent());
        params[7] = new KeyValuePair("srcMobile", mobile);
        // The recipient array is copied into a JSONArray so that it is serialized as a JSON list.
        JSONArray array = new JSONArray();
        Collections.addAll(array, entity.getMobileArr());
        params[8] = new KeyValuePair("mobiles", array);
        params[9] = new KeyValuePair("sosFlag", entity.isForceSms() ? 1 : 2);//是否强制发送短信（1：是； 2：否）
        if (size > 10) {
            params[10] = new KeyValuePair("fileSize", entity.getFileSize());
            params[11] = new KeyValuePair("fileName", entity.getFileName());
            params[12] = new KeyValuePair("voiceTimeLength", entity.getVoiceTimeLength());
            params[13] = new KeyValuePair("fileType", entity.getFileType());
        }

        // The server's response comes back unchanged; callers read its code to tell success from
        // failure.
        return RequestHelper.requestSyncJson(MmsAction.SEND_V_MSG, params);
    }

    /**
     * 根据消息ID获取消息文件的短连接. V秒传接口,
     *
     * @param directoryId 文件服务器目录ID.
     * @param filename    文件名.
     * @param contentType 消息内容类型.
     * @return 返回网络请求结果.
     */
    public static JsonResponse getFileShortLinks(String directoryId, String filename, int contentType) {
        // Unlike sendVMessage, a missing login does not stop the call; a fixed token value is sent
        // instead.
        String token = UserSession.getAppToken();
        if (TextUtils.isEmpty(token)) {
            token = "YOUR_APP_TOKEN";
        }
        // Only directoryId is checked; filename is passed on as given, even when empty.
        if (TextUtils.isEmpty(directoryId)) {
            LogUtil.e("Get file short links fail. fileId is null.");
            return new JsonResponse(-1);
        }
        // The local content type is turned into the file server's code; for example, an image (5)
        // is sent as msgType 2.
        byte type = mapContentType(contentType);
        KeyValuePair[] params = {
                new KeyValuePair("token", token),
                new KeyValuePair("directoryId", directoryId),
                new KeyValuePair("filename", filename),
                new KeyValuePair("msgType", type)
        };
        return RequestHelper.requestSyncJson(MmsAction.GET_FILE_SHORT_LINKS, params);
    }

    /**
     * 开启V秒传发送短信服务.
     */
    public static void startSendService(final MmsSmsEntity entity) {
        // The service is started with the application context, and the entity travels as the
        // "sms_mms" extra, so MmsSmsEntity must be Parcelable or Serializable.
        Context context = x.app();
        final Intent intnet = new Intent(context, SendVmsgService.class);
        intnet.putExtra("sms_mms", entity);
        context.startService(intnet);
    }

    /**
     * forceSms picks the route: true hands the entity to SmsDbHelper's send service, and false
     * starts the V-message service above.
     */
    public static void sendMessage(final MmsSmsEntity entity, boolean forceSms) {
        //判断是使用系统短信方式发送还是v秒传方式发送
        if (forceSms) {
            SmsDbHelper.startSendService(entity);
        } else {
            startSendService(entity);
        }
    }

    /**
     * 用UUID创建一个新的MD5值.
     *
     * @return 返回新创建一个MD5值.
     */
    public static String newRandomMd5() {
        // The value depends on nothing in the message, so every call gives a fresh ID; the tip
        // rows below use it.
        return MD5.md5(UUID.randomUUID().toString());
    }

    /**
     * 根据给定的内容计算出一个MD5值.
     *
     * @return 返回一个MD5值.
     */
    public static String buildMd5Key(String srcMobile, String mobiles, long msgTime, String msgContent) {
        try {
            // The fields are joined with '|' before hashing, so equal inputs always give the same
            // key; for example, ("1","2",5,"hi") hashes "1|2|5|hi".
            String temp = StringUtils.format("%s|%s|%d|%s", srcMobile, mobiles, msgTime, msgContent);
            return MD5.md5(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If formatting fails, a random key is returned so the caller still gets a value, but that
        // key cannot be rebuilt from the inputs.
        return MD5.md5(UUID.randomUUID().toString());
    }

    /**
     * 重发系统短信.
     *
     * @param smsId 需重发的短信Id.
     */
    public static MmsSmsEntity loadSmsForResend(int smsId) {
        // The column order in this projection sets the indexes 0, 1 and 2 read below.
        final String[] sms = new String[]{"body", "address", "service_center"};
        Cursor cursor = x.app().getContentResolver().query(Telephony.Sms.CONTENT_URI,
                sms, "_id = " + smsId, null, null);
        String msgContent = null;
        String address = null;
        String serviceCenter = null;
        // A null cursor returns null; callers must check for it before resending.
        if (cursor == null) {
            return null;
        }
        // When no row matches, content, address and msgId stay null and the entity is still built
        // with them.
        if (cursor.moveToFirst()) {
            msgContent = cursor.getString(0);
            address = cursor.getString(1);
            serviceCenter = cursor.getString(2);

        }
        // The cursor is closed before the entity is built, because only the three strings are
        // needed after this.
        IOUtil.closeQuietly(cursor);

        if (x.isDebug()) {
            LogUtil.i("=======重发消息的 smsId : " + smsId + "body : " + msgContent + "msgId : " + serviceCenter);
        }

        // 生成一条新的MmsSmsEntity
        long currentTime = System.currentTimeMillis();
        MmsSmsEntity entity = new MmsSmsEntity();

        // The resend keeps the old smsId and reuses the stored service_center as msgId, so
        // SmsDbHelper.updateSmsRecord gets the original row and ID. It marks the row as text (1),
        // msgType 3, type 2 and status 7, with the current time.
        entity.setSmsId(smsId);
        entity.setMsgId(serviceCenter);
        entity.setMsgContent(msgContent);
        entity.addMobile(address);
        entity.setMsgSendTime(currentTime);
        entity.setContentType((byte) 1);
        entity.setMsgType((byte) 3);
        entity.setType(2);
        entity.setMsgStatus((byte) 7);
        SmsDbHelper.updateSmsRecord(entity);
        return entity;
    }

    /**
     * 对接收到的消息进行处理.
     *
     * @param response 接收到的消息.
     */
    public static void onDownloadMsgPush(JsonResponse response) {
        JSONObject jsonObject = response.getJsonObject();
        // A push with no JSON body or a code other than "0" is dropped without sending a receipt.
        if (jsonObject == null || !"0".equals(response.getCode())) {
            return;
        }
        // push_msg_id serves as the delivery receipt ID and also as the duplicate key in
        // handleReceivedEntity.
        String pushMsgId = (String) response.get("push_msg_id");
        JSONObject object = jsonObject.getJSONObject("msgbean");
        MmsSmsEntity entity = JSON.toJavaObject(object, MmsSmsEntity.class);
        String mobileStr = entity.getOtherSideNumber();
        LogUtil.d("Download msg push = \n" + entity.toString());
        String srcMobile = entity.getSrcMobile();
        String currMobileStr = UserSession.getMobileString();
        // Without the logged-in number the direction cannot be worked out, so the push is ignored.
        if (TextUtils.isEmpty(currMobileStr)) {
            LogUtil.e("Receive a VMessage but is not login.");
            return;
        }
        // If the other side is this user and the sender is this user too, the message counts as
        // sent to self. If the other side is this user and the sender is someone else, it is
        // incoming and filed under the sender. For example, with this user 138 and sender 139, it
        // is received from 139. In every other case it counts as sent by this user and is filed
        // under the other side.
        if (currMobileStr.equals(mobileStr)) {
            if (currMobileStr.equals(srcMobile)) {
                handleReceivedEntity(entity, pushMsgId, mobileStr, true);
            } else {
                handleReceivedEntity(entity, pushMsgId, srcMobile, false);
            }
        } else {
            handleReceivedEntity(entity, pushMsgId, mobileStr, true);
        }
    }

    /**
     * 处理接收到的消息实体.
     */
    private static void handleReceivedEntity(MmsSmsEntity entity, String pushMsgId, String mobileStr, boolean sent) {
        // The conversation address chosen by the caller replaces whatever mobiles the server sent.
        entity.setMobiles(mobileStr);
        // Sent copies get status 1, type 2 and msgType 3; received copies get status 2 and type 1
        // but keep their msgType, so a burn flag (4) stays only on incoming messages.
        if (sent) {
            entity.setMsgStatus((byte) 1);
            entity.setType(2);
            entity.setMsgType((byte) 3);
        } else {
            entity.setMsgStatus((byte) 2);
            entity.setType(1);
        }
        /** 设置当前时间作为发送时间. */
        entity.setMsgSendTime(System.currentTimeMillis());
        //收到push消息,立即向服务器回复
        PushMessageHandler.sendReceipt(pushMsgId);
        /*手机短信检查重复数据处理*/
        final String selection = Telephony.Sms.SERVICE_CENTER + " = ?";
        final String[] selectionArgs = {String.valueOf(pushMsgId)};
        // try-with-resources closes the cursor on both paths and skips the close when the query
        // returns null.
        try (Cursor cursor = x.app().getContentResolver().query(Telephony.Sms.CONTENT_URI, null, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                LogUtil.i("Cursor != null && cursor.moveToFirst(). ");
                return;
            }
        }
        saveReceivedMsg(entity, sent);
    }

    /**
     * 保存接收到的短信以及会话到系统数据库.
     *
     * @param entity 需保持的消息实体.
     */
    public static void saveReceivedMsg(MmsSmsEntity entity, boolean sendBySelf) {
        // Every stored contact matching the message's numbers is marked as a V-message user (value
        // 2) before the message itself is handled.
        List<ContactsDto> contactsDtos = ContactsDao.findByAddressId(entity.getDealMobiles());
        int size = contactsDtos == null ? 0 : contactsDtos.size();
        for (int i = 0; i < size; i++) {
            ContactsDto contactsDto = contactsDtos.get(i);
            contactsDto.setV_msg_user((byte) 2);
        }
        ContactsDao.saveOrUpdate(contactsDtos);

        String mobile = entity.getMobiles();

        // Intercept and blacklist rules apply only to incoming messages; messages sent by this
        // user skip straight to saving.
        if (!sendBySelf) {
            List<InterceptMobileDto> interceptMobileDtos = InterceptMobileDao.findAllByMobile(mobile);
            if (interceptMobileDtos == null || interceptMobileDtos.isEmpty()) {
                // With no per-number intercept rule, a blacklisted sender's message stops here
                // only if InterceptDao.saveIntercept succeeds; if it fails, the message goes on to
                // the normal save.
                if (BlacklistDao.isBlackContact(mobile)) {
                    //来自黑名单联系人的信息
                    if (InterceptDao.saveIntercept(entity)) {
                        //保存黑名单联系人信息
                        EventSender.send(600035);
                        return;
                    }
                }
            } else {//指定联系人拦截
                // When per-number rules exist, the message never reaches the system store. It is
                // saved through SaveMsgDao only for a rule whose package is the emergency package,
                // and only while the isOpenSos setting is on.
                boolean sosOpen = ConfigDao.getBoolean("isOpenSos", false);
                for (int i = 0; i < interceptMobileDtos.size(); i++) {
                    InterceptMobileDto mobileDto = interceptMobileDtos.get(i);
                    String pkgName = mobileDto.getPkgName();
                    if (pkgName.equals("com.android.emergency")) {
                        LogUtil.i("mobileDto = " + mobileDto);
                        if (sosOpen) {
                            SaveMsgDao.saveReceiveMsg(entity, true);
                        }
                    }
                }
                return;
            }
        }

        // The row is stored as read ("1") before insertion.
        entity.setIsRead("1");
        long threadId;
        // msgType 4 marks a burn-after-reading message; for burn text, the body is replaced by a
        // formatted tip string built from a marker and the original content.
        boolean isBurn = 4 == entity.getMsgType();
        if (isBurn && 1 == entity.getContentType()) {
            Object[] formatArgs = {"$#VALVIRIO", entity.getMsgContent()};
            String msgContent = MmsUtils.getString(R.string.tip_burn_msg, formatArgs);
            entity.setMsgContent(msgContent);
        }

        /**
         * 自定义阅后即焚机制：设置不同消息的过期时间
         */
        if (isBurn) {
            // Expiry per content type for burn messages: text lasts 90000 ms (90 s), voice 6000 ms
            // and image 30000 ms; other types keep their value.
            switch (entity.getContentType()) {
                case 1:
                    entity.setMsgDownTime(90000L);
                    break;
                case 2:
                    entity.setMsgDownTime(6000L);
                    break;
                case 5:
                    entity.setMsgDownTime(30000L);
                    break;
                default:
                    break;
            }
        }

        byte contentType = entity.getContentType();
        // Voice and card files get a unique path and start downloading before the row is inserted,
        // so the path is already on the entity when it is written.
        switch (contentType) {
            case 2://语音
            case 4://名片
                entity.setFilePath(MsgFileHelper.buildUniqueFilePath(contentType, entity.getFileName(), entity.getMsgContent(), entity.getMsgId()));
                MsgFileHelper.downloadMsgFileDefault(entity);
                break;
            default:
                break;
        }
        // The thread is looked up by address first, because insertSmsRecord needs a thread ID.
        threadId = SmsDbHelper.getThreadIdForAddresses(entity.getMobiles());
        LogUtil.i("VMsg thread_id : " + threadId);
        long smsId = SmsDbHelper.insertSmsRecord(entity, threadId);
        // The new row ID is kept on the entity so that the later update and the image download
        // refer to this row.
        entity.setSmsId(smsId);
        // Images start downloading only after insertion, with an empty path, so the download has a
        // valid smsId to work with.
        switch (contentType) {
            case 5:
                entity.setFilePath("");
                MsgFileHelper.downloadMsgFileDefault(entity);
                break;
            default:
                break;
        }
        // A second write stores the fields changed since insertion, such as the smsId and the
        // cleared image path.
        SmsDbHelper.updateSmsRecord(entity);

        // Only incoming messages alert the user. With dual SIM enabled, a system notification and
        // badge are shown; otherwise the phone vibrates for 500 ms if that is switched on and
        // event 100010 is sent. Event 600025 always carries the address and the burn flag.
        if (!sendBySelf) {
            if (MmsUtils.isDoubleSimEnabled()) {
                notifyNewMsg(entity, threadId);
                BadgeUtils.updateBadge();
            } else {
                if (UserSession.isVibrateRemind()) {
                    MmsUtils.vibrate(500L);
                }
                EventSender.send(100010);
            }
            EventSender.send(600025, entity.getMobiles(), isBurn);
        }
    }

    /**
     * 收到新消息，显示通知.
     *
     * @param entity   收到的消息.
     * @param threadId 消息对应的会话ID.
     */
    public static void notifyNewMsg(MmsSmsEntity entity, long threadId) {
        String mobiles = entity.getMobiles();
        // 通知栏提示内容.
        ContactsDto contactsDto = ContactsDao.getByNumber(mobiles);
        String name;
        if (contactsDto == null || TextUtils.isEmpty(contactsDto.getContactName())) {
            name = mobiles;
        } else {
            name = contactsDto.getContactName();
        }

        String contentText = entity.getMsgContent();
        // Voice, image, file and card messages show a fixed label instead of their body. Text
        // shows its body unless it is a burn message (msgType 4), which shows the burn label
        // instead.
        switch (entity.getContentType()) {
            case 2:
                //语音消息.
                contentText = MmsUtils.getString(R.string.notify_receive_audio);
                break;
            case 5:
                //图片消息.
                contentText = MmsUtils.getString(R.string.notify_receive_image);
                break;
            case 3:
                //文件消息.
                contentText = MmsUtils.getString(R.string.notify_receive_file);
                break;
            case 1:
                //普通文本.
                boolean isBurn = 4 == entity.getMsgType();
                if (isBurn) {
                    contentText = MmsUtils.getString(R.string.burn_msg);
                }
                break;
            case 4:
                //名片消息.
                contentText = MmsUtils.getString(R.string.notify_receive_card);
                break;
            default:
                break;
        }
        // 创建显示通知.
        NotificationHelper.showNotification(threadId, mobiles, name, contentText);
    }

    /**
     * 同步短信状态.
     *
     * @param otherSideNumbers 所有需要进行同步的对方号码.
     * @param statusMap        消息ID与状态的键值对.
     */
    public static void syncMsgStatus(String[] otherSideNumbers, LongSparseArray<Integer> statusMap) {
        // With no network or no login, a toast is shown and no request is sent.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(R.string.vf_net_not_well);
            return;
        }
        String token = UserSession.getAppToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.show(R.string.vf_not_login);
            return;
        }
        // The callback gets its own copy of the map, so changes the caller makes later do not
        // affect it.
        statusMap = statusMap.clone();
        // This form sends type "1" with an empty ID list and syncs only by the other side's
        // numbers; syncMsgStatusWithTime sends "0" with explicit IDs.
        KeyValuePair[] params = {
                new KeyValuePair("appToken", token),
                new KeyValuePair("otherSideNumber", otherSideNumbers),
                new KeyValuePair("type", "1"),
                new KeyValuePair("msgIdList", new String[0])
        };
        RequestHelper.requestCallback(MmsAction.SYNC_MSG_STATUS, new DeleteCallback(statusMap), params);
    }


    /**
     * 同步短信状态.
     *
     * @param otherSideNumbers 所有需要进行同步的对方号码.
     * @param statusMap        消息ID与状态的键值对.
     */
    public static void syncMsgStatusWithTime(String[] otherSideNumbers, String[] msgIdList, SparseLongArray statusMap, final long time) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.show(R.string.vf_net_not_well);
            return;
        }
        String token = UserSession.getAppToken();
        if (TextUtils.isEmpty(token)) {
            ToastUtils.show(R.string.vf_not_login);
            return;
        }
        statusMap = statusMap.clone();
        KeyValuePair[] params = {
                new KeyValuePair("appToken", token),
                new KeyValuePair("otherSideNumber", otherSideNumbers),
                new KeyValuePair("type", "0"),
                new KeyValuePair("msgIdList", msgIdList)
        };
        // The time value is not sent to the server; only SparseDeleteCallback receives it.
        RequestHelper.requestCallback(MmsAction.SYNC_MSG_STATUS, new SparseDeleteCallback(statusMap, time), params);
    }

    /**
     * 处理接收到的V消息.
     *
     * @param response 接收到的消息.
     */
    public static void onReceiveVMsgPush(JsonResponse response) {
        JSONObject jsonObject = response.getJsonObject();
        // The same guard as onDownloadMsgPush: no body, or a code other than "0", ends here.
        if (jsonObject == null || !"0".equals(response.getCode())) {
            return;
        }
        String pushMsgId = (String) response.get("push_msg_id");
        JSONObject object = jsonObject.getJSONObject("pushBean");
        VFMsgEntity entity = JSON.toJavaObject(object, VFMsgEntity.class);
        // The receipt goes out before the null check, so even a push that cannot be parsed is
        // acknowledged.
        PushMessageHandler.sendReceipt(pushMsgId);
        if (entity == null) {
            LogUtil.e("receiveVFMsg but msgBean is null.");
            return;
        }
        String type = entity.getType();
        Cursor cursor = null;
        if ("1".equals(type)) {//删除与目标号码有关的短信
            String srcSideNumber = entity.getSrcSideNumber();

            // The delete broadcast is sent before any local rows are read or removed.
            sendDelSmsBroadcast(false, srcSideNumber, null);
            cursor = ConversationCursor.queryByAddress(srcSideNumber);
            saveCursorMsgsWithTip(cursor, srcSideNumber);
        } else {//删除serviceCenter为指定数据的短信
            String[] msgIdList = entity.getMsgIdList();
            sendDelSmsBroadcast(false, null, msgIdList);
            // This builds a SQL IN list in which each ID is escaped; for example, ["a","b"]
            // becomes ('a', 'b'), and a null list gives "()".
            int len = msgIdList == null ? 0 : msgIdList.length;
            StringBuilder serviceCenterSb = new StringBuilder();
            serviceCenterSb.append("(");
            for (int i = 0; i < len; i++) {
                if (i == 0) {
                    serviceCenterSb.append(DatabaseUtils.sqlEscapeString(String.valueOf(msgIdList[0])));
                } else {
                    serviceCenterSb.append(", ").append(DatabaseUtils.sqlEscapeString(String.valueOf(msgIdList[i])));
                }
            }
            serviceCenterSb.append(")");
            cursor = ConversationCursor.queryByServiceCenter(serviceCenterSb.toString());
            if (x.isDebug()) {
                LogUtil.i("===" + StringUtils.cursorToString(cursor));
            }
            saveMsgsFromCursor(cursor);
        }
    }

    /**
     * 删除与该号码相关的短信，并保存一条提示短信.
     *
     * @param smsCursor 需要进行操作的数据库结果集游标.
     */
    private static void saveCursorMsgsWithTip(Cursor smsCursor, String otehrSide) {
        // Removes every row in the conversation with this number, then inserts a single read tip
        // row naming the contact.
        long lastMsgTime = 0;
        ConversationCursor cursor = null;
        List<Integer> delSmsIds = null;
        List<String> txtMsgIds = null;
        List<String> mediaMsgIds = null;
        try {
            cursor = new ConversationCursor(smsCursor);
            int size = cursor.getCount();
            // An empty cursor returns through the finally block, so nothing is deleted and no tip
            // is written.
            if (size <= 0) {
                return;
            }
            delSmsIds = new ArrayList<>();
            String serviceCenter;
            for (int i = 0; i < size; i++) {
                cursor.moveToPosition(i);
                // 构建需要删除的消息ID.
                int smsId = smsCursor.getInt(smsCursor.getColumnIndex(Telephony.Sms._ID));
                delSmsIds.add(smsId);
                MmsSmsEntity entity = cursor.getEntity();
                if (entity != null) {
                    serviceCenter = entity.getMsgId();
                    if (!TextUtils.isEmpty(serviceCenter)) {
                        // Row IDs with content type 2 go into txtMsgIds and those with type 5 into
                        // mediaMsgIds; rows without an ID are deleted but not reported in either
                        // list.
                        if (2 == entity.getContentType()) {
                            if (txtMsgIds == null) {
                                txtMsgIds = new ArrayList<>();
                            }
                            txtMsgIds.add(serviceCenter);
                        } else if (5 == entity.getContentType()) {
                            if (mediaMsgIds == null) {
                                mediaMsgIds = new ArrayList<>();
                            }
                            mediaMsgIds.add(serviceCenter);
                        }
                    }
                    // Any pending file download is cancelled for each row before it is deleted.
                    MsgFileHelper.cancelMsgFileDownload(entity);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        // Rows are deleted by _id only after the cursor has been closed.
        SmsDbHelper.deleteSmsByIds(delSmsIds);
        // Both events are sent even when a list is still null because no row of that type was
        // found.
        EventSender.send(610014, txtMsgIds);
        EventSender.send(610015, mediaMsgIds);

        //保存一条系统短信提示.
        lastMsgTime = System.currentTimeMillis();
        String name = UserSession.resolveContactName(otehrSide, otehrSide);
        String content = MmsUtils.getString(R.string.text_save_tip_msg, name);
        MmsSmsEntity entity = new MmsSmsEntity();
        String msgId = VMessageHelper.newRandomMd5();
        entity.setMsgType((byte) 3);
        entity.setContentType((byte) 127);
        entity.setMsgId(msgId);
        entity.setMsgContent(content);
        entity.setDelTime(lastMsgTime);
        entity.setMobiles(otehrSide);
        entity.setMsgSendTime(lastMsgTime);
        entity.setType(1);
        entity.setMsgStatus((byte) 2);
        long rowId = SmsDbHelper.insertSmsRecord(entity, 0L);
        if (rowId > 0) {
            entity.setSmsId(rowId);
            SmsDbHelper.updateSmsWithReadFlag(entity, true);
        }
        // The tip triggers the same alert path as new messages: a notification and badge with dual
        // SIM, otherwise event 100010.
        if (MmsUtils.isDoubleSimEnabled()) {
            NotificationHelper.showNotification(0L, otehrSide, name, content);
            BadgeUtils.updateBadge();
        } else {
            EventSender.send(100010);
        }
    }

    /**
     * 删除游标中的指定短信，并保存一条提示短信.
     *
     * @param cursor 需要进行操作的数据库结果集游标.
     */
    private static void saveMsgsFromCursor(Cursor cursor) {
        // Deletes the rows matched by message ID; the first row that has them supplies the address
        // and thread ID reused for the tip.
        ConversationCursor tmpCursor = null;
        long threadId = 0;
        String address = null;
        MmsSmsEntity lastEntity = null;
        String[] delMsgIds = null;
        List<String> txtMsgIds = null;
        List<String> mediaMsgIds = null;
        try {
            tmpCursor = new ConversationCursor(cursor);
            int size = tmpCursor.getCount();
            if (size <= 0) {
                return;
            }
            delMsgIds = new String[size];
            String serviceCenter;
            for (int i = 0; i < size; i++) {
                tmpCursor.moveToPosition(i);
                if (TextUtils.isEmpty(address)) {
                    address = cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS));
                }
                if (threadId <= 0) {
                    threadId = cursor.getLong(cursor.getColumnIndex(Telephony.Sms.THREAD_ID));
                }
                // 构建需要删除的消息ID.
                MmsSmsEntity entity = tmpCursor.getEntity();
                // Rows with no entity or no msgId are skipped: they are neither deleted here nor
                // reported.
                if (entity == null) {
                    continue;
                }
                serviceCenter = entity.getMsgId();
                if (TextUtils.isEmpty(serviceCenter)) {
                    continue;
                }
                // lastEntity is set only when the final row has an ID; without it, no tip row is
                // inserted.
                if (i == size - 1) {
                    lastEntity = entity;
                }
                delMsgIds[i] = serviceCenter;
                if (2 == entity.getContentType()) {
                    if (txtMsgIds == null) {
                        txtMsgIds = new ArrayList<>();
                    }
                    txtMsgIds.add(serviceCenter);
                } else if (5 == entity.getContentType()) {
                    if (mediaMsgIds == null) {
                        mediaMsgIds = new ArrayList<>();
                    }
                    mediaMsgIds.add(serviceCenter);
                }
                MsgFileHelper.cancelMsgFileDownload(entity);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(tmpCursor);
        }

        EventSender.send(610014, txtMsgIds);
        EventSender.send(610015, mediaMsgIds);
        //保存一条系统短信提示.
        String name = UserSession.resolveContactName(address, address);
        String content = MmsUtils.getString(R.string.text_save_tip_msg, name);
        if (lastEntity != null) {
            MmsSmsEntity entity = new MmsSmsEntity();
            String msgId = VMessageHelper.newRandomMd5();
            entity.setMsgType((byte) 3);
            entity.setContentType((byte) 127);
            entity.setMsgId(msgId);
            entity.setMsgContent(content);
            entity.setDelTime(System.currentTimeMillis());
            entity.setMobiles(address);
            /*发送时间与被删除的最后一条消息一致,来保证消息顺序.*/
            entity.setMsgSendTime(lastEntity.getMsgSendTime());
            entity.setType(1);
            entity.setMsgStatus((byte) 2);
            // The tip is inserted into the existing thread before the old rows are deleted by
            // msgId.
            long rowId = SmsDbHelper.insertSmsRecord(entity, threadId);
            if (rowId > 0) {
                entity.setSmsId(rowId);
                SmsDbHelper.updateSmsWithReadFlag(entity, true);
            }
        }
        if (delMsgIds != null) {
            SmsDbHelper.deleteSmsByMsgIds(delMsgIds);
        }

        if (MmsUtils.isDoubleSimEnabled()) {
            NotificationHelper.showNotification(threadId, address, name, content);
            BadgeUtils.updateBadge();
        } else {
            EventSender.send(100010);
        }
    }

    /**
     * Without a login the method returns quietly, and the callback is never called.
     */
    public static void getMsgStatus(String msgId, final Action callback) {
        String token = UserSession.getAppToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        KeyValuePair[] params = {
                new KeyValuePair("token", token),
                new KeyValuePair("mobile", UserSession.getMobileString()),
                new KeyValuePair("msgId", msgId),
        };
        // PassthroughCallback wraps the caller's Action so that the result is handed on to it.
        RequestHelper.requestCallback(MmsAction.GET_MSG_STATUS, new PassthroughCallback(callback), params);
    }


    /**
     * 删除本地数据库指定ID的消息.
     *
     * @param msgId 需要删除的消息ID.
     */
    public static void deleteMsg(String msgId) {
        // This is a one-element call to the batch delete by msgId.
        SmsDbHelper.deleteSmsByMsgIds(new String[]{msgId});
    }

    /**
     * 发送广播已删除指定会话的相关消息记录到指定的APP.
     */
    public static void sendDelSmsBroadcast(boolean burnMsg, String sendMobile, String[] serviceCenter) {
        Intent intent = new Intent("valvirio.intent.action.SKY_DEL_SMS");
        // Setting the package limits delivery to that one app; the extras carry the burn flag, the
        // number and the IDs, and unused ones are null.
        intent.setPackage("com.sky.activity");
        intent.putExtra("isBurn", burnMsg);
        intent.putExtra("sendMobile", sendMobile);
        intent.putExtra("msgIds", serviceCenter);
        x.app().sendBroadcast(intent);
    }

    /**
     * 拦截指定号码的短信.
     */
    public static void sendInterceptBroadcast(String address, String body) {
        Intent intent = new Intent("valvirio.intent.action.SMS_IS_INTERCEPT");
        intent.setPackage("com.android.emergency");
        intent.putExtra("address", address);
        intent.putExtra("body", body);
        // The date extra is the send time of the broadcast, not the time stored with the message.
        intent.putExtra("date", System.currentTimeMillis());
        x.app().sendBroadcast(intent);
    }


    /**
     * 将消息内容类型与文件服务器定义的消息类型相互转换.
     *
     * @param contentType 消息内容类型.
     * @return 返回对应的文件服务器定义的消息类型.
     */
    private static byte mapContentType(int contentType) {
        // Mapping: voice 2 becomes 4, card 4 becomes 3, image 5 becomes 2, and any other value,
        // including text 1 and file 3, becomes 5.
        switch (contentType) {
            case 2:
                return 4;
            case 4:
                return 3;
            case 5:
                return 2;
            default:
                return 5;
        }
    }
}
