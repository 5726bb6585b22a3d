/*
 * Loads all messages of the current room in the background and shows them in the message list with
 * a full refresh.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.database.dao.TalkieMsgDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;

import java.util.List;

import org.xutils.common.task.AbsTask;

class RoomMsgLoadTask extends AbsTask<List<TalkieRoomMsgDto>> {
    final TalkieRoomActivity activity;

    RoomMsgLoadTask(TalkieRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<TalkieRoomMsgDto> doBackground() {
        return TalkieMsgDao.findAllMsg(activity.roomInfo.getRoomId());
    }

    @Override
    protected void onSuccess(List<TalkieRoomMsgDto> result) {
        // A null result counts as zero messages, but the adapter is still given it. Scrolling
        // happens only when there is at least one message, and then goes to the last adapter
        // position, getItemCount() - 1.
        int num = result == null ? 0 : result.size();
        activity.msgAdapter.setData(result);
        activity.msgAdapter.notifyDataSetChanged();
        if (num > 0){
            activity.tipsRecycler.scrollToPosition(activity.msgAdapter.getItemCount()-1);
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
