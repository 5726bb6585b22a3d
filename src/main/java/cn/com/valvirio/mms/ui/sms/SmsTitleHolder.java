/*
 * Binds the title row at the top of the SMS list. It colours the notice label blue when the item's
 * message count is above zero and black otherwise. A tap posts event code 600011 with the adapter
 * position, which is the same code used by thread-row taps.
 */
package cn.com.valvirio.mms.ui.sms;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 短信首页标题栏Holder.
 *
 */
@ContentView(R.layout.item_mms_sms_title)
public class SmsTitleHolder extends AdapterViewHolder {

    @ViewInject(R.id.text_notice)
    private TextView noticeView;

    public SmsTitleHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        SmsThreadEntity smsThreadEntity = (SmsThreadEntity)item;
        // 判断未读消息
        int colorRes = smsThreadEntity.getMsgCount() > 0 ? R.color.blue : R.color.text_black;
        noticeView.setTextColor(ContextCompat.getColor(x.app(), colorRes));
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        EventSender.send(600011, getAdapterPosition());
    }

    @Override
    public boolean isDraggable() {
        // The title row can never be dragged, whatever the list's edit state.
        return false;
    }
}
