/*
 * Base view holder for one chat message row, extended by the outgoing text, image and card
 * holders. setItem stores the message, then fills in the time header, sender name and avatar, the
 * send-status icon and the edit-mode checkbox. Subclasses call super.setItem first and then read
 * the protected message and editMode fields. It expects the holder's tag to hold a
 * ChatMsgEditParams before binding. Taps on the status icon post a resend event, and taps on the
 * avatar may open the contact detail screen.
 */
package cn.com.valvirio.mms.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import cn.com.valvirio.mms.utils.EventSender;

import com.android.ex.photo.util.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description :
 * <p>聊天框消息ViewHolder的基类
 */

public class ChatMsgViewHolder extends AdapterViewHolder {
    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.text_msg_type)
    private TextView senderView;
    @ViewInject(R.id.text_msg_time)
    private TextView timeView;
    @ViewInject(R.id.img_status)
    private ImageView statusView;
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;

    /**
     * Replaced on every bind; the click handlers read it, so they act on the most recently bound
     * message.
     */
    protected ChatMsgDto message;
    /**
     * Copied from the tag's ChatMsgEditParams on each bind; subclass click handlers use it to
     * choose between select and normal actions.
     */
    protected boolean editMode;

    public ChatMsgViewHolder(View view) {
        super(view);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        this.message = (ChatMsgDto) item;
        updateTime(position);
        updateSender();

        int status = message.getStatus();
        // 7: sending, 3: send failed
        if (status == 7) {
            statusView.setClickable(false);
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.drawable.anim_loading_ju);
            // The drawable is fetched from the application context and set again so this code
            // holds the instance it starts; the null check guards start().
            AnimationDrawable animationDrawable = (AnimationDrawable) x.app().getDrawable(R.drawable.anim_loading_ju);
            statusView.setImageDrawable(animationDrawable);
            if (animationDrawable != null) {
                animationDrawable.start();
            }

        } else if (status == 3) {
            statusView.setImageResource(R.drawable.warning);
            statusView.setVisibility(View.VISIBLE);
            // Only the failed state makes the icon clickable, which routes taps to onResend; in
            // the other states it is either not clickable or INVISIBLE.
            statusView.setClickable(true);
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }

        // The adapter must set this tag before binding; the cast fails on any other type.
        ChatMsgEditParams params = (ChatMsgEditParams) getTag();
        editMode = params.isEditor();

        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            // The params object decides per message whether the row is selected, so the checkbox
            // state survives view recycling.
            boolean checkStatus = params.isCheckStatus(message);
            checkBox.setChecked(checkStatus);
        } else {
            checkBox.setVisibility(View.GONE);
        }


    }

    /**
     * Example: previous sendTime 1,000,000 and current 1,150,000 differ by 150,000 ms, below
     * 180,000, so the header is hidden; at 1,200,000 the difference is 200,000 and the header
     * shows.
     */
    private void updateTime(int position) {
        long sendTime = message.getSendTime();
        timeView.setText(DateUtils.formatFriendlyDateTime(sendTime));
        // The first row always shows its time, and a null previous item also shows it.
        if (position > 0) {
            ChatMsgDto lastMsg = (ChatMsgDto) getItem(position - 1);
            if (lastMsg != null) {
                long lastSendTime = lastMsg.getSendTime();
                // hide the time when the previous message was sent less than 3 minutes earlier
                if (sendTime - lastSendTime < 180000L) {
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
     * The name comes from UserSession using the sender number and the group member name. The
     * avatar URL uses the local contact's head URI when one exists and is non-empty, and falls
     * back to the message's member head id otherwise.
     */
    private void updateSender() {
        String sender = String.valueOf(message.getSender());
        String memberName = message.getMemberName();
        String contactName = UserSession.resolveContactName(sender, memberName);
        senderView.setText(contactName);

        ContactsDto contactsDto = ContactsDao.getByNumber(sender);
        String memberHeadId = message.getMemberHeadId();
        String url = memberHeadId;
        if (contactsDto != null && !TextUtils.isEmpty(contactsDto.getHeadUri())) {
            url = contactsDto.getHeadUri();
        }

        ImageLoader.loadImage(url, ImageLoader.SIZE_35, avatarView, sender);
    }

    @Event(value = R.id.img_status)
    private void onResend(View v) {
        // Posts event 200010 with this row's adapter position.
        EventSender.send(200010, getAdapterPosition());
    }

    @Event(value = R.id.img_avatar, type = View.OnClickListener.class)
    private void onClickAvatar(View v) {
        // The detail screen opens only if the current user's number equals the room owner's or the
        // room allows showing phone numbers; otherwise the tap does nothing.
        ChatRoomDto chatRoom = ChatRoomDao.getRoomById(message.getRoomId());
        boolean isOwner = chatRoom.getOwnerPhone() == UserSession.getMobile();
        boolean showPhone = chatRoom.isShowPhone();
        if(isOwner){
            openContactDetail(message);
        }else if(showPhone){
            openContactDetail(message);
        }
    }

    private void openContactDetail(ChatMsgDto chatMsgDto) {
        String phoneNum = String.valueOf(chatMsgDto.getSender());
        Context context = x.app();
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("netHeadId", chatMsgDto.getMemberHeadId());
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
