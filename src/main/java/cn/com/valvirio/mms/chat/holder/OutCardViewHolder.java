/*
 * Outgoing contact-card row built on ChatMsgViewHolder: after the base binding, it shows the card
 * name that the message derives from its file name field. Tapping the card text posts 200030 in
 * edit mode and 200028 otherwise. Tapping the check area posts 200030, but only in edit mode. A
 * long press posts 200029 with the pressed view.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.item_msg_out_card)
public class OutCardViewHolder extends ChatMsgViewHolder {
    @ViewInject(R.id.text_content)
    private TextView cardNameView;

    public OutCardViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
        String json = message.getFileName();
        String vcardName = message.getVCardName(json);
        cardNameView.setText(vcardName);
    }

    @Event(value = R.id.check_view)
    private void onItemClick(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }

    @Event(value = R.id.text_content)
    private void addContact(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200028, getAdapterPosition());
        }
    }
    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view){
        EventSender.send(200029, getAdapterPosition(), view);
        // Returning true consumes the long press, so the view does not also deliver a click.
        return true;
    }
}
