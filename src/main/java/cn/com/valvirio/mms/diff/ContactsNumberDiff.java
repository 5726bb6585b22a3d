/*
 * Reconciles an in-memory list of stored contacts with a cursor of canonical addresses and writes
 * the result into the contacts table through ContactsDao. The old side is indexed directly. The
 * new cursor is shared and repositioned by each callback before it is read. Inserted addresses
 * attach matching contacts or create a placeholder contact. Removed contacts have their
 * address-linked rows unlinked or deleted, and a changed contact has its address id set to 0.
 */
package cn.com.valvirio.mms.diff;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.cursor.CanonicalAddressCursor;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsNumberDiff extends AbstractDiffCallback {
    private List<ContactsDto> contacts;

    private CanonicalAddressCursor numberCursor;

    public ContactsNumberDiff(List<ContactsDto> contacts, CanonicalAddressCursor numberCursor) {
        this.contacts = contacts;
        this.numberCursor = numberCursor;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The new position is the payload, so changeItem can move the cursor to the matching row.
        return newItemPosition;
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        numberCursor.moveToPosition(newItemPosition);
        // Identity is the contact's address id compared with the canonical address id at the new
        // position.
        return contacts.get(oldItemPosition).getAddressId() == numberCursor.getId();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        numberCursor.moveToPosition(newItemPosition);
        // getDisplayMobile is called directly, so each old contact needs a non-null display mobile
        // here.
        return contacts.get(oldItemPosition).getDisplayMobile().equals(numberCursor.getDecodedAddress());
    }

    @Override
    protected void insertItems(int position, int count) {
        List<ContactsDto> contactsDtoList;
        ArrayList<ContactsDto> newContacts = new ArrayList<>(count);
        String decodeNumber;
        int id;
        int talkingNumber;
        int contactSize = 0;
        // Insert positions index the new cursor. Each address is decoded and classified, and then
        // matched by number.
        for (int idx = position; idx < position + count; idx++) {
            numberCursor.moveToPosition(idx);
            decodeNumber = numberCursor.getDecodedAddress();
            id = numberCursor.getId();
            talkingNumber = PhoneUtils.isPhoneNumber(decodeNumber) ? 0 : 1;
            contactsDtoList = ContactsDao.findByNumber(decodeNumber);
            contactSize = contactsDtoList == null ? 0 : contactsDtoList.size();
            // Every stored contact with this number is re-linked to the new address id and
            // flagged. If none exist, the block below creates one from the number.
            for (int idx2 = 0; idx2 < contactSize; idx2++) {
                ContactsDto set = contactsDtoList.get(idx2);
                set.setAddressId(id);
                set.setV_msg_user((byte) talkingNumber);
                newContacts.add(set);
            }
            if (contactSize <= 0) {
                ContactsDto dto = new ContactsDto();
                dto.setAddressId(id);
                dto.setDisplayMobile(decodeNumber);
                dto.setV_msg_user((byte) talkingNumber);
                newContacts.add(dto);
            }
        }
        // All inserted contacts are saved in a single call once the loop finishes.
        ContactsDao.saveOrUpdate(newContacts);
    }

    @Override
    protected void removeItems(int position, int count) {
        List<ContactsDto> newContacts;
        // subList is a view over contacts and the list is not modified here, so the view stays
        // valid through the loop. position + count must not exceed the list size.
        List<ContactsDto> depts = contacts.subList(position, position + count);
        ArrayList<ContactsDto> newDept = new ArrayList<>(count);
        ArrayList<ContactsDto> delDept = new ArrayList<>(count);
        for (ContactsDto dept : depts) {
            newContacts = ContactsDao.findByAddressId(dept.getAddressId());
            int size = newContacts == null ? 0 : newContacts.size();
            for (int idx = 0; idx < size; idx++) {
                ContactsDto dto = newContacts.get(idx);
                // Rows with a positive data id survive with address id 0, and the others are
                // deleted. Deletes run before updates.
                if (dto.getDataId() > 0) {
                    dto.setAddressId(0);
                    newDept.add(dto);
                } else {
                    delDept.add(dto);
                }
            }
        }
        ContactsDao.delete(delDept);
        ContactsDao.update(newDept);
    }

    @Override
    protected void changeItem(int position, int count, Object obj) {
        // The payload is cast to int and used as the new-cursor index.
        int newIndex = (int) obj;
        numberCursor.moveToPosition(newIndex);
        ContactsDto dto = contacts.get(position);
        // Only the old contact is written: its address id is set to 0 and it is saved. The cursor
        // row is not read afterward.
        dto.setAddressId(0);
        ContactsDao.update(dto);
    }

    @Override
    public int getOldSize() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public int getNewSize() {
        return numberCursor == null ? 0 : numberCursor.getCount();
    }
}
