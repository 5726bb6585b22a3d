/*
 * Recipient field built on TokenCompleteTextView that shows each entered ContactsDto as a chip
 * view. Typed text not picked from the suggestions is cleaned into a phone number and looked up in
 * the local contacts table; if it is not found, a new contact is built from the number. Duplicates
 * are blocked twice, by display mobile: once in addObject and once in buildSpanForObject. For a
 * contact with no positive id, the chip is first styled as a non-Valvirio user. When an app token
 * exists, a server query is also sent, and its answer can restyle that chip later on the UI
 * thread.
 */
package cn.com.valvirio.mms.widget.addressee;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.Action;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

/**
 * @description：收件人输入框，输入的号码以联系人标签的形式显示
 */

public class ContactSearchView extends TokenCompleteTextView<ContactsDto> {
    public ContactSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the contact name, or the display number when there is no name. Non-Valvirio users get the
     * alternate colour and background. For a contact without a local id and with an app token, the
     * server is queried, and at least one returned match switches the chip to the Valvirio style.
     */
    @Override
    protected View getViewForObject(ContactsDto contacts) {
        // Inflated against the parent only for layout params; the view is not attached.
        TextView view = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_searchview, (ViewGroup) getParent(), false);

        // For a null contact this stays null, and the bare inflated view is returned with no text
        // and no tag.
        String displayMobile = null;
        if (contacts != null) {
            // Uses the name first and falls back to the number. For a contact built by
            // defaultObject, the name equals the number.
            displayMobile = TextUtils.isEmpty(contacts.getContactName())?
                contacts.getDisplayMobile() : contacts.getContactName();
            if (!contacts.isValvirioUser()) {
                view.setTextColor(MmsUtils.getColor(R.color.default_usr_name_color));
                view.setBackgroundResource(R.drawable.recipient_textbg_color_nv);
            }
            int id = contacts.getId();
            String appToken = UserSession.getAppToken();
            if (id <= 0 && !TextUtils.isEmpty(appToken)) {
                //本地未保存的号码，向服务器查询是否为Vargo用户
                LogUtil.i(("====" + (Looper.getMainLooper() == Looper.myLooper())));
                JSONArray jsonArray = new JSONArray();
                jsonArray.add(displayMobile);
                // Asked off the UI thread; the chip takes the Valvirio style on the UI thread once the
                // answer is in.
                RequestHelper.requestCallback(MmsAction.QUERY_ATTENDEES_MOBILES, new Action() {
                    @Override
                    public void onResult(JsonResponse js) {
                        int attendeesMobileLen = 0;
                        if (js.isSuccess()) {
                            JSONArray attendeesMobiles = js.getJsonArray("attendeesMobiles");
                            if (attendeesMobiles != null) {
                                attendeesMobileLen = attendeesMobiles.size();
                            }
                            if (attendeesMobileLen >= 1) {
                                post(() -> {
                                    view.setTextColor(MmsUtils.getColor(R.color.vmessage_usr_name_color));
                                    view.setBackgroundResource(R.drawable.recipient_textbg_color);
                                    invalidate();
                                });
                            }
                        }
                    }
                }, new KeyValuePair("appToken", appToken), new KeyValuePair("mobiles", jsonArray));
            }
            // A label longer than 13 characters is cut to its first 10 plus "...". A 20-character
            // name therefore shows as 13 characters, while labels of up to 13 characters stay
            // whole.
            if (displayMobile.length() > 13) {
                displayMobile = displayMobile.substring(0, 10) + "...";
            }
            view.setText(displayMobile + ",");

            // The contact is stored as the chip view's tag.
            view.setTag(contacts);
        }
        return view;
    }

    @Override
    protected ContactsDto defaultObject(String completionText) {
        // Spaces and hyphens are removed. A "+86" prefix is then always stripped, but a bare "86"
        // prefix only when the number is longer than 11 characters, so an 11-digit number starting
        // with 86 is kept. Example: "+86 123-4567-8901" becomes "12345678901".
        final String number = completionText.replace(" ","").replace("-","");
        String mobile = number;
        if (mobile.startsWith("+86")) {
            mobile = mobile.substring(3);
        } else if (mobile.length() > 11 && mobile.startsWith("86")) {
            mobile = mobile.substring(2);
        }
        // Input that is empty after cleaning, such as "+86" alone, returns null.
        if (TextUtils.isEmpty(mobile)) {
            return null;
        }
        // A known number reuses the stored contact. Otherwise a new contact is built with the
        // number as both its name and its display mobile.
        ContactsDto existDto = ContactsDao.getByNumber(mobile);
        if (existDto == null) {
            existDto = new ContactsDto();
            existDto.setDisplayMobile(mobile);
            existDto.setContactName(mobile);
        }
        return existDto;
    }

    @Override
    public void addObject(ContactsDto contacts) {
        // Compares by display mobile, so the same number is not added twice even as different
        // ContactsDto instances. A duplicate returns silently.
        ArrayList<ContactsDto> objects = getObjects();
        int size = objects == null? 0 : objects.size();
        for (int i = 0; i < size; i++) {
            final ContactsDto recipient = objects.get(i);
            if (recipient.getDisplayMobile().equals(contacts.getDisplayMobile()))
                return;
        }
        super.addObject(contacts);
    }

    public void postAddObject(ContactsDto object) {
        addObject(object);
    }

    @Override
    protected TokenCompleteTextView<ContactsDto>.TokenImageSpan buildSpanForObject(ContactsDto obj) {
        // Returning null for a number already present keeps a second span for it out of the text.
        // A null obj goes straight to the base class.
        if (obj != null) {
            ArrayList<ContactsDto> objects = getObjects();
            int size = objects == null? 0 : objects.size();

            for (int i = 0; i < size; i++) {
                final ContactsDto recipient = objects.get(i);
                if (recipient.getDisplayMobile().equals(obj.getDisplayMobile()))
                    return null;
            }
        }
        return super.buildSpanForObject(obj);
    }

    /**
     * Walks the object list calling removeObject on each entry, then calls clear() on the field.
     */
    public void clearNotify() {
        final ArrayList<ContactsDto> objects = getObjects();
        if (objects != null && objects.size() > 0) {
            for (int i = 0; i < objects.size(); i++) {
                removeObject(objects.get(i));
            }
        }
        clear();
    }

}
