/*
 * Builds the group-chat search entries in doBackground. For each stored room it creates a
 * SearchEntity holding the room and the member names the activity builds for it. It appends each
 * entry to the activity's allEntity list, which ChatSearchFilter later scans. The success and
 * error callbacks do nothing.
 */
package cn.com.valvirio.mms.agroupchat;

import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.SearchEntity;

import java.util.List;

import org.xutils.common.task.AbsTask;

/**
 * 后台线程加载群聊数据
 *
 */

class ChatRoomSearchTask extends AbsTask<List< SearchEntity>> {
    final SearchActivity activity;
    private List<ChatRoomDto> chatRooms ;

    ChatRoomSearchTask (SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<SearchEntity> doBackground() throws Throwable {
        this.chatRooms = ChatRoomDao.findAllChatRoom();
        // A null result from the DAO counts as zero rooms, so the loop is skipped and allEntity is
        // returned as it was.
        int roomSize = chatRooms == null ? 0 : chatRooms.size();
        for (int i = 0; i < roomSize; i++) {
            SearchEntity chatRoomEntity = new SearchEntity();
            ChatRoomDto chatRoom = chatRooms.get(i);
            chatRoomEntity.setChatRoomInfo(chatRoom);
            //追加信息的构建
            chatRoomEntity.setIncludeName(activity.buildMemberNames(chatRoom.getId()));
            activity.allEntity.add(chatRoomEntity);
        }
        return activity.allEntity;
    }

    @Override
    protected void onSuccess(List<SearchEntity> searchEntities) {
    }

    @Override
    protected void onError(Throwable ex, boolean isCallbackError) {
    }
}
