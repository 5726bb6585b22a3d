/*
 * Sends an outgoing message through the VMessage server when the user is logged in and the vmsg
 * flag in UserSession is on. A limited set of error codes is retried; otherwise the message goes
 * to SmsDbHelper's fallback or send-service paths. Each server reply may carry a vFlag that
 * updates the recipient's contact records. On success the record is marked sent, a sync entry
 * links the local SMS id to the message id, and the SOS record is updated.
 */
package cn.com.valvirio.mms.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dao.SaveMsgDao;
import cn.com.valvirio.mms.database.dao.SmsSynDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.SmsSynDto;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.SmsDbHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.NetworkUtil;
import cn.com.valvirio.mms.utils.StringUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class SendVmsgService extends IntentService {

    public SendVmsgService() {
        super("SendVmsgService");
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent == null) return;

        final MmsSmsEntity entity = (MmsSmsEntity) intent.getSerializableExtra("sms_mms");
        if(entity == null) {
            LogUtil.w("Send sms fail. message entity is null.");
            return;
        }

        entity.setSms(false);
        String mobiles = entity.getMobiles();

        //VMsg登录的用户，并且开启了V智能开关
        if (UserSession.isLoggedIn() && UserSession.isVmsgFlag()) {
            //0.网络异常 1.mobiles发送多个号码
            if (!NetworkUtil.isNetworkAvailable() || mobiles.contains(",")) {
                SmsDbHelper.sendWithFallback(entity);
                return;
            }
            //发送失败且错误码可重试时，等待5S后再次发送，最多发送3次
            StringSparseSet stringSparseSet = null;
            int i = 0;
            String smallCompressedId;
            String errorCode;
            boolean retry;
            // At most 3 attempts, with a 5 s wait before each retry; for example, replies 901, 901
            // and then 0 give three attempts, 10 s of waiting and a success.
            do {
                if (i > 0) {
                    LogUtil.e("wait 5s and send recently");
                    MmsUtils.sleep(5000);
                }
                JsonResponse response = VMessageHelper.sendVMessage(entity);
                // A missing or unparseable vFlag becomes -1 and skips the contact update.
                byte vFlag = StringUtils.parseByte(response.getString("vFlag"), (byte) -1);
                if (vFlag != -1) {
                    updateVUserFlag(entity, vFlag);
                }
                smallCompressedId = response.getString("smallCompressedId");
                errorCode = response.getCode();
                i++;
                retry = false;
                // "0" is success; the set of retryable codes is built on the first failure of this
                // intent and reused for the later attempts.
                if (!"0".equals(errorCode)) {
                    if (stringSparseSet == null) {
                        stringSparseSet = new StringSparseSet();
                        stringSparseSet.add(String.valueOf(901));
                        stringSparseSet.add(String.valueOf(903));
                        stringSparseSet.add(String.valueOf(-1000));
                        stringSparseSet.add(String.valueOf(40011012));
                    }
                    retry = stringSparseSet.contains(errorCode);
                    //紧急呼叫应用发送的消息遇到40011012时不再重试
                    String appPackageName = entity.getAppPackageName();
                    // Messages from the emergency app are not retried on 40011012, even though
                    // that code is in the retry set.
                    if ("com.android.emergency".equals(appPackageName) && String.valueOf(40011012).equals(errorCode)) {
                        retry = false;
                    }
                }
            } while (retry && i < 3);

            //表示vmsg发送成功
            if ("0".equals(errorCode)) {
                entity.setSmallCompressedId(smallCompressedId);
                entity.setMsgStatus((byte) 1);
                SmsDbHelper.updateSmsRecord(entity);
                // The sync entry is written only for a positive local SMS id.
                if(entity.getSmsId() > 0) {
                    SmsSynDao.saveOrUpdate(new SmsSynDto(entity.getSmsId(), entity.getMsgId()));
                }
                LogUtil.i("Vmg发送成功");
                //更新SOS短信的状态
                SaveMsgDao.updSosMsg(entity, 0);
            } else {

                LogUtil.e("VMessage发送失败, 错误原因 ： " + ErrorCodes.getMessage(errorCode));

                SmsDbHelper.sendWithFallback(entity);
            }
        } else {
            // When the user is not logged in or the flag is off, the message goes straight to the
            // normal send service.
            SmsDbHelper.startSendService(entity);
        }
    }

    /**
     * 根据服务器返回的vFlag更新数据库中联系人的用户标记
     *
     * @param m
     * @param vFlag        from server
     */
    private void updateVUserFlag(MmsSmsEntity m, byte vFlag) {
        // Only 0 and 1 are accepted: a vFlag of 1 stores 2 in the contact, and a vFlag of 0 stores
        // 1.
        if (vFlag == 1 || vFlag == 0) {
            String[] mobileArr = m.getMobileArr();
            if (mobileArr != null && mobileArr.length > 0) {
                // Only the first recipient's number is looked up.
                String mobile = mobileArr[0];
                byte new_v_msg_user_flag = vFlag == 1 ? (byte) 2 : (byte) 1;
                List<ContactsDto> contactsDatas = ContactsDao.findByNumber(mobile);
                if(contactsDatas != null && contactsDatas.size() > 0) {
                    ContactsDto contactsData = contactsDatas.get(0);
                    // The decision is taken from the first matching contact: update when its
                    // stored value is 0, or when the server says 1 and isValvirioUser() returns
                    // false.
                    boolean needUpdate = contactsData.getV_msg_user() == 0
                            || (!contactsData.isValvirioUser() && vFlag == 1);
                    if (needUpdate) {
                        byte v_msg_user_flag_new = new_v_msg_user_flag;
                        // All contacts matching the number get the new value and are saved in one
                        // update call.
                        for (ContactsDto data : contactsDatas) {
                            data.setV_msg_user(v_msg_user_flag_new);
                        }
                        ContactsDao.update(contactsDatas);
                    }
                } else {
                    LogUtil.w("Handle v user fail. not found contacts with mobile = " + mobile);
                }
            } else {
                LogUtil.e("Handle v user fail. mobile is null.");
            }
        } else {
            LogUtil.e("Server returned vFlag is undefined. vFlag = " + vFlag);
        }
    }

}
