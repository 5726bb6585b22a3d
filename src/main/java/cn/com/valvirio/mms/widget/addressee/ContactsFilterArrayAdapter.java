/*
 * Suggestion adapter for the recipient field. Each row shows a contact's name, number and
 * number-type label, plus a marker for Valvirio users. Filtering keeps only contacts whose name or
 * display mobile contains the typed text. Rows are recycled through convertView, and each freshly
 * inflated row hides the soft keyboard when touched.
 */
package cn.com.valvirio.mms.widget.addressee;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.helper.ContactSync;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.util.List;

import org.xutils.x;

/**
 * @description：自定义匹配规则，只匹配人名、号码
 */

public class ContactsFilterArrayAdapter extends FilteredArrayAdapter<ContactsDto> {

    /**
     * Row layout, also passed to the base class; it is kept here because getView inflates it
     * itself.
     */
    private int layoutResId;

    public ContactsFilterArrayAdapter(Context context, int layoutRes, List<ContactsDto> objects) {
        super(context, layoutRes, objects);
        this.layoutResId = layoutRes;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        ContactsDto recipient = getItem(position);

        View view;

        // A reused row already has the touch listener from when it was inflated, so the listener
        // is attached once per row.
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater l = LayoutInflater.from(getContext());
            view = l.inflate(layoutResId, parent, false);

            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hides the keyboard on touch down. Returning false lets the touch continue to
                    // the list's own click handling. The cast requires the row's context to be an
                    // Activity.
                    if (MotionEvent.ACTION_DOWN == event.getAction()) {
                        MmsUtils.hideSoftInputFromFocus((Activity) v.getContext());
                    }
                    return false;
                }
            });
        }

        // A null item returns the row without binding any data.
        if (recipient == null) {
            return view;
        }

        TextView phone = (TextView) view.findViewById(R.id.tv_contacts_phone);
        TextView name = (TextView) view.findViewById(R.id.tv_contacts_name);
        TextView hint = (TextView)view.findViewById(R.id.tv_hint);
        ImageView v_user = (ImageView)view.findViewById(R.id.img_v_user);

        String contactName = recipient.getContactName();
        // A single trailing comma is dropped from the name, so "abc," shows as "abc".
        if (!TextUtils.isEmpty(contactName) && contactName.endsWith(",")) {
            contactName = contactName.substring(0, contactName.length() -1);
        }
        name.setText(contactName);
        phone.setText(recipient.getDisplayMobile());
        hint.setText(ContactSync.phoneTypeLabel(x.app(), recipient.getNumberType()));
        // For other users the marker is GONE, not INVISIBLE.
        v_user.setVisibility(recipient.isValvirioUser() ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    protected boolean keepObject(ContactsDto obj, String mask) {
        boolean ret = false;
        if(obj != null) {
            String contactName = obj.getContactName();
            String displayMobile = obj.getDisplayMobile();
            if(contactName != null && contactName.contains(mask)) {
                return true;
            }
            return displayMobile != null && displayMobile.contains(mask);
        }
        return ret;
    }
}
