/*
 * Binds a system tip row: a single text view shows the send time formatted by DateUtils, a line
 * break, and then the message content. It reads no edit state and handles no clicks.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.utils.DateUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.item_chat_tip)
public class ChatTipViewHolder extends AdapterViewHolder {
    @ViewInject(R.id.tv_tip)
    private TextView tipView;


    public ChatTipViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        ChatMsgDto msgDto = (ChatMsgDto) item;
        String tips = DateUtils.formatDateTime(msgDto.getSendTime()) + "\n" + msgDto.getContent();
        tipView.setText(tips);
    }
}
