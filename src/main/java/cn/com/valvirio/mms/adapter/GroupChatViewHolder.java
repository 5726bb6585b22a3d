/*
 * Binds a swipe-to-delete group-chat row from a ChatRoomDto. A GroupEditParams holder tag switches
 * the row between edit mode, which shows a checkbox, drops the time's right drawable and disables
 * drag, and normal mode. setItem fills the avatar and time, then calls updateSubtitle, which
 * builds the description from the last message, the draft and the remind flag and stores it in the
 * subtitle field. setItem reads that field to decide whether the name turns blue. The editMode
 * field carries the last bind's mode over to isDraggable, and both click handlers post the adapter
 * position.
 */
package cn.com.valvirio.mms.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dao.ChatMemberDao;
import cn.com.valvirio.mms.database.dto.ChatMemberDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.entity.GroupEditParams;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.item_slide_del_group_chat)
public class GroupChatViewHolder extends AdapterViewHolder
{
    @ViewInject(R.id.row_content)
    private View rowContent;
    @ViewInject(R.id.cb_chat_room)
    private CheckBox checkBox;
    @ViewInject(R.id.img_avatar)
    private ImageView avatar;
    @ViewInject(R.id.text_name)
    private TextView nameText;
    @ViewInject(R.id.text_des)
    private TextView desText;
    @ViewInject(R.id.text_time)
    private TextView timeText;
    @ViewInject(R.id.text_num)
    private TextView numText;
    private boolean editMode;
    private CharSequence subtitle;

    public GroupChatViewHolder(View view)
    {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item)
    {
        ChatRoomDto chatRoom = (ChatRoomDto) item;
        // The tag must be a GroupEditParams; editMode is stored here so isDraggable answers from
        // the mode of the last bind.
        GroupEditParams params = (GroupEditParams) getTag();
        editMode = params.isEditor();
        boolean isTop = chatRoom.isTop();
        if (editMode)
        {
            checkBox.setVisibility(View.VISIBLE);
            // The check state comes from the params object for this room, not from the DTO.
            boolean checkStatus = params.isCheckStatus(chatRoom);
            checkBox.setChecked(checkStatus);
            // Edit mode removes the right drawable and adds 10dp right padding, and normal mode
            // puts back ic_more with zero padding; each branch sets both values because a recycled
            // holder keeps whatever the previous bind left.
            MmsUtils.setRightDrawable(timeText, null);
            timeText.setPadding(0, 0, DensityUtil.dip2px(10), 0);
            // Top rooms keep bg_color whatever their check state; only non-top rows switch to the
            // pressed colour when checked.
            if (isTop)
            {
                rowContent.setBackgroundColor(MmsUtils.getColor(R.color.bg_color));
            } else
            {
                int resId = R.color.white;
                if (checkStatus)
                    resId = R.color.white_pressed_bg;
                rowContent.setBackgroundColor(MmsUtils.getColor(resId));
            }
        } else
        {
            checkBox.setVisibility(View.GONE);
            MmsUtils.setRightDrawableRes(timeText, R.drawable.ic_more);
            timeText.setPadding(0, 0, 0, 0);
            if (isTop)
            {
                rowContent.setBackgroundColor(MmsUtils.getColor(R.color.bg_color));
            } else
            {
                rowContent.setBackgroundColor(MmsUtils.getColor(R.color.white));
            }
        }
        String headUri = chatRoom.getRoomHead();
        String mobile = String.valueOf(chatRoom.getOwnerPhone());
        ImageLoader.loadImage(headUri, ImageLoader.SIZE_35, avatar, mobile);
        String formatTime = DateUtils.formatChatTime(chatRoom.getUpdateTime());
        timeText.setText(formatTime);
        String sb = MmsUtils.getString(R.string.member_count, chatRoom.getRoomMemberNum());
        numText.setText(sb);
        numText.setVisibility(View.GONE);
        // Must run before the colour check below, which reads the subtitle field this call sets.
        updateSubtitle(chatRoom);
        nameText.setText(chatRoom.getRoomName());
        int colorId;
        // The name turns blue only when a subtitle exists, the last message is unread and
        // msgStatus is 2, 9 or 12; e.g. an unread room with status 3 gets the red failure subtitle
        // but keeps a black name.
        if (!TextUtils.isEmpty(subtitle) && !chatRoom.isLastMsgIsRead() && (2 == chatRoom.getMsgStatus()
                || 9 == chatRoom.getMsgStatus() || 12 == chatRoom.getMsgStatus()))
        {
            colorId = R.color.blue;
        } else
        {
            colorId = R.color.text_black;
        }
        nameText.setTextColor(ContextCompat.getColor(x.app(), colorId));
    }

