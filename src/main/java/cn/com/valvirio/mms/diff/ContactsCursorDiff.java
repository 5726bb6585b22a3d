/*
 * Reconciles stored contact rows with the current set of canonical addresses and writes the
 * differences into the contacts table through ContactsDao. The old side is a cursor of
 * address-linked contacts and the new side a cursor of canonical addresses. Both cursors are
 * shared by every callback, and each callback repositions them with moveToPosition before reading.
 * Items match by address id and contents by decoded number. Inserts attach or create contact rows
 * for new addresses, and removals unlink or delete the rows of addresses that are gone. A change
 * passes the old row's id to ContactsDao.updateAddressId.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.cursor.AddressCursor;
import cn.com.valvirio.mms.cursor.CanonicalAddressCursor;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsCursorDiff extends AbstractDiffCallback {

    private AddressCursor contactCursor;

    private CanonicalAddressCursor numberCursor;

    public ContactsCursorDiff(AddressCursor contactCursor, CanonicalAddressCursor numberCursor) {
        this.contactCursor = contactCursor;
        this.numberCursor = numberCursor;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The new position is the payload handed to changeItem.
        return newItemPosition;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Both cursors are moved on every call because positions can be queried in any order, so
        // no code may rely on where either cursor stood before.
        numberCursor.moveToPosition(newItemPosition);
        contactCursor.moveToPosition(oldItemPosition);
        return contactCursor.getAddressId() == numberCursor.getId();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        numberCursor.moveToPosition(newItemPosition);
        contactCursor.moveToPosition(oldItemPosition);
        // Content is the stored number compared with the decoded canonical address, using equals
        // on the stored number.
        return contactCursor.getNumber().equals(numberCursor.getDecodedAddress());
    }

    @Override
    protected void insertItems(int position, int count) {
        List<ContactsDto> contactsDtoList;
        ArrayList<ContactsDto> newContacts = new ArrayList<>(count);
        String decodeNumber;
        int id;
        int talkingNumber;
        int contactSize = 0;
        // Insert positions index the new cursor, so each inserted item is read from numberCursor.
        for (int idx = position; idx < position + count; idx++) {
            numberCursor.moveToPosition(idx);
            decodeNumber = numberCursor.getDecodedAddress();
            id = numberCursor.getId();
            // The flag saved through setV_msg_user is 0 when the decoded address passes
            // PhoneUtils.isPhoneNumber and 1 otherwise.
            talkingNumber = PhoneUtils.isPhoneNumber(decodeNumber) ? 0 : 1;
            // Every contact already stored under this number is re-linked to the new address id.
            // For example, two matches both take this id and are queued for saving.
            contactsDtoList = ContactsDao.findByNumber(decodeNumber);
            contactSize = contactsDtoList == null ? 0 : contactsDtoList.size();
            for (int idx2 = 0; idx2 < contactSize; idx2++) {
                ContactsDto set = contactsDtoList.get(idx2);
                set.setAddressId(id);
                set.setV_msg_user((byte) talkingNumber);
                newContacts.add(set);
            }
            // With no match, a contact holding only the address id, the number as display mobile
            // and the flag is created, so the address still gets a row.
            if (contactSize <= 0) {
                ContactsDto dto = new ContactsDto();
                dto.setAddressId(id);
                dto.setDisplayMobile(decodeNumber);
                dto.setV_msg_user((byte) talkingNumber);
                newContacts.add(dto);
            }
        }
        // The whole batch is written in one saveOrUpdate call after the loop.
        ContactsDao.saveOrUpdate(newContacts);
    }

    @Override
    protected void removeItems(int position, int count) {
        List<ContactsDto> newContacts;
        int end = position + count;
        // Remove positions index the old cursor. If the first row cannot be reached, nothing is
        // removed.
        if (!contactCursor.moveToPosition(position)) return;
        ArrayList<ContactsDto> newDept = new ArrayList<>(count);
        ArrayList<ContactsDto> delDept = new ArrayList<>(count);
        do {
            newContacts = ContactsDao.findByAddressId(contactCursor.getAddressId());
            int size = newContacts == null ? 0 : newContacts.size();
            for (int idx = 0; idx < size; idx++) {
                ContactsDto dto = newContacts.get(idx);
                // Rows with a positive data id are kept but unlinked by setting their address id
                // to 0. All other rows are queued for deletion.
                if (dto.getDataId() > 0) {
                    dto.setAddressId(0);
                    newDept.add(dto);
                } else {
                    delDept.add(dto);
                }
            }
        } while (++position < end && contactCursor.moveToPosition(position));
        ContactsDao.delete(delDept);
        ContactsDao.update(newDept);
    }

    @Override
    protected void changeItem(int position, int count, Object obj) {
        // Only the old row at this position is read, and the count and payload are ignored.
        contactCursor.moveToPosition(position);
        ContactsDao.updateAddressId(contactCursor.getId());
    }

    @Override
    public int getOldSize() {
        return contactCursor == null ? 0 : contactCursor.getCount();
    }

    @Override
    public int getNewSize() {
        return numberCursor == null ? 0 : numberCursor.getCount();
    }
}
