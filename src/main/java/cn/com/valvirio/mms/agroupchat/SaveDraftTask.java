/*
 * Saves or updates one room's draft text in doBackground and, once that succeeds, posts event
 * 200005 with the value true. A failed save posts nothing. The room id and draft are fixed when
 * the task is built.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.task.AbsTask;

class SaveDraftTask extends AbsTask<Object> {
    final ChatSendActivity activity;
    final long roomId;
    final String draft;

    SaveDraftTask(ChatSendActivity activity, long roomId, String draft) {
        this.activity = activity;
        this.roomId = roomId;
        this.draft = draft;
    }

    @Override
    protected Object doBackground() {
        ChatRoomDao.saveOrUpdDraft(roomId, draft);
        return null;
    }

    @Override
    protected void onSuccess(Object o) {
        EventSender.send(200005, true);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
