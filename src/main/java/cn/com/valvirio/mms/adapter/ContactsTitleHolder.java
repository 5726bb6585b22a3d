/*
 * Binds a contact row that also opens a sort-label group: everything ContactsContentHolder binds,
 * plus a title showing the contact's sort label.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系人选择器，标题
 *
 */
@ContentView(R.layout.item_contacts_title)
public class ContactsTitleHolder extends ContactsContentHolder {
    @ViewInject(R.id.contact_title)
    private TextView titleText;

    public ContactsTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // Must run first, because it assigns contact, which the next line reads.
        super.setItem(position, item);
        titleText.setText(contact.getSortLabel());
    }
}
