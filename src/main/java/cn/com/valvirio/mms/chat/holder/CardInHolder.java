/*
 * Binds a received contact-card message. MsgHolder fills the sender and time, then the card's
 * display name is taken from the file name stored on the message. Tapping the card sends an
 * add-contact event, and in edit mode it toggles selection instead.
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

@ContentView(R.layout.item_msg_in_card)
public class CardInHolder extends MsgHolder {

    @ViewInject(R.id.text_content)
    private TextView cardText;

    public CardInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
        String content = message.getFileName();
        // getVCardName derives the shown name from the message's file name string.
        String vCardName = message.getVCardName(content);
        cardText.setText(vCardName);
    }

    @Event(R.id.chat_in_root_view)
    private void onItemClick(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }


    @Event(2131362494)
    private void addContact(View view) {
        // Outside edit mode a tap sends 200028 with the position; in edit mode it sends the 200030
        // selection toggle.
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200028, getAdapterPosition());
        }
    }

    /**
     * Returning true consumes the long press, so no tap follows it.
     */
    @Event(type = View.OnLongClickListener.class, value = 2131362494)
    private boolean onLongClickItem(View view){
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }

    @Event(R.id.chat_in_root_view)
    private void onEditItemClick(View view) {
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }
}
