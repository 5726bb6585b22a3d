/*
 * Binds one forward-target row from a ForwardEntity to the item_forward_obj layout, whose views
 * xUtils injects into the annotated fields. The row shows either a contact or a chat room. setItem
 * uses the entity type to choose the name, the avatar loader and the valvirio badge. It then reads
 * the holder tag as a Boolean to show or hide the checkbox, and colours the row by the entity's
 * checked state. A row click changes nothing on screen; it posts an event carrying the adapter
 * position, and the row only looks different after setItem runs again.
 */
package cn.com.valvirio.mms.adapter;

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

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_forward_obj)
public class ForwardObjectViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.img_v_icon)
    private ImageView valvirioIcon;
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.img_avatar)
    private ImageView avatar;
    @ViewInject(R.id.root_view)
    private RelativeLayout rootView;

    public ForwardObjectViewHolder(View view)
    {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        // The cast assumes the adapter feeds only ForwardEntity items to this holder; any other
        // ListItem throws ClassCastException.
        ForwardEntity entity = (ForwardEntity) item;
        String name;
        boolean valvirio;
        // Type 0 means a contact; every other type value is read as a chat room, so getChatRoom
        // must return non-null for those rows.
        if (entity.getType() == 0)
        {
            ContactsDto contact = entity.getContact();
            name = contact.getContactName();
            valvirio = contact.isValvirioUser();
            // A non-empty local head URI goes through loadImageWithPlaceholderFade, otherwise the remote head URI goes
            // through loadImage. Both pass the display mobile as the last argument.
            if (TextUtils.isEmpty(contact.getLocalHeadUri()))
            {
                ImageLoader.loadImage(contact.getHeadUri(), ImageLoader.SIZE_35, avatar, contact.getDisplayMobile());
            } else
            {
                ImageLoader.loadImageWithPlaceholderFade(contact.getLocalHeadUri(), ImageLoader.SIZE_35, avatar,
                        contact.getDisplayMobile());
            }
        } else
        {
            ChatRoomDto chatRoom = entity.getChatRoom();
            name = chatRoom.getRoomName();
            if (chatRoom.getRoomHead().contains("content://"))
            {
                ImageLoader.loadImageWithPlaceholderFade(chatRoom.getRoomHead(), ImageLoader.SIZE_35, avatar,
                        chatRoom.getOwnerPhoneStr());
            } else
            {
                ImageLoader.loadImage(chatRoom.getRoomHead(), ImageLoader.SIZE_35, avatar, chatRoom.getOwnerPhoneStr());
            }
            // Chat-room rows never show the valvirio badge.
            valvirio = false;
        }
        nameText.setText(name);
        valvirioIcon.setVisibility(valvirio ? View.VISIBLE : View.GONE);
        // The tag is unboxed to boolean, so the adapter must set a non-null Boolean tag before
        // binding or this throws NullPointerException.
        boolean isShowCheckBox = (boolean) getTag();
        checkBox.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
        boolean checked = entity.isChecked();
        checkBox.setChecked(checked);
        // Both branches set the background because holders are recycled: without the else branch,
        // a row bound after a checked one would keep the flat pressed colour instead of getting
        // the selector back.
        if (checked)
        {
            rootView.setBackgroundColor(MmsUtils.getColor(R.color.white_pressed_bg));
        } else
        {
            rootView.setBackground(MmsUtils.getDrawable(R.drawable.xml_selector_item_select));
        }
    }

    @Event(R.id.root_view)
    private void onClickItem(View view)
    {
        // Sends only the adapter position, so the receiver must look the entity up in its own
        // list.
        EventSender.send(800006, getAdapterPosition());
    }
}
