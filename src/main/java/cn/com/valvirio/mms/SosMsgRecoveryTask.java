/*
 * Background xUtils task that first recovers received SOS messages, then runs send-side recovery
 * for each id in a comma-separated string. Its success and error callbacks are empty, so failures
 * are silent.
 */
package cn.com.valvirio.mms;

import cn.com.valvirio.mms.database.dao.SaveMsgDao;

import org.xutils.common.task.AbsTask;

/**
 * 恢复SOS消息
 */

class SosMsgRecoveryTask extends AbsTask<Object> {

    final PushEventHandler owner;
    final String receivedMsgIds;

    SosMsgRecoveryTask(PushEventHandler owner, String receivedMsgIds) {
        this.owner = owner;
        this.receivedMsgIds = receivedMsgIds;
    }

    @Override
    protected Object doBackground() throws Throwable {
        // 接收消息恢复
        SaveMsgDao.sosReceiveMsgRecovery();
        // A string with no comma is passed whole as one id, including an empty string. For
        // example, "12,34" splits into "12" and "34", and each is recovered separately.
        if (!receivedMsgIds.contains(",")) {
            SaveMsgDao.sosSendMsgRecovery(receivedMsgIds);
        } else {
            String[] split = receivedMsgIds.split(",");
            for (int i = 0; i < split.length; i++) {
                SaveMsgDao.sosSendMsgRecovery(split[i]);
            }
        }

        return null;
    }

    @Override
    protected void onSuccess(Object result) {
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
