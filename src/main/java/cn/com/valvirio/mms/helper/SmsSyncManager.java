/*
 * Moves text messages between the phone's SMS store and a cloud account through a few request
 * actions, keeping a local table of (local SMS id, cloud msgId) pairs as the link between them.
 * startSmsSyncService decides whether to start SmsSynService, after storing a sync mode. The
 * cloud-to-local path fetches pending msgIds, pulls their records in batches of 50, then inserts
 * or deletes rows in the SMS provider. The local-to-cloud paths collect entities from SmsCursor,
 * upload them in batches and send delete records for msgIds whose local message is gone.
 * LAST_SMS_ID_KEY in ConfigDao is shared state: the last id from SmsSynDao.findLastSyn is stored
 * there and later read as the starting point for incremental uploads.
 */
package cn.com.valvirio.mms.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.cursor.SmsCursor;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.SmsSynDao;
import cn.com.valvirio.mms.database.dto.SmsSynDto;
import cn.com.valvirio.mms.diff.SmsSyncDiff;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.entity.SynMmsSmsEntity;
import cn.com.valvirio.mms.service.SmsSynService;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.StringUtils;
import cn.com.valvirio.mms.utils.TaskExecutor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.IOUtil;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Desc   : 短信恢复和备份管理器
 */
public class SmsSyncManager {

    //SharedPreferences中的短信ID存储键
    public static final String LAST_SMS_ID_KEY = "last_sms_id";

    /**
     * 300 seconds; startSmsSyncService uses it, less a 2 second margin, as the minimum gap between
     * sync starts.
     */
    public static final int SYNC_PERIOD_SECONDS = 5 * 60;
    //文件同步超时
    private static final int SYNC_TIMEOUT_SECONDS = 30 * 60;

    /**
     * operCode value for an add record; it is sent on upload and compared against cloud records in
     * syncFromCloud.
     */
    private static final String OPER_ADD = "1";
    /**
     * operCode value for a delete record, sent by deleteSmsFromCloud and checked in syncFromCloud.
     */
    private static final String OPER_DELETE = "2";


    //sms columns
    public static final String[] SMS_COLUMNS = {
            Telephony.Sms._ID,
            Telephony.Sms.THREAD_ID,
            Telephony.Sms.ADDRESS,
            Telephony.Sms.DATE,
            Telephony.Sms.STATUS,
            Telephony.Sms.TYPE,
            Telephony.Sms.BODY,
            Telephony.Sms.SERVICE_CENTER,
            Telephony.Sms.SUBJECT};




    /**
     * Stores sync mode 0 under syn_type, then runs the same start checks; the mode is written even
     * when those checks stop the service from starting.
     */
    public static void startSyncLocalOverwritesCloud(boolean always){
        ConfigDao.save("syn_type",0);
        startSmsSyncService(always);
    }
    /**
     * Stores sync mode 1 under syn_type before the shared start checks, so the value is kept even
     * when no service starts.
     */
    public static void startSyncCloudOverwritesLocal(boolean always){
        ConfigDao.save("syn_type",1);
        startSmsSyncService(always);
    }

    /**
     * Stores sync mode 2 under syn_type before the shared start checks.
     */
    public static void startSyncMerge(boolean always){
        ConfigDao.save("syn_type",2);
        startSmsSyncService(always);
    }

