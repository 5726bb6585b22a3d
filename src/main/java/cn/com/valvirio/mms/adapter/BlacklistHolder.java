/*
 * Shows one blacklist entry as a name and a phone number from a BlacklistDto. Every row reports
 * itself as draggable, and a tap on the delete area goes out through EventSender with code 500031
 * and the row's adapter position.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.BlacklistDto;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 黑名单item
 */
@ContentView(R.layout.item_blacklist)
public class BlacklistHolder extends AdapterViewHolder {
    @ViewInject(R.id.text_blacklist_name)
    private TextView blackNameView;
    @ViewInject(R.id.text_blacklist_phone)
    private TextView blackPhoneView;

    public BlacklistHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // The cast assumes only BlacklistDto items reach this holder; any other ListItem throws
        // ClassCastException.
        BlacklistDto blacklist = (BlacklistDto) item;
        String blackName = blacklist.getBlackName();
        String blackPhone = blacklist.getBlackPhone();
        blackNameView.setText(blackName);
        blackPhoneView.setText(blackPhone);
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Event(value = R.id.layout_delete)
    private void onDeleteClick(View view){
        // Only the position is sent; the handler of 500031 has to look the item up itself.
        EventSender.send(500031, getAdapterPosition());
    }

}
