/*
 * Loads the rooms that the search screen matches against. It reads them from TalkieDao in the
 * background and appends them to activity.roomList on the main thread.
 */
package cn.com.valvirio.mms.atalkie;

import android.text.TextUtils;

import cn.com.valvirio.mms.database.dao.TalkieDao;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;

import java.util.List;

import org.xutils.common.task.AbsTask;

class SearchRoomLoadTask extends AbsTask<List<TalkieRoomDto>> {
    final TalkieSearchActivity activity;

    SearchRoomLoadTask(TalkieSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<TalkieRoomDto> doBackground() throws Throwable {
        return TalkieDao.findAllRooms(false);
    }

    @Override
    protected void onSuccess(List<TalkieRoomDto> result) {
        activity.roomList.addAll(result);
        String content = activity.searchBar.getText().toString().trim();
        // Text typed before loading finished was filtered against a room list that was still
        // empty, so it is filtered again once the rooms are in place.
        if (!TextUtils.isEmpty(content)) {
            if (activity.filter != null) {
                activity.filter.filter(content);
            }
        }
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
