/*
 * Binds one cell of a member-management list from a ChatMemberDto. Type 1 is a real member with an
 * avatar and name, type 2 shows the add icon and type 3 the delete icon, both with an empty name.
 * For real members, a name that is only the phone number is masked unless the shown member is host
 * or the Boolean holder tag is true. Every cell posts its adapter position when clicked.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.StringUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_member_manage)
public class MemberManageViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.img_avatar)
    private ImageView avatar;
    @ViewInject(R.id.text_name)
    private TextView nameText;

    public MemberManageViewHolder(View view)
    {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        ChatMemberDto chatMember = (ChatMemberDto) item;
        switch (chatMember.getType())
        {
            case 1:
                ImageLoader.loadImage(chatMember.getHeaderId(), ImageLoader.SIZE_35, avatar,
                        String.valueOf(chatMember.getMemberPhone()));
                // The result is compared with the phone string below to tell a real name from a
                // bare number.
                String name = UserSession.resolveContactName(String.valueOf(chatMember.getMemberPhone()),
                        chatMember.getMemberName());
                boolean host = chatMember.isHost();
                // The tag is unboxed, so it must be a non-null Boolean or this throws.
                boolean member = (boolean) getTag();
                if (host || member)
                {
                    nameText.setText(name);
                } else
                {
                    // Only a name identical to the phone digits is masked; e.g. a member with no
                    // saved name, whose name resolves to the number itself, goes through
                    // StringUtils.mask, while a real name is shown unchanged.
                    if (name.equals(String.valueOf(chatMember.getMemberPhone())))
                    {
                        name = StringUtils.mask(name);
                        nameText.setText(name);
                    } else
                    {
                        nameText.setText(name);
                    }
                }
                break;
            case 2:
                // Placeholder cells clear the name so a recycled holder does not keep the previous
                // member's text; a type other than 1, 2 or 3 matches no case and leaves the views
                // as they were.
                avatar.setImageResource(R.drawable.ic_add_head);
                nameText.setText("");
                break;
            case 3:
                avatar.setImageResource(R.drawable.ic_delete_head);
                nameText.setText("");
                break;
        }
    }

    @Event(value = R.id.root_view)
    private void onItemClick(View view)
    {
        EventSender.send(200013, getAdapterPosition());
    }
}