    /**
     * 启动同步服务
     * @param always true为忽略仅wifi同步的限制，直接启动同步服务
     */
    public static void startSmsSyncService(boolean always) {
        // Time of the last sync in milliseconds; with the default of 0 the gap check below always
        // passes on first use.
        long syncTime = ConfigDao.getLong("syn_last_time", 0L);
        long currentTime = System.currentTimeMillis();
        // Throttle: the gap must exceed (300 - 2) * 1000 = 298000 ms, so a last sync 4 min 50 s
        // ago (290000 ms) is refused and one 5 min ago (300000 ms) proceeds.
        if((currentTime - syncTime) > ((SYNC_PERIOD_SECONDS - 2) * 1000)){

            Context context = x.app().getApplicationContext();
            // Nothing starts unless a user is logged in and has sync turned on; otherwise only a
            // log line is written.
            if(UserSession.isLoggedIn() && UserSession.isSyncFlag() ){
                //判断是否有网络连接
                if(NetworkUtil.isNetworkAvailable() && MmsUtils.isDefaultSmsApp(x.app())){
                    // A forced start skips the wifi-only preference but still needs a network and
                    // the default-SMS-app role from the check above.
                    if (always) {
                        LogUtil.e("SyncSms >>>> isForce SmsSynService");
                        context.startService(new Intent(context, SmsSynService.class));
                        return;
                    }

                    //如果用户选择仅wifi连接限制同步
                    if (UserSession.isSynSmsWifi() && !NetworkUtil.isWifiConnected()) {
                        LogUtil.e("SyncSms >>>> Net is not wifi connected and user is select wifi");
                        return;
                    }
                    LogUtil.i("SyncSms >>>> start SmsSynService");
                    context.startService(new Intent(context, SmsSynService.class));
                }else{
                    LogUtil.e("SyncSms >>>> sync is running or has no net or is not default sms App, SyncSms return.");
                    // When a forced start is blocked by network or default-app state, syn_sms_must
                    // is set to true so the request is recorded; a non-forced start leaves no such
                    // trace.
                    if (always) {
                        ConfigDao.putBoolean("syn_sms_must", true);
                    }
                }
            }else{
                LogUtil.e("SyncSms >>>> no Login or Sync off , SyncSms return.");
            }
        }else{
            LogUtil.e("startSmsSynService but not > 5 minute");
        }
    }



    /**
     * Asks the cloud for msgIds still waiting to be synced to this device, sending firstSyncFlag
     * "1" for a first sync and "0" otherwise. Returns null when the request fails, and otherwise
     * whatever the response holds under msgIds.
     */
    public static JSONArray fetchUnSyncMsgIds(boolean isFirstAsyn){
        JsonResponse response = RequestHelper.requestSyncJson(
                MmsAction.GET_UNSYNC_MSG_IDS,
                new KeyValuePair[]{
                        new KeyValuePair("appToken", UserSession.getAppToken()),
                        new KeyValuePair("firstSyncFlag", isFirstAsyn ? "1" : "0")});
        LogUtil.d("SmsSync>>>> 获取云端待同步msgId列表 >>>> " + response.toString());

        if(!response.isSuccess()) {
            LogUtil.e("get unSynSms from cloud error : " + response.getCode());
            return null;
        }

        return response.getJsonArray("msgIds");
    }


    /**
     * 上传消息到云端
     */
    public static boolean uploadSmsToCloud(List<MmsSmsEntity> list){

        String appToken = UserSession.getAppToken();
        if(TextUtils.isEmpty(appToken))
            return false;

        LogUtil.i("上传短信到云端");

        int len = list == null ? 0 : list.size();
        if(len == 0)
            return false;

        MmsSmsEntity smsTemp;
        JSONArray msgList = new JSONArray();
        for (int i = 0; i < len; i++) {
            smsTemp = list.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgId", smsTemp.getMsgId());
            jsonObject.put("operCode", OPER_ADD);
            jsonObject.put("msgContent", smsTemp.getMsgContent());
            jsonObject.put("msgSendTime", smsTemp.getMsgSendTime());
            jsonObject.put("msgStatus", smsTemp.getMsgStatus());
            jsonObject.put("msgType", smsTemp.getMsgType());
            jsonObject.put("contentType", smsTemp.getContentType());
            jsonObject.put("fileName", smsTemp.getFileName());
            jsonObject.put("fileSize", smsTemp.getFileSize());
            jsonObject.put("voiceTimeLength", smsTemp.getVoiceTimeLength());
            jsonObject.put("smallCompressedId", smsTemp.getSmallCompressedId());
            JSONArray otherSideNumber = new JSONArray();
            // otherSideNumber is always sent as a one-element array holding the entity's single
            // mobiles value.
            otherSideNumber.add(smsTemp.getMobiles());
            jsonObject.put("otherSideNumber", otherSideNumber);
            msgList.add(jsonObject);
        }

        JsonResponse response = RequestHelper.requestSyncJson(
                MmsAction.SYNC_MSG_LIST,
                new KeyValuePair[]{
                        new KeyValuePair("appToken", appToken),
                        new KeyValuePair("msgList", msgList)});

        if(response.isSuccess()){
            // Pairs are saved only after the whole batch succeeds, so a failed upload leaves no
            // local record that the cloud has these messages.
            for (int i = 0; i < len; i++) {
                smsTemp = list.get(i);
                SmsSynDao.saveOrUpdate(new SmsSynDto(smsTemp.getSmsId(),smsTemp.getMsgId()));
            }
            return  true;
        }
        return  false;
    }


