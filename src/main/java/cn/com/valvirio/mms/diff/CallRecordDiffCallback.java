/*
 * Lets DiffUtil compare two snapshots of call-record rows so a list of call records can be updated
 * by differences. A row keeps its identity through its room id. DiffUtil asks for the
 * field-by-field content check only for pairs that share that id. A null list counts as empty.
 */
package cn.com.valvirio.mms.diff;

import android.support.v7.util.DiffUtil;

import cn.com.valvirio.mms.database.dto.TalkieCallRecordDto;

import java.util.List;
import java.util.Objects;

public class CallRecordDiffCallback extends DiffUtil.Callback {

    private List<TalkieCallRecordDto> oldRecords;

    private List<TalkieCallRecordDto> newRecords;

    public CallRecordDiffCallback(List<TalkieCallRecordDto> oldRecords, List<TalkieCallRecordDto> newRecords) {
        this.oldRecords = oldRecords;
        this.newRecords = newRecords;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieCallRecordDto oldD = oldRecords.get(oldItemPosition);
        TalkieCallRecordDto newD = newRecords.get(newItemPosition);
        // Identity is the room id alone, so a room whose other fields change is reported as
        // changed rather than removed and added again.
        return oldD.getRoomId() == newD.getRoomId();

    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TalkieCallRecordDto oldD = oldRecords.get(oldItemPosition);
        TalkieCallRecordDto newD = newRecords.get(newItemPosition);
        // A difference in any listed field marks the row as changed. Text fields go through
        // Objects.equals, so null on both sides counts as equal.
        return oldD.getMobile() == newD.getMobile()
                && oldD.getRead() == newD.getRead()
                && oldD.getCallNum() == newD.getCallNum()
                && oldD.getLastTime() == newD.getLastTime()
                && oldD.getOwnerPhone() == newD.getOwnerPhone()
                && Objects.equals(oldD.getRoomName(), newD.getRoomName())
                && Objects.equals(oldD.getOwnerName(), newD.getOwnerName())
                && Objects.equals(oldD.getOwnerHead(), newD.getOwnerHead())
                && Objects.equals(oldD.getCallName(), newD.getCallName());
    }

    @Override
    public int getOldListSize() {
        // A null list reports size zero, so DiffUtil treats it as empty.
        return oldRecords == null ? 0: oldRecords.size();
    }

    @Override
    public int getNewListSize() {
        return newRecords == null ? 0 : newRecords.size();
    }
}
