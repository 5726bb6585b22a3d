/*
 * Base class for received chat message rows. setItem shows the sender's name and avatar, a time
 * label that is hidden for messages sent soon after the previous one, and a selection checkbox
 * when the holder's ChatMsgEditParams tag turns editing on. It stores the bound message and the
 * editMode flag in protected fields that subclasses read in their own setItem and click handlers,
 * so subclasses call super.setItem first. Tapping the avatar area opens the contact detail screen,
 * depending on room ownership and the room's phone setting.
 */
package cn.com.valvirio.mms.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.amessage.ContactDetailActivity;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.database.dao.ChatRoomDao;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ChatMsgDto;
import cn.com.valvirio.mms.database.dto.ChatRoomDto;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.ChatMsgEditParams;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 即时消息的列表项布局
 */
public class MsgHolder extends AdapterViewHolder {

    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.text_msg_type)
    private TextView typeView;
    @ViewInject(R.id.text_msg_time)
    private TextView timeView;

    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    /**
     * Set by setItem and null until the first bind.
     */
    protected ChatMsgDto message;
    protected boolean editMode;
    public MsgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        message = (ChatMsgDto) item;
        showTime(position);
        // The sender number as text, used for name resolution, the local contact lookup and the
        // avatar loader.
        String phone = String.valueOf(message.getSender());
        String name = UserSession.resolveContactName(phone, message.getMemberName());
        typeView.setText(name);
        String memberHeadId = message.getMemberHeadId();
        // A saved contact with a non-empty head URI replaces the member's own avatar id.
        ContactsDto contactsDto = ContactsDao.getByNumber(phone);
        if (contactsDto != null && !TextUtils.isEmpty(contactsDto.getHeadUri())) {
            memberHeadId = contactsDto.getHeadUri();
        }
        ImageLoader.loadImage(memberHeadId, ImageLoader.SIZE_35, avatarView, phone);

        ChatMsgEditParams editParams = (ChatMsgEditParams) getTag();
        // A missing tag means editing is off. With editing on, the tick comes from the params for
        // this message, so a recycled row shows the right state.
        editMode = editParams != null && editParams.isEditor();
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            boolean checkStatus = editParams.isCheckStatus(message);
            checkBox.setChecked(checkStatus);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the sender's details if the current user owns the room, where the owner phone equals
     * their mobile. For other members it opens only when the room shows phone numbers; otherwise
     * the tap does nothing.
     */
    @Event(R.id.view_chat_child)
    private void onClickAvatar(View view) {
        ChatRoomDto roomDto = ChatRoomDao.getRoomById(message.getRoomId());
        boolean isHost = roomDto.getOwnerPhone() == UserSession.getMobile();
        boolean showPhone = roomDto.isShowPhone();
        if (isHost) {
            openContactDetail(message);
        } else {
            if (!showPhone) { //如果显示号码，群主需要显示此人的信息，群成员无法查看此人信息

            } else {
                openContactDetail(message);
            }
        }
    }

    /**
     * 根据消息时间间隔，设置时间TextView的显示隐藏
     */
    private void showTime(int position) {
        // The formatted time is always set, and its visibility then depends on the gap to the
        // previous item. For example, 10:00:00 then 10:02:30 gives 150000 ms, which is under
        // 180000, so the time is hidden; a gap of exactly 180000 shows it. Position 0 or a missing
        // previous item always shows the time.
        long sendTime = message.getSendTime();
        timeView.setText(DateUtils.formatFriendlyDateTime(sendTime));
        if (position > 0) {
            ChatMsgDto msgDto = (ChatMsgDto) getItem(position - 1);
            if (msgDto != null) {
                long delta = sendTime - msgDto.getSendTime();
                //3min
                if (delta < 3 * 60 * 1000L) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                }
            } else {
                timeView.setVisibility(View.VISIBLE);
            }
        } else {
            timeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The context is the application, not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
     * start ContactDetailActivity from it.
     */
    private void openContactDetail(ChatMsgDto message) {
        String msgPhoneNumber = String.valueOf(message.getSender());
        Context context = x.app();
        Intent detailIntent = new Intent(context, ContactDetailActivity.class);
        detailIntent.putExtra("phoneNum", msgPhoneNumber);
        detailIntent.putExtra("netHeadId", message.getMemberHeadId());
        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detailIntent);
    }
}