    /**
     * Sends delete records for the given msgIds in batches of 50; e.g. 120 ids become requests of
     * 50, 50 and 20. Empty or null input, or a missing app token, returns without any request.
     */
    public static void deleteSmsFromCloud(JSONArray delMsgIds){

        if (delMsgIds == null || delMsgIds.isEmpty()) {
            return;
        }

        String appToken = UserSession.getAppToken();
        if (TextUtils.isEmpty(appToken)) {
            return;
        }

        List<JSONArray> partition = partitionJsonArray(delMsgIds, 50);
        for (JSONArray delMsgIdsTemp : partition) {
            JSONArray msgList = new JSONArray();
            JsonResponse response;
            String delMsgIdTemp;
            JSONObject jsonObject;

            // A delete record carries only msgId and operCode; every other field is filled with an
            // empty string, an empty array or 0 so each entry has the same fields as an add
            // record.
            for (int i = 0; i < delMsgIdsTemp.size(); i++) {
                delMsgIdTemp = delMsgIdsTemp.getString(i);
                jsonObject = new JSONObject();
                jsonObject.put("msgId", delMsgIdTemp);
                jsonObject.put("operCode", OPER_DELETE);
                jsonObject.put("otherSideNumber", new JSONArray());
                jsonObject.put("msgContent", "");
                jsonObject.put("msgSendTime", "");
                jsonObject.put("msgStatus", 0);
                jsonObject.put("msgType", 0);
                jsonObject.put("contentType", 0);
                jsonObject.put("fileName", "");
                jsonObject.put("fileSize", 0);
                jsonObject.put("voiceTimeLength", 0);
                jsonObject.put("smallCompressedId", "");
                msgList.add(jsonObject);
            }

            response = RequestHelper.requestSyncJson(
                    MmsAction.SYNC_MSG_LIST,
                    new KeyValuePair[]{
                            new KeyValuePair("appToken", appToken),
                            new KeyValuePair("msgList", msgList)});

            // Only a batch that succeeds is acknowledged and has its local sync pairs removed; a
            // failed batch is logged, its pairs stay, and the loop goes on to the next batch.
            if (response.isSuccess()) {
                LogUtil.i("cloudDelSms msgId : " + delMsgIds.toString());
                // 回执已同步
                receiptSyncSms(delMsgIdsTemp);
                // 从数据库中删除同步记录
                SmsSynDao.delBySmsMsgIdArray(delMsgIdsTemp);
            } else {
                LogUtil.e("del sms from server is error code : " + response.getCode() + " msg :" + response.getJson());
            }
        }
    }


