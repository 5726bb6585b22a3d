/*
 * Background loader for `SelectGroupActivity`. It wraps every stored chat room in a
 * `SelectGroupEntity`, appends them to the activity's own `entities` list, and then hands that
 * same list to the adapter.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.SelectGroupEntity;

import java.util.List;

import org.xutils.common.task.AbsTask;

class SelectGroupLoadTask extends AbsTask<List<SelectGroupEntity>> {
    final SelectGroupActivity activity;
    private List<ChatRoomDto> chatRooms;

    SelectGroupLoadTask(SelectGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<SelectGroupEntity> doBackground() throws Throwable {
        chatRooms = ChatRoomDao.findAllChatRoom();
        // A null room list is treated as empty, so nothing is added.
        int length = chatRooms == null ? 0 : chatRooms.size();
        for (int i = 0; i < length; i++) {
            SelectGroupEntity entity = new SelectGroupEntity();
            entity.setChatRoom(chatRooms.get(i));
            // Entries are appended to whatever `activity.entities` already holds, and the returned
            // object is that list, not a copy.
            activity.entities.add(entity);
        }
        return activity.entities;
    }

    @Override
    protected void onSuccess(List<SelectGroupEntity> result) {
        activity.adapter.setData(result);
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