    /**
     * The subtitle starts from buildLastMessage. A non-empty draft replaces it completely,
     * prefixed by a red tag that includes the mention tag when the remind flag is set. Without a
     * draft, the remind flag alone prefixes the last-message text with the red mention tag.
     * Example: draft "hi" with remind off gives the draft tag followed by "hi", and only the tag
     * is red.
     */
    private void updateSubtitle(ChatRoomDto chatRoom)
    {
        subtitle = buildLastMessage(chatRoom);

        String draft = chatRoom.getDraft();
        if (!TextUtils.isEmpty(draft))
        {
            if (chatRoom.isRoomRemind())
            {
                String tag = MmsUtils.getString(R.string.person_at_me) + MmsUtils.getString(R.string.chat_draft);
                SpannableString ss = new SpannableString(tag + draft);
                // The span covers only 0 to tag.length(), so the draft text keeps the default
                // colour; EXCLUSIVE_EXCLUSIVE keeps the span from spreading to text inserted at
                // its edges.
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subtitle = ss;
            } else
            {
                String tag = MmsUtils.getString(R.string.chat_draft);
                SpannableString ss = new SpannableString(tag + draft);
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subtitle = ss;
            }
        } else if (chatRoom.isRoomRemind())
        {
            String tag = MmsUtils.getString(R.string.person_at_me);
            // String concatenation turns subtitle into plain text, so any span it had, such as the
            // red failure text, is dropped, and only the new tag is red.
            SpannableString ss = new SpannableString(tag + subtitle);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitle = ss;
        }
        desText.setText(subtitle);
    }

    /**
     * Status 3 returns red failure text whoever the sender was. Otherwise a zero sender gives an
     * empty string, and any other sender gives a "name:" prefix followed by a label for types 2 to
     * 5 or by the raw last message text. For example, a type 5 message from another member named
     * Lin yields "Lin:" followed by the image label.
     */
    private CharSequence buildLastMessage(ChatRoomDto chatRoom)
    {
        if (3 == chatRoom.getMsgStatus())
        {
            String tag = MmsUtils.getString(R.string.text_send_sms_fail);
            SpannableString ss = new SpannableString(tag);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        }

        long lastMsgMobile = chatRoom.getLastMsgSender();
        String s;
        if (lastMsgMobile == 0)
            return "";
        if (UserSession.getMobile() == lastMsgMobile)
        {
            // The current user's own messages are prefixed with the text_me string instead of a
            // looked-up name.
            s = MmsUtils.getString(R.string.text_me) + ":";
        } else
        {
            // The member record can be missing; resolveContactName then receives null as the name
            // and only the phone string to work from.
            ChatMemberDto member = ChatMemberDao.getMemberByRoom(chatRoom.getId(), lastMsgMobile);
            s = UserSession.resolveContactName(String.valueOf(lastMsgMobile), member == null ? null : member
                    .getMemberName()) + ":";
        }

        switch (chatRoom.getType())
        {
            case 2:
                s = s + MmsUtils.getString(R.string.audio);
                break;
            case 3:
                s = s + MmsUtils.getString(R.string.file);
                break;
            case 4:
                s = s + MmsUtils.getString(R.string.card);
                break;
            case 5:
                s = s + MmsUtils.getString(R.string.image);
                break;
            default:
                s = s + chatRoom.getLastMsg();
                break;
        }
        return s;
    }

    @Event(2131362333)
    private void onItemClick(View view)
    {
        EventSender.send(200049, getAdapterPosition());
    }

    /**
     * Both click handlers send only the adapter position, so the receiver maps it back to its own
     * list.
     */
    @Event(R.id.btn_del)
    private void onDeleteClick(View view)
    {
        EventSender.send(200050, getAdapterPosition());
    }

    /**
     * Drag is allowed only outside edit mode, using the editMode value cached by the last setItem.
     */
    @Override
    public boolean isDraggable()
    {
        // 设置 false 禁用 drag 操作
        return !editMode;
    }
}
