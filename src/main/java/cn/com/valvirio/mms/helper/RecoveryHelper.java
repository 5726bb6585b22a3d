/*
 * Merges backed-up rooms, messages, blacklist entries and intercepted SMS into the local database
 * through the DAO classes. Each method treats null or empty input as nothing to do and never
 * replaces a local record that already matches: rooms, messages and intercepted SMS are matched by
 * id, and blacklist entries by phone number. filterExistingRooms only selects, while the restore
 * methods write through saveOrUpdate.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ChatMsgDao;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.InterceptDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.InterceptSmsDto;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class RecoveryHelper {
    /**
     * 过滤存在聊天室
     *
     * @param backups
     * @return 本地存在的聊天室
     */
    public static List<ChatRoomDto> filterExistingRooms(List<ChatRoomDto> backups) {
        // Returns null, not an empty list, when there are no backups or no local rooms. Otherwise
        // it keeps the backup rooms whose id equals some local room's id, in backup order: backups
        // 1, 2, 3 against local rooms 2, 3, 4 give rooms 2 and 3.
        int backupRoomSize = backups != null && backups.size() > 0 ? backups.size() : 0;
        if (backupRoomSize <= 0) {
            return null;
        }
        List<ChatRoomDto> localRooms = ChatRoomDao.findAllChatRoom();
        int localRoomSize = localRooms != null && localRooms.size() > 0 ? localRooms.size() : 0;
        if (localRoomSize <= 0) {
            return null;
        }
        List<ChatRoomDto> recoveryRooms = new ArrayList<>();
        ChatRoomDto localRoom, backupRoom;
        boolean shouldBackup;
        for (int i = 0; i < backupRoomSize; i++) {
            backupRoom = backups.get(i);
            shouldBackup = false;
            for (int j = 0; j < localRoomSize; j++) {
                localRoom = localRooms.get(j);
                if (backupRoom.getId() == localRoom.getId()) {
                    shouldBackup = true;
                    break;
                }
            }
            if (shouldBackup) {
                recoveryRooms.add(backupRoom);
            }
        }
        return recoveryRooms;
    }

    /**
     * 处理只能恢复，存在聊天室消息
     * <p>
     * 保存或更新
     */
    public static void restoreChatMsgs(List<ChatMsgDto> recoveryMsgs) {
        // Returns without writing anything when either the messages or the local room list is
        // empty.
        int size = recoveryMsgs != null && recoveryMsgs.size() > 0 ? recoveryMsgs.size() : 0;
        if (size <= 0) {
            return;
        }
        final List<ChatRoomDto> rooms = ChatRoomDao.findAllChatRoom();
        size = rooms != null && rooms.size() > 0 ? rooms.size() : 0;
        if (size <= 0) {
            return;
        }
        for (ChatRoomDto room : rooms) {
            final String backKey = "backup_" + room.getId();
        }
        // Messages already stored under the same id are skipped, so existing local copies are
        // never overwritten.
        for (ChatMsgDto msg : recoveryMsgs) {
            //用msgId 查询消息，是否存在。
            if (ChatMsgDao.msgIsExist(msg.getId())) {
                continue;
            }
            //消息不存在，则插入，
            ChatMsgDao.saveOrUpdate(msg);
        }
    }

    /**
     * 恢复黑名单
     *
     * @param recoveryLists
     */
    public static void restoreBlacklist(List<BlacklistDto> recoveryLists) {
        int recoverySize = recoveryLists != null && recoveryLists.size() > 0 ? recoveryLists.size() : 0;
        if (recoverySize <= 0) {
            LogUtil.d("recovery blacklist is null.");
            return;
        }
        // Entries are compared by calling equals on the recovery entry's blackPhone, so every
        // recovery entry needs a non-null phone once any local entries exist.
        final List<BlacklistDto> localBlacks = BlacklistDao.findAll(BlacklistDto.class);
        int localSize = localBlacks != null && localBlacks.size() > 0 ? localBlacks.size() : 0;
        // An empty local blacklist means every recovery entry is restored directly.
        if (localSize <= 0) {
            LogUtil.d("local blacklist is null.");
            BlacklistDao.saveOrUpdate(recoveryLists);
            return;
        }
        //过滤去重后的黑名单
        List<BlacklistDto> recoveryBacks = new ArrayList<>();
        BlacklistDto recoveryBack, localBack;
        boolean shouldBackup;
        // Keeps only the recovery entries whose phone is absent locally: recovering 111 and 222
        // over a local 222 saves only 111.
        for (int i = 0; i < recoverySize; i++) {
            recoveryBack = recoveryLists.get(i);
            shouldBackup = true;
            //本地黑名单中，没有这个黑名单号码。则进行恢复操作
            for (int j = 0; j < localSize; j++) {
                localBack = localBlacks.get(j);
                //过滤出不存在的
                if (recoveryBack.getBlackPhone().equals(localBack.getBlackPhone())) {
                    shouldBackup = false;
                    break;
                }
            }
            if (shouldBackup) {
                recoveryBacks.add(recoveryBack);
            }
        }
        // Skips the DAO call when every recovered number already exists locally.
        if (recoveryBacks.size() <= 0) {
            return;
        }
        BlacklistDao.saveOrUpdate(recoveryBacks);
    }

    /**
     * 恢复拦截短信
     *
     * @param recoveryLists
     */
    public static void restoreInterceptSms(List<InterceptSmsDto> recoveryLists) {
        int recoverySize = recoveryLists != null && recoveryLists.size() > 0 ? recoveryLists.size() : 0;
        if (recoverySize <= 0) {
            LogUtil.i("recoverySize is null. And need recovery intercept sms is NUll");
            return;
        }
        //处理可恢复的拦截短信
        for (InterceptSmsDto interceptionDto : recoveryLists) {
            // Intercepted SMS already present under the same id are left as they are, and the rest
            // are saved one at a time.
            if (InterceptDao.isExistById(interceptionDto.getId())) {
                continue;
            }
            InterceptDao.saveOrUpdate(interceptionDto);
        }
    }

}