    /**
     * Tells the cloud these msgIds have been handled. A null or empty array, or a missing token,
     * sends nothing; a failed response is only logged, so callers never learn of it.
     */
    public static void receiptSyncSms(JSONArray syncedMsgIds){
        if(syncedMsgIds == null || syncedMsgIds.isEmpty())
            return;

        String appToken = UserSession.getAppToken();
        if(TextUtils.isEmpty(appToken)){
            return;
        }

        JsonResponse response = RequestHelper.requestSyncJson(
                MmsAction.RECEIPT_SYNC_MSGS,
                new KeyValuePair[]{
                        new KeyValuePair("appToken", appToken),
                        new KeyValuePair("msgIds", syncedMsgIds)});

        if (!response.isSuccess()) {
            LogUtil.e("receipt syn sms is error code : " + response.getCode() + " msg :" + response.getJson());
        }

    }


    /**
     * Downloads the full records for one batch of msgIds. On success the ids are acknowledged
     * before the msgs field is parsed, so the receipt is sent even if nothing in the result is
     * applied locally. Returns null for empty input, a missing token or a failed request.
     */
    private static List<SynMmsSmsEntity> fetchSmsFromCloud(boolean isFirstAsyn,JSONArray msgIds){
        if(msgIds == null || msgIds.isEmpty())
            return null;

        String appToken = UserSession.getAppToken();
        if(TextUtils.isEmpty(appToken)){
            return null;
        }

        JsonResponse response = RequestHelper.requestSyncJson(
                MmsAction.GET_SYNC_MSGS,
                new KeyValuePair[]{
                        new KeyValuePair("appToken",appToken),
                        new KeyValuePair("firstSyncFlag", isFirstAsyn ? "1" : "0"),
                        new KeyValuePair("msgIds",msgIds)});

        if(response.isSuccess()){
            receiptSyncSms(msgIds);
            return JSON.parseArray(response.getString("msgs"),SynMmsSmsEntity.class);
        } else {
            LogUtil.e("receipt syn sms is error code : " + response.getCode() + " msg :" + response.getJson());
        }

        return null;
    }



    /**
     * Looks up the _id of a stored SMS whose address, body and date all match exactly; returns -1
     * when no row matches or the query throws, and takes the first row if several match.
     */
    private static int querySmsIdByContent(String address,String body,long date){
        ContentResolver contentResolver =  x.app().getContentResolver();
        Cursor cursor = null;
        int smsId = -1;
        try{
            cursor = contentResolver.query(Telephony.Sms.CONTENT_URI,
                    new String[]{Telephony.Sms._ID},
                    "address =? AND body =? AND date =? ", new String[]{address,body,String.valueOf(date)}, null);
            if(cursor != null && cursor.moveToFirst()){
                smsId = cursor.getInt(0);
            }
        }catch (Exception e){
            LogUtil.e("", e);
        }finally {
            IOUtil.closeQuietly(cursor);
        }

        return smsId;
    }

    /**
     * date 和 service_center、address、body 等条件来判断短信存在与否
     * @param smsTemp 同步记录
     */
    private static int querySmsIdByEntity(SynMmsSmsEntity smsTemp) {
        int result = -1;
        ContentResolver contentResolver =  x.app().getContentResolver();
        // Only the first number is used; syncFromCloud skips records whose list is null or empty
        // before calling here.
        String address = ContactSync.removeSpaces(smsTemp.getOtherSideNumber().get(0));
        StringBuilder selection = new StringBuilder(); // 待返回的 SQL 语句where
        List<String> selectionArgs = new ArrayList<>();

        selection.append(Telephony.Sms.ADDRESS + " = ?");
        selectionArgs.add(address);
        selection.append(" AND ");
        selection.append(Telephony.Sms.DATE + " = ?");
        selectionArgs.add(String.valueOf(smsTemp.getMsgSendTime()));

        byte msgType = StringUtils.parseByte(smsTemp.getMsgType(), (byte) 0);
        byte contentType = smsTemp.getContentType();
        switch (msgType) {
            case 1:
                if (contentType != 1) {
                    selection.append(" AND ");
                    selection.append(Telephony.Sms.SERVICE_CENTER).append(" = ? ");
                    selectionArgs.add(smsTemp.getMsgId());
                } else {
                    selection.append(" AND ");
                    selection.append(Telephony.Sms.BODY).append(" = ? ");
                    selectionArgs.add(smsTemp.getMsgContent());
                }
                break;
            case 3:
                selection.append(" AND ");
                selection.append(Telephony.Sms.SERVICE_CENTER);
                selection.append(" = ? ");
                selectionArgs.add(smsTemp.getMsgId());
                break;

            default:
                return result;
        }

        Cursor cursor = null;
        try{
            cursor = contentResolver.query(Telephony.Sms.CONTENT_URI,
                    new String[]{Telephony.Sms._ID},
                    selection.toString(), selectionArgs.toArray(new String[0]), null);
            if(cursor != null && cursor.moveToFirst()){
                result = cursor.getInt(0);
            }
        }catch (Exception e){
            LogUtil.e("", e);
        }finally {
            IOUtil.closeQuietly(cursor);
        }

        return  result;
    }

