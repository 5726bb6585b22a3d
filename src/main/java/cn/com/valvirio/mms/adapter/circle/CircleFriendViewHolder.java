/*
 * Binds a ContactsDto to a contacts row that offers to add the person to a circle. The circle id
 * comes from the holder's tag; combined with the contact's display mobile, it looks up the
 * membership status through CircleFriendDao. Contacts whose v_msg_user equals 2 get a badge and a
 * status-dependent action text. All other contacts get a green SMS invitation action. The click
 * handler decides what to send by comparing the action text currently shown against the resource
 * strings, so the texts set in setItem double as the action selector.
 */
package cn.com.valvirio.mms.adapter.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dao.CircleFriendDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.utils.EventSender;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通讯录好友
 */
@ContentView(R.layout.layout_circle_friend_item)
public class CircleFriendViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.txt_circle_name)
    private TextView nameText;
    @ViewInject(R.id.txt_circle_mobile)
    private TextView mobileText;
    @ViewInject(R.id.txt_circle_invitation)
    private TextView invitationText;
    @ViewInject(R.id.img_v)
    private ImageView vipIcon;
    /**
     * Saved during setItem so the click handler can send the number of the contact bound most
     * recently.
     */
    private String mobile;

    public CircleFriendViewHolder(View itemView)
    {
        super(itemView);
    }

    /**
     * The holder's tag must be a String circle id. The status returned by getCircleFriendsStatus
     * must parse as an integer, since Integer.valueOf throws on null or non-numeric text.
     */
    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        ContactsDto contactsDto = (ContactsDto) item;
        String cirgleId = (String) getTag();
        nameText.setText(contactsDto.getContactName());
        mobile = contactsDto.getDisplayMobile();
        String status = CircleFriendDao.getCircleFriendsStatus(cirgleId, mobile);
        LogUtil.e("" + " mobile = "+ mobile + " , status = " + status);
        // Only v_msg_user == 2 reaches the status switch; any other value goes straight to the SMS
        // invitation styling, whatever the circle status is.
        if (contactsDto.getV_msg_user() == 2)
        {
            vipIcon.setVisibility(View.VISIBLE);
            mobileText.setText(x.app().getResources().getString(R.string.ivargo) + mobile);
            // Status 2 shows "inviting", 4 shows "refused", 1 shows "joined" in gray, and any
            // other number shows the add-to-circle text. Only the add-to-circle text triggers an
            // action when tapped.
            switch (Integer.valueOf(status))
            {
                case 2://邀请中
                    invitationText.setText(x.app().getResources().getString(R.string.circle_invitation_ing));
                    invitationText.setBackgroundResource(R.drawable.bgd_relate_line);
                    invitationText.setTextColor(x.app().getResources().getColor(R.color.blue));
                    break;
                case 4://已拒绝
                    invitationText.setText(x.app().getResources().getString(R.string.circle_invitation_refuse));
                    invitationText.setBackgroundResource(R.drawable.bgd_relate_line);
                    invitationText.setTextColor(x.app().getResources().getColor(R.color.blue));
                    break;
                case 1://已加入
                    invitationText.setText(x.app().getResources().getString(R.string.circle_has_join));
                    invitationText.setTextColor(x.app().getResources().getColor(R.color.new_msg_gray));
                    break;
                default:
                    invitationText.setText(x.app().getResources().getString(R.string.circle_add_circle_friend));
                    invitationText.setBackgroundResource(R.drawable.bgd_relate_line);
                    invitationText.setTextColor(x.app().getResources().getColor(R.color.blue));
                    break;
            }
        } else
        {
            // Contacts without the badge get the green background and the SMS invitation text,
            // which the click handler maps to the SMS event.
            vipIcon.setVisibility(View.GONE);
            mobileText.setText(x.app().getResources().getString(R.string.circle_phone) + contactsDto.getDisplayMobile());
            invitationText.setBackgroundResource(R.drawable.bgd_relate_line_green);
            invitationText.setText(x.app().getResources().getString(R.string.circle_invitation));
            invitationText.setTextColor(x.app().getResources().getColor(R.color.light_green));
        }
    }

    /**
     * Other texts, such as inviting, refused or joined, match neither resource string, so a tap on
     * them sends nothing.
     */
    @Event(value = R.id.txt_circle_invitation)
    private void onSearchClick(View view)
    {
        // The comparison uses the text last set in setItem, so it depends on the resource strings
        // being distinct from each other.
        if (invitationText.getText().toString().equals(x.app().getResources().getString(R.string.circle_add_circle_friend))) {
            // 邀请加入圈子
            EventSender.send(400101, mobile);
        } else if (invitationText.getText().toString().equals(x.app().getResources().getString(R.string.circle_invitation))) {//使用短信邀请
            // The SMS event carries the smsto prefix joined to the saved mobile, followed by the
            // message body from resources.
            String content;
            content = x.app().getResources().getString(R.string.send_sms_body);
            EventSender.send(400103, x.app().getResources().getString(R.string.smsto) + mobile, content);
        }

    }

    /**
     * Contact rows are draggable, while the empty placeholder and message rows are not.
     */
    @Override public boolean isDraggable()
    {
        return true;
    }
}
