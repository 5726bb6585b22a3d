/*
 * Binds one member of an offline-message member list from a TalkieMemberDto: number, contact name,
 * a SIZE_50 avatar and a checkbox that mirrors the member's select flag. A tap toggles nothing
 * here; it sends 300042 with the adapter position. The box changes only once the member is rebound
 * with a new flag.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.TalkieMemberDto;
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 离线消息成员item
 */
@ContentView(R.layout.item_call_offline_member)
public class OfflineMemberHolder extends AdapterViewHolder {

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

    public OfflineMemberHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // The cast assumes only TalkieMemberDto items reach this holder.
        TalkieMemberDto member = (TalkieMemberDto) item;
        // The same phone text is shown as the content line and passed to loadImage below.
        String phone = String.valueOf(member.getPhone());
        contentText.setText(phone);
        nameText.setText(member.getContactName());

        ImageLoader.loadImage(member.getHeadFileId(), ImageLoader.SIZE_50, avatarImage, phone);

        boolean isSelect = member.isSelect();
        // Set from isSelect() on every bind, true or false, so a reused view never keeps the
        // previous member's tick.
        checkBox.setChecked(isSelect);
    }

    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        EventSender.send(300042, this.getAdapterPosition());
    }
}