    /**
     * 同步云端短信
     */
    public static void syncFromCloud(boolean isFirstAsyn){

        // 获取云端短信ID
        JSONArray unSyncMsgIds = fetchUnSyncMsgIds(isFirstAsyn);
        // A failed request and an empty list both end the sync here, with nothing changed locally.
        if (unSyncMsgIds == null || unSyncMsgIds.isEmpty())
            return;

        // 按50个为一组循环操作
        List<JSONArray> partition = partitionJsonArray(unSyncMsgIds, 50);
        // Each batch of up to 50 ids is fetched, applied and has its deletions carried out before
        // the next batch is requested.
        for (JSONArray jsonArray : partition) {

            SynMmsSmsEntity smsSynTemp;
            List<Integer> delSmsIds = new ArrayList<>();
            // 根据消息ID和在线同步标识，从云端获取要已同步的数据
            List<SynMmsSmsEntity> synList = fetchSmsFromCloud(isFirstAsyn, jsonArray);
            // A failed fetch gives null and counts as zero records, so that batch is skipped and
            // the loop moves on.
            int synListLen = synList == null ? 0 : synList.size();
            // 遍历
            for (int i = 0; i < synListLen; i++) {
                smsSynTemp = synList.get(i);
                List<String> otherSideNumbers = smsSynTemp.getOtherSideNumber();
                if (otherSideNumbers == null || otherSideNumbers.isEmpty())
                    continue;

                // 查询本地短信ID
                int smsId = querySmsIdByEntity(smsSynTemp);
                String operType = smsSynTemp.getOperCode();
                // Only two cases act: a delete for a message that exists locally, and an add for
                // one that does not. A delete for a missing message or an add for one already
                // present is ignored, so repeating a record changes nothing.
                if (smsId > 0 && OPER_DELETE.equals(operType)) { //本地存在，并且操作是删除操作
                    // 在本地数据库表中删除
                    delSmsIds.add(smsId);
                } else if (smsId <= 0 && OPER_ADD.equals(operType)) {
                    // 不存在，则要进行恢复
                    insertSmsFromCloud(smsSynTemp);
                }
            }
            // 删除短信
            SmsDbHelper.deleteSmsByIds(delSmsIds);
            // The list is rebuilt at the top of each batch anyway; clearing it after the delete
            // keeps one batch's ids from reaching the next.
            delSmsIds.clear();
        }
    }

