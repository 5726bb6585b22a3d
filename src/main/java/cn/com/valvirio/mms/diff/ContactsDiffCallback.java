/*
 * Reconciles the contacts table with the rows of a ContactWriter cursor. The stored list is the
 * old side and the writer is the new side. The writer has a single current position, so every
 * check and write moves it first. Insertions reuse or create rows keyed by formatted number,
 * removals either delete rows or keep address records by clearing them, and changes overwrite the
 * stored row in place. Numbers touched by insertions and removals are collected in two sets, read
 * afterwards through the getters.
 */
package cn.com.valvirio.mms.diff;

import android.util.Log;

import cn.com.valvirio.mms.core.AbstractDiffCallback;
import cn.com.valvirio.mms.core.StringSparseSet;
import cn.com.valvirio.mms.cursor.ContactWriter;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 通讯录数据改变diff回调
 */
public class ContactsDiffCallback extends AbstractDiffCallback {

    /**
     * Created on the first insertion; stays null if nothing was inserted.
     */
    private StringSparseSet addedSet;
    /**
     * Created on the first removal; stays null if nothing was removed.
     */
    private StringSparseSet removedSet;

    private ContactWriter writer;
    private List<ContactsDto> contacts;

    public ContactsDiffCallback(List<ContactsDto> contacts, ContactWriter writer) {
        this.writer = writer;
        this.contacts = contacts;
        Log.d("SyncContactsDiff", "SyncContactsDiff: ");
    }

    @Override
    public int getOldSize() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public int getNewSize() {
        // The new size is the writer's row count; a null writer gives 0.
        return writer == null ? 0 : writer.getCount();
    }

    @Override
    protected boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The writer is positioned before reading. Identity is the data id alone.
        writer.moveToPosition(newItemPosition);
        return contacts.get(oldItemPosition).getDataId() == writer.getDataId();
    }

    @Override
    protected boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        writer.moveToPosition(newItemPosition);
        ContactsDto contactsDto = contacts.get(oldItemPosition);
        // Content equality is delegated to the writer, which matches its current row against the
        // stored DTO.
        return writer.matches(contactsDto);
    }

    @Override
    protected void insertItems(int start, int count) {
        if (x.isDebug()) {
            LogUtil.d(String.format("onInserted, position = %d, count = %d", start, count));
        }
        Log.d("SyncContactsDiff", "onInserted0:第一行");
        List<ContactsDto> insertDtos = new ArrayList<>(count);
        for (int i = start; i < start + count; i++) {
            writer.moveToPosition(i);
            String newNumber = writer.getFormattedNumber();
            // Every inserted number is recorded, whether a row is reused or created.
            addToAddedSet(newNumber);
            List<ContactsDto> numberDtos = ContactsDao.findByNumber(newNumber);
            int numberDtosSize = numberDtos == null ? 0 : numberDtos.size();
            boolean isInsertedToContactsTable = false;
            int addressId = 0;
            // Existing rows for the number are scanned in order. addressId is read from each row
            // until it becomes positive. Rows with version <= 0 are refilled from the writer and
            // given the current addressId. Example: rows (address 0, version 1) then (address 5,
            // version 0) give addressId 5 and reuse the second row.
            for (int j = 0; j < numberDtosSize; j++) {
                ContactsDto numberDto = numberDtos.get(j);
                if (addressId <= 0) {
                    addressId = numberDto.getAddressId();
                }
                if (numberDto.getVersion() <= 0) {
                    isInsertedToContactsTable = true;
                    numberDto.setData(writer);
                    numberDto.setAddressId(addressId);
                    insertDtos.add(numberDto);
                }
            }
            // With no reusable row, a new DTO built from the writer is added, carrying the
            // addressId found above (0 when no rows exist for the number).
            if (!isInsertedToContactsTable) {
                ContactsDto contactsDto = new ContactsDto(writer);
                contactsDto.setAddressId(addressId);
                insertDtos.add(contactsDto);
            }
        }
        for (int i = 0; i < insertDtos.size(); i++) {
            Log.d("SyncContactsDiff", "onInserted0: name = : " + insertDtos.get(i).getContactName());
        }
        // saveOrUpdate handles reused rows, which already exist, and new DTOs in one call.
        ContactsDao.saveOrUpdate(insertDtos);
    }

    @Override
    protected void removeItems(int start, int count) {
        if (x.isDebug()) {
            LogUtil.d(String.format("onRemoved, position = %d, count = %d", start, count));
        }
        Log.d("SyncContactsDiff", "onRemoved0:第一行");
        // Removed rows come from the stored list; removeList is a view of contacts.
        List<ContactsDto> removeList = contacts.subList(start, start + count);
        List<ContactsDto> insertDtos = new ArrayList<>(count);
        Iterator<ContactsDto> iterator = removeList.iterator();
        while (iterator.hasNext()) {
            ContactsDto contact = iterator.next();
            int addressId = contact.getAddressId();
            int dataId = contact.getDataId();
            // The display mobile of each removed row is recorded even when the row is kept.
            addToRemovedSet(contact.getDisplayMobile());
            // Rows without a positive address id stay in removeList and are deleted below.
            if (addressId > 0) {
                // When the DAO returns a row for this address and data id, that row is queued for
                // update while the current row is still deleted.
                ContactsDto contactsDto = ContactsDao.getAddressFromContacts(addressId, dataId);
                if (contactsDto != null) {
                    insertDtos.add(contactsDto);
                } else {
                    // 保留地址记录：清空联系人信息后改为更新，不再删除
                    contact.clearContact();
                    insertDtos.add(contact);
                    // Removing through the sublist iterator takes the row out of removeList, and
                    // with it out of contacts, so the delete below skips it and it is updated
                    // instead.
                    iterator.remove();
                }
            }
        }
        ContactsDao.delete(removeList);
        ContactsDao.update(insertDtos);
    }

    @Override
    protected void changeItem(int startOld, int startNew, Object payload) {
        // The payload is the writer position of the new row; the old DTO is filled from it, so the
        // stored row keeps its identity for the update.
        writer.moveToPosition((int) payload);
        ContactsDto oldItem = contacts.get(startOld);
        Log.d("SyncContactsDiff", "onChanged0:第一行 name = :" + oldItem.getContactName());
        oldItem.setData(writer);
        ContactsDao.update(oldItem);
    }

    public StringSparseSet getAddedSet() {
        return addedSet;
    }

    public StringSparseSet getRemovedSet() {
        return removedSet;
    }

    private void addToAddedSet(String number) {
        if (addedSet == null) {
            addedSet = new StringSparseSet();
        }
        addedSet.add(number);
    }

    private void addToRemovedSet(String number) {
        if (removedSet == null) {
            removedSet = new StringSparseSet();
        }
        removedSet.add(number);
    }
}
