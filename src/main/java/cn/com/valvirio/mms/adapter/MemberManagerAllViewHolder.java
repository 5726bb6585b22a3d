/*
 * Binds one member row from a ContactsBaseVO, showing the avatar, name and mobile. A ContactSource
 * holder tag decides whether the name and mobile are masked and whether the row may be swiped.
 * setItem stores that swipe decision in the selected field for isDraggable. Row and delete clicks
 * each post the adapter position.
 */
package cn.com.valvirio.mms.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.acommon.ContactSource;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ContactsBaseVO;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.StringUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_member_manager_all)
public class MemberManagerAllViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.img_avatar)
    private ImageView avatar;
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.text_content)
    private TextView contentText;
    private boolean selected;

    public MemberManagerAllViewHolder(View view)
    {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        ContactsBaseVO contact = (ContactsBaseVO) item;
        String head = contact.getHead();
        String mobile = contact.getDisplayMobile();
        String name = contact.getContactName();
        // The tag must be a ContactSource; a null tag makes the isShowPhone call below throw.
        ContactSource source = (ContactSource) getTag();
        // The avatar is loaded before masking, so the loader receives the real mobile rather than
        // the masked one.
        ImageLoader.loadImage(head, ImageLoader.SIZE_35, avatar, mobile);
        // When the source hides phones, both the mobile and the name are masked, since a name can
        // itself be a number.
        if (!source.isShowPhone())
        {
            mobile = StringUtils.mask(mobile);
            name = StringUtils.mask(name);
        }
        nameText.setText(name);
        contentText.setText(mobile);
        // Swipe is enabled only for a host in a chat-type source, on rows whose unmasked mobile
        // differs from the user's own.
        selected = source.isHost() && source.isChatType() && !contact.getDisplayMobile().equals(UserSession
                .getMobileString());
    }

    @Event(2131362333)
    private void onItemClick(View view)
    {
        EventSender.send(100018, getAdapterPosition());
    }

    @Event(R.id.btn_del)
    private void onDeleteClick(View view)
    {
        EventSender.send(100019, getAdapterPosition());
    }

    /**
     * Returns the value computed by the last setItem, so swipe follows the row's most recent bind.
     */
    @Override
    public boolean isDraggable()
    {
        // 设置 false 禁用 drag 操作
        return selected;
    }
}