    /**
     * 将云端的数据插入到本地，并更新同步表
     */
    private static void insertSmsFromCloud(SynMmsSmsEntity synMmsSms){
        // Writes one local SMS per number in the record, then saves a pair of the new row's _id
        // and the msgId read back from its service_center column.
        List<String> numbers = synMmsSms.getOtherSideNumber();
        Uri uri;

        if (numbers == null || numbers.isEmpty())
            return;

        for (String number : numbers) {
            // 存入到本地短信数据库
            uri = saveSmsLocally(number, synMmsSms);
            // A null uri skips that number; no pair is recorded for it.
            if (uri == null)
                continue;

            Cursor cursor = null;
            try{
                cursor = x.app().getContentResolver().query(uri,
                        new String[]{"_id", Telephony.Sms.SERVICE_CENTER}, null, null, null);
                if(cursor != null && cursor.moveToFirst()){
                    // _id is read with getInt and widened to long, so ids above the int range
                    // would not survive this read.
                    long _id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String msgId = cursor.getString(cursor.getColumnIndex(Telephony.Sms.SERVICE_CENTER));
                    SmsSynDao.saveOrUpdate(new SmsSynDto(_id, msgId));
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                IOUtil.closeQuietly(cursor);
            }
        }
        // 处理同步记录表，本地数据库更新
        SmsSynDto lastSyn = SmsSynDao.findLastSyn();
        if(lastSyn != null){
            ConfigDao.save(LAST_SMS_ID_KEY, lastSyn.getId());
        }
    }

    /**
     * 存入到本地短信数据库
     */
    private static Uri saveSmsLocally(String num, SynMmsSmsEntity synMmsSms) {
        // 本地插入
        MmsSmsEntity mmsSmsEntity = new MmsSmsEntity();
        String msgContent = synMmsSms.getMsgContent();
        byte contentType = synMmsSms.getContentType(); // 短信内容类型
        // An unparsable msgType defaults to 3 here, unlike the 0 default in querySmsIdByEntity.
        byte msgTypeTemp2 = StringUtils.parseByte(synMmsSms.getMsgType(), (byte) 3);
        mmsSmsEntity.setMsgId(synMmsSms.getMsgId());
        mmsSmsEntity.setContentType(contentType);
        mmsSmsEntity.setMsgType(synMmsSms.getMsgType());
        mmsSmsEntity.setMsgStatus(synMmsSms.getMsgStatus());
        mmsSmsEntity.setMsgSendTime(synMmsSms.getMsgSendTime());
        mmsSmsEntity.setMobiles(num);
        // The local type comes from msgStatus through toSyncOperType, e.g. status 2 gives 1 and
        // status 1 or 3 gives 2.
        mmsSmsEntity.setType(toSyncOperType(synMmsSms.getMsgStatus()));// 消息状态
        mmsSmsEntity.setFileSize(synMmsSms.getFileSize());
        mmsSmsEntity.setFileName(synMmsSms.getFileName());
        mmsSmsEntity.setVoiceTimeLength(synMmsSms.getVoiceTimeLength());
        mmsSmsEntity.setSmallCompressedId(synMmsSms.getSmallCompressedId());
        mmsSmsEntity.setMsgContent(msgContent); // 默认内容
        // 是否是普通短信
        boolean isNormalSms = msgTypeTemp2 == 1 && contentType == 1;
        mmsSmsEntity.setSms(isNormalSms);

        // 消息内容非文本,对消息内容进行处理
        if(msgContent.startsWith("<msg><id>")){
            mmsSmsEntity.fillObject(msgContent);
        }

        // 存入到本地短信数据库
        Uri uri = SmsDbHelper.insertSmsAndGetUri(mmsSmsEntity);
        // The new row id is known only after insert, so the record is written twice: insert first,
        // then update with smsId set.
        long smsId = ContentUris.parseId(uri);
        mmsSmsEntity.setSmsId(smsId);
        SmsDbHelper.updateSmsRecord(mmsSmsEntity);

        // 带文件的消息
        if(contentType == 4 || contentType == 2){
            MsgFileHelper.downloadMsgFileDefault(mmsSmsEntity);
        }

        return uri;
    }

    /**
     * 同步本地数据到云端
     */
    public static void syncLocalDataToCloud(boolean isFirstAsy) {
        LogUtil.i(">>> 将本地数据同步到云端");
        List<SmsSynDto> allSynList = SmsSynDao.findAll(SmsSynDto.class);
        LogUtil.i(" allSynList : " + (allSynList == null ? "null" : allSynList.toString()));

        SmsCursor cursor = null;
        try {
            cursor = new SmsCursor();
            SmsSyncDiff smsSyncDiff = new SmsSyncDiff(allSynList, cursor, isFirstAsy);
            // The diff is computed from the pairs and cursor given to SmsSyncDiff, then its
            // updates go back into the same object, which is why its lists are read only after
            // this line.
            TaskExecutor.calculateDiff(smsSyncDiff).dispatchUpdatesTo(smsSyncDiff);
            // 添加到云端
            List<MmsSmsEntity> addList = smsSyncDiff.getEntities();
            LogUtil.i("=========addList : " + addList.toString());
            List<List<MmsSmsEntity>> partition = partitionList(addList, 50);
            int partitionLen = partition == null ? 0 : partition.size();
            // Each batch's upload result is ignored; a failed batch does not stop later batches or
            // the delete step.
            for (int i = 0; i < partitionLen; i++) {
                uploadSmsToCloud(partition.get(i));
            }

            // 从云端删除
            JSONArray delList = smsSyncDiff.getDeletedMsgIds();
            LogUtil.i("=========delArray : " + delList.toString());
            deleteSmsFromCloud(delList);
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
    }

    /**
     * Splits data into consecutive views of at most size items; e.g. 120 items with size 50 give
     * ranges [0,50), [50,100), [100,120). An empty list gives no pages; data must not be null. The
     * pages are subList views, so they reflect changes to the source list.
     */
    private static List<List<MmsSmsEntity>> partitionList(List<MmsSmsEntity> data,int size){
        List<List<MmsSmsEntity>> result = new ArrayList<>();
        int count = data.size();
        int pageCount = count % size == 0 ? count / size :  count / size + 1;
        int endIndex;
        for (int i= 1;i <= pageCount;i++){
            endIndex = i * size > count ? count : i * size;
            result.add(data.subList((i-1) * size,endIndex));
        }

        return result;
    }

    /**
     * Same paging as partitionList, but each page is a new JSONArray with its items copied in, so
     * pages stay unchanged if data changes later.
     */
    private static List<JSONArray> partitionJsonArray(JSONArray data, int size){
        List<JSONArray> result = new ArrayList<>();
        int count = data.size();
        int pageCount = count % size == 0 ? count / size :  count / size + 1;
        int endIndex;
        JSONArray temp;
        for (int i= 1;i <= pageCount;i++){
            endIndex = i * size > count ? count : i * size;
            temp = new JSONArray();
            for (int index = (i-1) * size;index < endIndex;index++){
                temp.add(data.get(index));
            }
            result.add(temp);
        }

        return result;
    }

    /**
     * Maps a cloud msgStatus to the local type value: 2 becomes 1, while 1, 3 and every other
     * value become 2.
     */
    private static int toSyncOperType(byte req) {
        switch (req) {
            case 1:
            case 3:
                return 2;
            case 2:
                return 1;
            default:
                return 2;
        }
    }


    /**
     * Uploads one entity as an add record and returns the raw response, or null when the token is
     * empty or the entity is null. Unlike uploadSmsToCloud it saves no sync pair, so the caller
     * must handle the result.
     */
    public static JsonResponse uploadSingleSms(MmsSmsEntity smsEntity){
        String appToken = UserSession.getAppToken();
        if(TextUtils.isEmpty(appToken) || smsEntity == null)
            return null;

        JSONArray msgList = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgId", smsEntity.getMsgId());
        jsonObject.put("operCode", OPER_ADD);
        jsonObject.put("msgContent", smsEntity.getMsgContent());
        jsonObject.put("msgSendTime", smsEntity.getMsgSendTime());
        jsonObject.put("msgStatus", smsEntity.getMsgStatus());
        jsonObject.put("msgType", smsEntity.getMsgType());
        jsonObject.put("contentType", smsEntity.getContentType());
        jsonObject.put("fileName", smsEntity.getFileName());
        jsonObject.put("fileSize", smsEntity.getFileSize());
        jsonObject.put("voiceTimeLength", smsEntity.getVoiceTimeLength());
        jsonObject.put("smallCompressedId", smsEntity.getSmallCompressedId());
        JSONArray otherSideNumber = new JSONArray();
        otherSideNumber.add(smsEntity.getMobiles());
        jsonObject.put("otherSideNumber", otherSideNumber);
        msgList.add(jsonObject);

        return RequestHelper.requestSyncJson(
                MmsAction.SYNC_MSG_LIST,
                new KeyValuePair[]{
                        new KeyValuePair("appToken", appToken),
                        new KeyValuePair("msgList", msgList)});
    }

    /**
     * 短信单纯的增删处理, 没有比对
     */
    public static void uploadLocalChanges(boolean isFirstAsy, boolean all) {
        LogUtil.i(">>> 将本地数据同步到云端");

        long lastSmsId;
        if (all) {
            // 删除所有的同步记录表，全同步
            SmsSynDao.delAll();
            // Starting from 0 means no message is skipped by id after a full reset.
            lastSmsId = 0L;
        } else {
            // 取上一次的短信ID
            lastSmsId = ConfigDao.getLong(LAST_SMS_ID_KEY, -1L);
        }

        // 处理新增
        List<SmsSynDto> synList = SmsSynDao.queryUpdateData();
        int notSynLen = synList == null ? 0 : synList.size();
        StringBuilder syndIds = new StringBuilder();
        // 如果有未同步的短信ID
        if (notSynLen > 0) {
            // Builds a fragment such as " OR _id in (7,9)" for ids 7 and 9; with no ids the
            // fragment stays empty and only lastSmsId limits the cursor.
            syndIds.append(" OR _id in (");
            for (int i = 0; i < notSynLen; i++) {
                SmsSynDto smsSynTemp = synList.get(i);
                if (i == 0) {
                    syndIds.append(smsSynTemp.getId());
                } else {
                    syndIds.append(",").append(smsSynTemp.getId());
                }
            }
            syndIds.append(")");
        }
        if (notSynLen > 0)
            LogUtil.i("synSmsFromLocal " + synList.toString());

        SmsCursor cursor = null;
        try{
            cursor = new SmsCursor(lastSmsId, syndIds.toString());
            // 判断Cursor中是否有数据
            if(cursor.moveToFirst()){
                List<MmsSmsEntity> smsList = new ArrayList<>();
                do {
                    MmsSmsEntity entity = cursor.toEntity(isFirstAsy);
                    // A null entity is skipped; in a do-while, continue still advances through the
                    // cursor's moveToNext check.
                    if(entity == null)
                        continue;

                    smsList.add(entity);
                    // A batch is sent once it passes 50 entries, i.e. at 51. On failure the list
                    // is kept and sent again with the next entity added, so a failed batch keeps
                    // growing until an upload succeeds.
                    if(smsList.size() > 50){
                        if(uploadSmsToCloud(smsList)){
                            smsList.clear();
                        }
                    }
                }while (cursor.moveToNext());

                // 批量短信同步
                if(uploadSmsToCloud(smsList))
                    smsList.clear();
            }
        }catch (Exception e){
            LogUtil.e("", e);
        }finally {
            IOUtil.closeQuietly(cursor);
        }

        // 处理已同步，但是当前没有的数据（删除操作的处理）
        List<SmsSynDto> delList = SmsSynDao.queryDelData();
        int delLen = delList == null ? 0 : delList.size();
        JSONArray delIds = new JSONArray();

        // 收集待删除的短信ID
        for (int i = 0; i < delLen; i++) {
            SmsSynDto smsSynTemp = delList.get(i);
            delIds.add(smsSynTemp.getMsgId());
        }
        if (delLen > 0)
            LogUtil.i("synSmsFromLocal " + delList.toString());

        // 从云端删除短信
        deleteSmsFromCloud(delIds);

        // 处理同步记录表，本地数据库更新
        SmsSynDto lastSyn = SmsSynDao.findLastSyn();
        if(lastSyn != null){
            ConfigDao.save(LAST_SMS_ID_KEY, lastSyn.getId());
        }
    }
}
