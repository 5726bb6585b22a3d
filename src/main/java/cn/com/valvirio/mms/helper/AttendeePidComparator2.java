/*
 * Sorts attendees by ascending pid; for pids 7 and 3 compare returns 1, so the attendee with pid 3
 * comes first.
 */
package cn.com.valvirio.mms.helper;

import cn.com.valvirio.mms.entity.VMessage;

import java.util.Comparator;

final class AttendeePidComparator2 implements Comparator<VMessage.Attendee> {
    @Override
    public int compare(VMessage.Attendee o1, VMessage.Attendee o2) {
        return compareByPid(o1, o2);
    }


    public int compareByPid(VMessage.Attendee a1, VMessage.Attendee a2) {
        // Equal pids give 0, and comparing instead of subtracting cannot overflow.
        return a1.getPid() > a2.getPid() ? 1 : a1.getPid() < a2.getPid() ? -1 : 0;
    }
}
