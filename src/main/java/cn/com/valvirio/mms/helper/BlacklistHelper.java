/*
 * Moves blacklist entries between the local store and the server. syncBlacklistToServer sends each
 * entry the DAO reports as pending addition to the server, one phone at a time. importStrangers
 * turns a JSON array of phone numbers into blacklist records and hands them to saveNewEntries.
 * Each record is named after the matching contact, or after a localized stranger label when there
 * is none. saveNewEntries writes only records whose phone is not already stored.
 */
package cn.com.valvirio.mms.helper;

import android.text.TextUtils;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dao.BlacklistDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class BlacklistHelper {

    public static void syncBlacklistToServer() {
        List<BlacklistDto> blacklistDtos = BlacklistDao.getAddList();
        // A null list from the DAO counts as empty, so nothing is sent.
        final int count = blacklistDtos == null ? 0 : blacklistDtos.size();
        for (int i = 0; i < count; i++) {
            BlacklistDto blacklistDto = blacklistDtos.get(i);
            ServerRequests.addBlacklist(blacklistDto.getBlackPhone());
        }
    }

    public static void importStrangers(JSONArray arr){

        // A null arr throws here. An empty array builds no records and returns at the emptiness
        // check below.
        final int count = arr.size();

        List<BlacklistDto> blacks = null;

        for (int i = 0; i < count; i++) {
            String phone = arr.getString(i);
            // The name starts as the localized stranger string. It is replaced only when a contact
            // with this exact number has a non-empty name.
            String name = MmsUtils.getString(R.string.stranger, new Object[0]);

            ContactsDto contactsDto = ContactsDao.getByNumber(phone);
            if (contactsDto != null && !TextUtils.isEmpty(contactsDto.getContactName())) {
                name = contactsDto.getContactName();
            }

            BlacklistDto dto = new BlacklistDto();
            dto.setBlackName(name);
            dto.setBlackPhone(phone);
            // Every imported record is tagged with option 3.
            dto.setOption(3);
            if(blacks == null){
                blacks = new ArrayList<>();
            }
            blacks.add(dto);
        }

        if(blacks == null || blacks.isEmpty()){
            return;
        }

        saveNewEntries(blacks);
    }

    private static void saveNewEntries(List<BlacklistDto> blacks){
        List<BlacklistDto> blacklistDtos = BlacklistDao.findAll(BlacklistDto.class);
        int storedCount = blacklistDtos == null ? 0 : blacklistDtos.size();
        int newCount = blacks.size();

        // With nothing stored yet, the whole batch is saved without any comparison.
        if(storedCount == 0){
            BlacklistDao.save(blacks);
            return;
        }

        ArrayList<BlacklistDto> newEntries = new ArrayList<>();
        // Each incoming phone is compared against every stored phone. Duplicates inside the
        // incoming batch are not filtered: [A, A] against stored [B] saves both A records.
        for (int i = 0; i < newCount; i++) {
            BlacklistDto sv = blacks.get(i);

            boolean not_exists = true;

            for (int j = 0; j < storedCount; j++) {
                BlacklistDto lv = blacklistDtos.get(j);

                // Exact string equality, so the same number written differently counts as a new
                // entry.
                if(sv.getBlackPhone().equals(lv.getBlackPhone())){
                    not_exists = false;
                    break;
                }
            }

            if(not_exists){
                newEntries.add(sv);
            }

        }

        // This can save an empty list when every incoming phone already exists.
        BlacklistDao.save(newEntries);
    }

}
