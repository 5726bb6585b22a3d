/*
 * Binds a forward-target row in search results from a ForwardEntity, showing a name, a valvirio
 * badge for contacts and a drawn check mark. The bound entity is kept in a field so the click
 * handler can read its checked state later. The check mark is drawn with the checkbox background
 * drawable, not with setChecked. A click on an unchecked row changes the mark at once and posts
 * the adapter position; a click on a checked row does nothing.
 */
package cn.com.valvirio.mms.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.ForwardEntity;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_forward_search)
public class ForwardSearchViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.img_v_icon)
    private ImageView valvirioIcon;
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;
    private ForwardEntity entity;

    public ForwardSearchViewHolder(View view)
    {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        // Kept in a field so onClickItem can test the checked state of the entity last bound to
        // this holder.
        entity = (ForwardEntity) item;
        String name;
        boolean valvirio;
        // Type 0 rows carry a contact. Any other type is read as a chat room, which never shows
        // the valvirio icon.
        if (entity.getType() == 0)
        {
            ContactsDto contact = entity.getContact();
            name = contact.getContactName();
            valvirio = contact.isValvirioUser();
        } else
        {
            ChatRoomDto chatRoom = entity.getChatRoom();
            name = chatRoom.getRoomName();
            valvirio = false;
        }
        // A null or empty name falls back to a fixed placeholder label, so the row is never blank.
        nameText.setText(TextUtils.isEmpty(name) ? "无名氏" : name);
        valvirioIcon.setVisibility(valvirio ? View.VISIBLE : View.GONE);
        int icon;
        // The checked state picks both the mark drawable and the row background together, so a
        // recycled holder never mixes one row's mark with another row's background.
        if (entity.isChecked())
        {
            icon = R.drawable.select_enabled;
            rootView.setBackgroundColor(MmsUtils.getColor(R.color.white_pressed_bg));
        } else
        {
            icon = R.drawable.un_select_normal;
            rootView.setBackground(MmsUtils.getDrawable(R.drawable.xml_selector_item_select));
        }
        checkBox.setBackground(ContextCompat.getDrawable(x.app(), icon));
    }

    @Event(R.id.root_view)
    private void onClickItem(View view)
    {
        // Only unchecked rows react. Their mark switches to select_normal at once, before any
        // rebind, and the position is posted; the entity's checked flag is not touched here.
        if (!entity.isChecked())
        {
            checkBox.setBackground(ContextCompat.getDrawable(x.app(), R.drawable.select_normal));
            EventSender.send(800007, getAdapterPosition());
        }
    }
}
