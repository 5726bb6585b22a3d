package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息详情，成员item
 */
@ContentView(R.layout.item_member_manager_del)
public class ChatMemberHolder extends AdapterViewHolder {

    @ViewInject(R.id.row_content)
    private RelativeLayout rowContent;
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.img_avatar)
    private ImageView avatarImage;
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.text_content)
    private TextView contentText;

    private boolean checked = true;

    public ChatMemberHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // Only ChatMemberDto items may be bound here.
        ChatMemberDto member = (ChatMemberDto) item;
        String phone = String.valueOf(member.getMemberPhone());
        String nickname = member.getMemberName();
        ImageLoader.loadImage(member.getHeaderId(), ImageLoader.SIZE_35, avatarImage, phone);
        // The name comes from UserSession, given both the phone and the member's nickname.
        nameText.setText(UserSession.resolveContactName(phone, nickname));
        contentText.setText(phone);
        // The box shows whether this member is picked; the next click flips that.
        checked = !member.isChecked();
        checkBox.setChecked(member.isChecked());
        checkBox.setVisibility(View.VISIBLE);
    }

    @Event(value = R.id.row_content)
    private void onDelItemClick(View view) {
        // The value is sent before it flips: a click on an unpicked member sends true and ticks
        // the box, one on a picked member sends false and clears it.
        EventSender.send(200016, checked, getAdapterPosition());
        ((ChatMemberDto) getItem(getAdapterPosition())).setChecked(checked);
        checkBox.setChecked(checked);
        checked = !checked;
    }
}
