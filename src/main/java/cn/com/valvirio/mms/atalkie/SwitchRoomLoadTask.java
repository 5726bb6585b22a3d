/*
 * Loads the room list for the switch-room screen. The background step stamps the given room's
 * update time with the current time and saves it before reading the list from findAllInRooms.
 * onSuccess gives the list to the adapter and refreshes all rows.
 */
package cn.com.valvirio.mms.atalkie;

import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import java.util.List;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.LogUtil;

class SwitchRoomLoadTask extends AbsTask<List<TalkieRoomDto>> {
    final SwitchTalkieRoomActivity activity;
    final long roomId;

    SwitchRoomLoadTask(SwitchTalkieRoomActivity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    protected List<TalkieRoomDto> doBackground() throws Throwable {
        LogUtil.d("Load talkie room list data.");
        TalkieRoomDto room = TalkieDao.getRoom(roomId);
        // An unknown room id stops before any write, and null is handed to the adapter as its
        // data.
        if (room == null) {
            return null;
        }
        room.setUpdateTime(System.currentTimeMillis());
        TalkieDao.update(room);
        return TalkieDao.findAllInRooms();
    }

    @Override
    protected void onSuccess(List<TalkieRoomDto> result) {
        activity.adapter.setData(result);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
