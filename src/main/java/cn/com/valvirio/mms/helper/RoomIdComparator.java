/*
 * Orders VMessage.Room objects by ascending room id; the raw Comparator casts both arguments, so
 * any other element type fails.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.entity.VMessage;

import java.util.Comparator;

/**
 * 房间ID排序类
 */
final class RoomIdComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareRooms((VMessage.Room) o1, (VMessage.Room) o2);
    }
    /**
     * Uses explicit comparisons, returning 1, -1 or 0; equal ids give 0.
     */
    public  int compareRooms(VMessage.Room item1, VMessage.Room item2 ){
        if (item1.getRoomId() > item2.getRoomId()){
            return 1;
        } else if (item1.getRoomId() < item2.getRoomId()){
            return -1;
        }
        return 0;
    }
}
