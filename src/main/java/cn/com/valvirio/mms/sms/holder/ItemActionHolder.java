/*
 * Conversation row that reuses the multi-contact binding unchanged and adds click handlers. A tap
 * on the row or on the delete view sends its own event code together with the holder's adapter
 * position.
 */
package cn.com.valvirio.mms.sms.holder;

import android.database.Cursor;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 带点击事件
 */
@ContentView(R.layout.item_mms_sms)
public class ItemActionHolder extends MultiContactHolder {

    public ItemActionHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        super.onBindCursor(cursor);
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        // getAdapterPosition returns NO_POSITION (-1) when the holder is no longer bound, and that
        // value is sent unchanged.
        EventSender.send(600011, getAdapterPosition());
    }

    @Event(value = R.id.tv_delete)
    private void onDeleteClick(View view) {
        EventSender.send(600012, getAdapterPosition());
    }
}
