/*
 * Reads and writes the walkie-talkie tables through the DBHelper helpers: rooms, their members,
 * and the friend call records. A room counts as live only while owner_phone is above zero, so
 * getRoom and the room lists skip rows that delRoomLogic has zeroed, while delRoom removes the row
 * outright. Every member query filters on room_id and differs only in which flags it tests and how
 * it sorts. changeHost ties the tables together: it updates the room's owner fields, moves the
 * host flag between member rows and writes a message through TalkieMsgDao. Call records are
 * counted per room and read back with a joined raw query.
 */
package cn.com.valvirio.mms.database.dao;

import android.database.Cursor;
import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.DBHelper;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomDto;
import cn.com.valvirio.mms.database.dto.TalkieRoomMsgDto;
import cn.com.valvirio.mms.helper.NotificationHelper;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

/**
 *
 * describe：对讲
 */
public class TalkieDao extends DBHelper {
    /**
     * Synchronized so that two merges going through this method for the same room and phone cannot
     * both find no row and both insert. An existing row keeps its own values and takes the
     * incoming nickname or head file id only where its own is empty. For example, a stored member
     * with no nickname picks up the new one, while one that already has a nickname keeps it. No
     * other fields of model are copied onto an existing row.
     */
    public static synchronized void saveOrMergeMember(TalkieMemberDto model) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", model.getRoomId());
        builder.and("phone", "=", model.getPhone());
        TalkieMemberDto dto = findFirst(TalkieMemberDto.class, builder);
        if (dto != null) {
            if (TextUtils.isEmpty(dto.getNickname())) {
                dto.setNickname(model.getNickname());
            }
            if (TextUtils.isEmpty(dto.getHeadFileId())) {
                dto.setHeadFileId(model.getHeadFileId());
            }
            update(dto);
        } else {
            saveOrUpdate(model);
        }
    }

    public static TalkieRoomDto getRoom(long roomId) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        // An owner_phone of 0 marks a room that delRoomLogic has retired, so such rows are never
        // returned here.
        builder.and("owner_phone", ">", 0);
        return findFirst(TalkieRoomDto.class, builder);
    }

    /**
     * Soft delete: zeroing owner_phone hides the room from getRoom and the room lists but keeps
     * the row and its members, and only that one column is written.
     */
    public static void delRoomLogic(long roomId) {
        TalkieRoomDto room = getRoom(roomId);
        if (room != null) {
            room.setOwnerPhone(0);
            update(room, "owner_phone");
        }
    }

    /**
     * Removes the room row itself and clears its notification; member rows and messages remain
     * until delAllMembers and TalkieMsgDao.delAllMsgByRoom are called.
     */
    public static void delRoom(long roomId) {
        delete(TalkieRoomDto.class, roomId);
        NotificationHelper.cancelNotification(2, roomId);
    }

    public static void delAllMembers(long roomId) {
        delete(TalkieMemberDto.class, WhereBuilder.b("room_id", "=", roomId));
    }

    public static void delMembers(long roomId, String... phones) {
        // A null array deletes nothing; one phone uses an equality test and several use an IN
        // clause.
        if (phones == null) {
            return;
        }
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        if (phones.length == 1) {
            builder.and("phone", "=", phones[0]);
        } else {
            builder.and("phone", "IN", phones);
        }
        delete(TalkieMemberDto.class, builder);
    }

    /**
     * Lists live rooms, keeping only type 1 rooms when isSpecial is false, sorted by type
     * ascending and then newest update_time first. Returns null when the selector is unavailable
     * or the query throws, so callers must handle null as well as an empty list.
     */
    public static List<TalkieRoomDto> findAllRooms(boolean isSpecial) {
        try {
            Selector<TalkieRoomDto> selector = selector(TalkieRoomDto.class);
            if (selector != null) {
                selector.where("owner_phone", ">", 0);
                if (!isSpecial) {
                    selector.and("type", "=", (byte) 1);
                }
                selector.orderBy("type");
                selector.orderBy("update_time", true);
                return selector.findAll();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    /**
     * Live type 1 rooms, busiest first by online_number and then newest update_time first; returns
     * null on failure as findAllRooms does.
     */
    public static List<TalkieRoomDto> findAllInRooms() {
        try {
            Selector<TalkieRoomDto> selector = selector(TalkieRoomDto.class);
            if (selector != null) {
                selector.where("owner_phone", ">", 0);
                selector.and("type", "=", (byte) 1);
                selector.orderBy("type");
                selector.orderBy("online_number", true);
                selector.orderBy("update_time", true);
                return selector.findAll();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    /**
     * Unlike the selector queries, this one does not test owner_phone, so soft-deleted type 1
     * rooms are included.
     */
    public static List<TalkieRoomDto> findRoomsOrderById() {
        return DBHelper.findAll(TalkieRoomDto.class, WhereBuilder.b("type", "=", (byte) 1), "room_id", false);
    }

    /**
     * Counts type 0 rooms by loading the rows, with no owner_phone filter; a null result counts as
     * 0.
     */
    public static int getInviteCount() {
        List<TalkieRoomDto> rooms = DBHelper.findAll(TalkieRoomDto.class, WhereBuilder.b("type", "=", (byte) 0), "room_id", false);
        return rooms != null ? rooms.size() : 0;
    }

    /**
     * Members currently in the room, with the host row first and then by into_time ascending, so
     * the earliest arrivals come first. Returns null on failure.
     */
    public static List<TalkieMemberDto> findOnLineMembers(long roomId) {
        try {
            Selector<TalkieMemberDto> selector = selector(TalkieMemberDto.class);
            if (selector != null) {
                selector.where("room_id", "=", roomId);
                selector.and("is_in_room", "=", true);
                selector.orderBy("host", true);
                selector.orderBy("into_time", false);
                return selector.findAll();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    /**
     * Uses the same filter as findOnLineMembers, but after the host the rows are sorted by phone.
     */
    public static List<TalkieMemberDto> findOnLineMembersByPhone(long roomId) {
        try {
            Selector<TalkieMemberDto> selector = selector(TalkieMemberDto.class);
            if (selector != null) {
                selector.where("room_id", "=", roomId);
                selector.and("is_in_room", "=", true);
                selector.orderBy("host", true);
                selector.orderBy("phone");
                return selector.findAll();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    /**
     * Members not in the room, sorted the same way as findOnLineMembers.
     */
    public static List<TalkieMemberDto> findOfflineMembers(long roomId) {
        try {
            Selector<TalkieMemberDto> selector = selector(TalkieMemberDto.class);
            if (selector != null) {
                selector.where("room_id", "=", roomId);
                selector.and("is_in_room", "=", false);
                selector.orderBy("host", true);
                selector.orderBy("into_time", false);
                return selector.findAll();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static List<TalkieMemberDto> findMembersOrderByPhone(long roomId) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        builder.and("host", "=", false);//不含房主
        return DBHelper.findAll(TalkieMemberDto.class, builder, "phone", false);
    }

    /**
     * 查找成员列表，按照手机号排序
     *
     * @param roomId
     * @return
     */
    public static List<TalkieMemberDto> findMembersByRoomId(long roomId) {
        return DBHelper.findAll(TalkieMemberDto.class, WhereBuilder.b("room_id", "=", roomId), "phone", false);
    }

    /**
     * When isInRoom is false the host row is left out; when it is true the host is included. A
     * single ignored id becomes a plain != test, while two or more are wrapped as AND NOT (_id IN
     * ...); a null or empty ignoreIds adds no exclusion.
     */
    public static List<TalkieMemberDto> findMembers(long roomId, long[] ignoreIds, boolean isInRoom) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        if (!isInRoom) {
            builder.and("host", "=", false);
        }
        if (ignoreIds != null && ignoreIds.length == 1) {
            builder.and("_id", "!=", ignoreIds[0]);
        } else if (ignoreIds != null && ignoreIds.length > 1) {
            builder.expr("AND NOT (" + WhereBuilder.b("_id", "IN", ignoreIds) + ")");
        }
        return DBHelper.findAll(TalkieMemberDto.class, builder, "phone", false);
    }

    /**
     * Applies the same host rule as the overload above, but sorts on the host column instead of on
     * phone.
     */
    public static List<TalkieMemberDto> findMembers(long roomId, boolean isInRoom) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        if (!isInRoom) {
            builder.and("host", "=", false);
        }
        return DBHelper.findAll(TalkieMemberDto.class, builder, "host", true);
    }

    /**
     * Members who are in the room come first, then the host, then the rest by into_time ascending;
     * limitNumber caps how many rows come back. Returns null on failure.
     */
    public static List<TalkieMemberDto> findMembersTop(long roomId, int limitNumber) {
        try {
            Selector<TalkieMemberDto> selector = selector(TalkieMemberDto.class);
            if (selector != null) {
                selector.where("room_id", "=", roomId);
                selector.orderBy("is_in_room", true);
                selector.orderBy("host", true);
                selector.orderBy("into_time", false);
                selector.limit(limitNumber);
                return selector.findAll();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    /**
     * Uses the same ordering as the overload above, with no row limit.
     */
    public static List<TalkieMemberDto> findMembersTop(long roomId) {
        try {
            Selector<TalkieMemberDto> selector = selector(TalkieMemberDto.class);
            if (selector != null) {
                selector.where("room_id", "=", roomId);
                selector.orderBy("is_in_room", true);
                selector.orderBy("host", true);
                selector.orderBy("into_time", false);
                return selector.findAll();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return null;
    }

    public static TalkieMemberDto getHostMember(long roomId) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        builder.and("host", "=", true);
        return findFirst(TalkieMemberDto.class, builder);
    }

    public static TalkieMemberDto getMember(long roomId, long phone) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        builder.and("phone", "=", phone);
        return findFirst(TalkieMemberDto.class, builder);
    }

    /**
     * The room's owner fields are updated only when the room is live, but the member flags and the
     * message are written either way, so the returned room may be null.
     */
    public static TalkieRoomDto changeHost(long roomId, long phone, String name, String header, long nowTime) {
        TalkieRoomDto room = getRoom(roomId);
        if (room != null) {
            room.setOwnerPhone(phone);
            room.setOwnerName(name);
            room.setOwnerHead(header);
            room.setUpdateTime(nowTime);
            updateRoom(room);
        }
        //取消之前的房主
        TalkieMemberDto hostDto = getHostMember(roomId);
        if (hostDto != null) {
            hostDto.setHost(false);
            update(hostDto);
        }
        // If phone has no member row in this room, no member ends up flagged as host.
        TalkieMemberDto newHost = getMember(roomId, phone);
        if (newHost != null) {
            newHost.setHost(true);
            update(newHost);
        }
        //群房主已转换
        String desc = MmsUtils.getString(R.string.become_talk_admin);
        // The message text comes from the become_talk_admin string and is stored as a type 7
        // message under the new host's phone and name.
        TalkieMsgDao.saveOrUpdate(new TalkieRoomMsgDto(roomId, desc, phone, name, 7));
        return room;
    }

    public static void deleteMember(long roomId, long phone) {
        WhereBuilder builder = WhereBuilder.b("room_id", "=", roomId);
        builder.and("phone", "=", phone);
        delete(TalkieMemberDto.class, builder);
    }

    public static void updateRoom(long roomId, TalkieRoomDto roomDto) {
        // Copies the values from roomDto.getAllCols() onto every row whose room_id matches,
        // instead of updating through the object as the overload below does.
        update(TalkieRoomDto.class, WhereBuilder.b("room_id", "=", roomId), roomDto.getAllCols());
    }

    public static void updateRoom(TalkieRoomDto roomDto) {
        update(roomDto);
    }

    /**
     * Moves every member row of oldRoomId to newRoomId in a single update.
     */
    public static void updateMemberRoomId(long oldRoomId, long newRoomId) {
        update(TalkieMemberDto.class, WhereBuilder.b("room_id", "=", oldRoomId),
                new KeyValue("room_id", newRoomId));
    }

    /**
     * @param ownerMobile 群主手机号码
     * @param headId      群主头像id
     */
    public static void updateMemberHeadId(long ownerMobile, String headId) {
        // Writes to the room table, setting owner_header on every room owned by ownerMobile. The
        // null branch is needed because in SQL a != comparison with a NULL owner_header is not
        // true, so rooms with no header would otherwise be skipped.
        update(TalkieRoomDto.class, WhereBuilder.b("owner_phone", "=", ownerMobile)
                        .and(WhereBuilder.b("owner_header", "!=", headId).or("owner_header", "=", null)),
                new KeyValue("owner_header", headId));
    }

    /**
     * 记录一条未展示的好友呼叫记录
     *
     * @param roomId    房间号
     * @param userPhone 手机号
     * @param read      0、未读 1、已读
     */
    public static boolean saveOrUpdateDto(long roomId, long userPhone, int read) {
        // One record is kept per room_id: an existing record is reused and its count bumped,
        // otherwise a new dto starts from its own default count. For example, a record with a call
        // count of 2 becomes 3, and its mobile, read and last_time are overwritten with this
        // call's values.
        TalkieCallRecordDto dto = findFirst(TalkieCallRecordDto.class, WhereBuilder.b("room_id", "=", roomId));
        if (dto == null) {
            dto = new TalkieCallRecordDto();
        }
        int newCallNum = dto.getCallNum() + 1;
        dto.setRoomId(roomId);
        dto.setMobile(userPhone);
        dto.setCallNum(newCallNum);
        dto.setRead(read);
        dto.setLastTime(System.currentTimeMillis());
        LogUtil.i("插入一条未展示的好友呼叫记录" + dto.getLastTime());
        return saveOrUpdate(dto);
    }

    /**
     * 将一条呼叫记录标为已读
     *
     * @param roomId
     * @return
     */
    public static boolean updateCallRecordRead(long roomId) {
        // Sets read to 1 on the room's record and leaves the call count unchanged.
        return update(TalkieCallRecordDto.class, WhereBuilder.b("room_id", "=", roomId), new KeyValue("read", 1));
    }

    /**
     * 删除呼叫记录
     *
     * @param userPhone
     * @return
     */
    public static boolean deleteCallRecordRead(long userPhone) {
        // The value passed in is matched against the room_id column.
        return delete(TalkieCallRecordDto.class, WhereBuilder.b("room_id", "=", userPhone));
    }

    /**
     * 获取未读的好友呼叫数量
     *
     * @return
     */
    public static int getCountUnread() {
        // Counts by loading every unread row; a null list counts as 0.
        List<TalkieCallRecordDto> list = findAll(TalkieCallRecordDto.class, WhereBuilder.b("read", "=", 0));
        return list != null ? list.size() : 0;
    }

    /**
     * 获取未读的好友呼叫记录
     *
     * @return
     */
    public static List<TalkieCallRecordDto> findAllUnReadList() {
        return findAll(TalkieCallRecordDto.class, WhereBuilder.b("read", "=", 0));
    }

    /**
     * a.读取呼叫记录，并且关联room表，读取相应的房间信息。
     * b.关联contacts表，读取对应号码的名字。
     *
     * @return
     */
    public static List<TalkieCallRecordDto> findAllCallRecord() {
        // Returns null when the call record table does not exist yet. The room and contacts tables
        // are created if needed, so the joins in querySql always find their tables.
        if (!tableIsExist(TalkieCallRecordDto.class)) {
            return null;
        }
        createTableIfNotExist(TalkieRoomDto.class);
        createTableIfNotExist(ContactsDto.class);

        List<TalkieCallRecordDto> resultList = null;
        Cursor cursor = null;
        try {
            DbManager db = getDbManager();
            if (db != null) {
                cursor = db.execQuery(querySql());
                // Null is also returned when the query yields no rows or throws; each row becomes
                // one TalkieCallRecordDto read from the cursor.
                if (cursor != null && cursor.moveToFirst()) {
                    resultList = new ArrayList<TalkieCallRecordDto>(cursor.getCount());
                    do {
                        TalkieCallRecordDto entity = new TalkieCallRecordDto(cursor);
                        resultList.add(entity);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            IOUtil.closeQuietly(cursor);
        }
        return resultList;
    }

    /**
     * Both joins are LEFT, so a call record still appears, with null room and name columns, when
     * no type 1 room or contact matches. Grouping the room subquery by room_id and the contacts
     * subquery by number keeps at most one row per key, so no record is repeated when a number or
     * room id occurs more than once. Results come newest last_time first.
     */
    private static String querySql() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT a.room_id, a.mobile, a.read, a.num, a.last_time, ");
        stringBuilder.append("b.owner_phone, b.owner_name, b.owner_header, b.room_name, c.name ");
        stringBuilder.append(" FROM talkie_call_record a LEFT JOIN (");
        stringBuilder.append("SELECT room_id, owner_phone, owner_name, owner_header, room_name ");
        stringBuilder.append("FROM talkie_room WHERE type = 1 GROUP BY room_id ORDER BY update_time DESC) b ");
        stringBuilder.append(" ON a.room_id = b.room_id LEFT JOIN (");
        stringBuilder.append("SELECT number, name ");
        stringBuilder.append("FROM contacts GROUP BY number) c ");
        stringBuilder.append(" ON a.mobile = c.number ");
        stringBuilder.append(" ORDER BY a.last_time DESC");
        return stringBuilder.toString();
    }
}
