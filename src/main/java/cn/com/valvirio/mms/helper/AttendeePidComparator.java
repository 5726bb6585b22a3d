/*
 * Orders VMessage.Attendee objects by ascending pid; the raw Comparator casts both arguments, so
 * any other element type fails with ClassCastException.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.entity.VMessage;

import java.util.Comparator;

/**
 * 与会者按pid排序类
 */
final class AttendeePidComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareAttendees((VMessage.Attendee) o1, (VMessage.Attendee) o2);
    }
    /**
     * Uses explicit greater or less tests rather than subtraction, so the result is exactly 1, -1
     * or 0, and equal pids give 0.
     */
    public  int compareAttendees(VMessage.Attendee item1, VMessage.Attendee item2 ){
        if (item1.getPid() > item2.getPid()){
            return 1;
        } else if (item1.getPid() < item2.getPid()){
            return -1;
        }
        return 0;
    }
}
