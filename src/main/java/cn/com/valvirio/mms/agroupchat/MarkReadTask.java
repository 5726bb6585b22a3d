/*
 * Background task that marks the open room as read. doBackground calls ChatRoomDao.updAtRoomRemind
 * with false for the room and marks its unread messages read. onSuccess then sends event 200051.
 * onError is empty, so a failed update sends no event.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.task.AbsTask;

/**
 * description：设置已读信息
 */
class MarkReadTask extends AbsTask<Object> {

    final ChatSendActivity activity;

    MarkReadTask(ChatSendActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doBackground() {
        long roomId = activity.getRoomId();
        ChatRoomDao.updAtRoomRemind(roomId, false);
        ChatMsgDao.updUnReadMsgById(roomId);
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSuccess(Object param) {
        EventSender.send(200051);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
