/*
 * Thread row for the normal SMS list. Binding is entirely inherited from the contact holder. Taps
 * on the row and on its delete control post event codes 600011 and 600012 with the adapter
 * position.
 */
package cn.com.valvirio.mms.ui.sms;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.item_mms_sms)
public class SmsThreadItemHolder extends SmsThreadContactHolder {

    public SmsThreadItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        // Uses the same code, 600011, as SmsTitleHolder's row tap.
        EventSender.send(600011, getAdapterPosition());
    }

    @Event(value = R.id.tv_delete)
    private void onDeleteClick(View view) {
        EventSender.send(600012, getAdapterPosition());
    }

}
