/*
 * Handles the server reply to a query for one mobile number and stores the returned directId as
 * that contact's head URI, keeping a per-mobile copy in ConfigDao. With no local contact it
 * creates and saves one. With an existing contact it updates it, and fires event 100020 only when
 * the directId differs from the stored copy.
 */
package cn.com.valvirio.mms.amessage;

import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.EventSender;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ContactHeadCallback extends Action {
    final MmsSmsSendActivity activity;
    final ContactsDto contact;
    final String mobile;

    ContactHeadCallback(MmsSmsSendActivity activity, ContactsDto contact, String mobile) {
        this.activity = activity;
        this.contact = contact;
        this.mobile = mobile;
    }

    @Override
    public void onResult(JsonResponse result) {
        if (result.isSuccess()) {
            JSONArray jsonArray = result.getJsonArray("vList");
            // Only a list of exactly one element is used; a missing, empty or longer list, or an
            // element without a directId key, changes nothing.
            if (jsonArray != null && jsonArray.size() == 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if (!jsonObject.containsKey("directId")) {
                    return;
                }
                String directId = jsonObject.getString("directId");
                if (contact == null) {
                    ContactsDto contactsDto = new ContactsDto();
                    contactsDto.setDisplayMobile(mobile);
                    contactsDto.setHeadUri(directId);
                    ContactsDao.saveOrUpdate(contactsDto);
                    ConfigDao.save(mobile, directId);
                } else {
                    contact.setHeadUri(directId);
                    ContactsDao.update(contact);
                    String defDirectId = ConfigDao.getValue(mobile, "");
                    // With nothing stored the default is "", so stored "" against "abc" sends
                    // 100020 and saves "abc"; a later reply of "abc" again does neither.
                    if (!defDirectId.equals(directId)) {
                        EventSender.send(100020);
                        ConfigDao.save(mobile, directId);
                    }
                }
            }
        }
    }
}
