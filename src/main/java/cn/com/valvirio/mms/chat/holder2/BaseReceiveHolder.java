/*
 * Shared binding for incoming message rows: it resolves the sender avatar, formats the message
 * time and sets up selection mode. It also gives subclasses the SIM status icon helper and the
 * rule that hides the time for messages close together. Subclasses implement bindContent and call
 * onBindCursor first, so the cursor field is set before they read it. Taps on the avatar, on the
 * tag and, in select mode, on the whole row become events sent through EventSender.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorViewHolder;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.database.dao.ContactsDao;
import cn.com.valvirio.mms.database.dto.ContactsDto;
import cn.com.valvirio.mms.entity.NoticeMsgBean;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.PhoneUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public abstract class BaseReceiveHolder extends CursorViewHolder {
    @ViewInject(R.id.img_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.root_view)
    protected RelativeLayout rootView;
    @ViewInject(R.id.text_msg_time)
    protected TextView msgTimeView;
    @ViewInject(R.id.text_msg_type)
    protected TextView msgTypeView;
    @ViewInject(R.id.img_tag_v)
    protected ImageView verifiedView;
    @ViewInject(R.id.checkbox)
    protected CheckBox checkBox;

    /**
     * Set on each bind; subclasses and the click handlers read the current row through it.
     */
    public ConversationCursor cursor;

    BaseReceiveHolder(View view) {
        super(view);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        this.cursor = (ConversationCursor) cursor;
        msgTypeView.setVisibility(View.GONE);
        // A phone string stored in the holder's tag takes precedence; the row address is used only
        // when the tag is null or empty.
        String phone = (String) getTag();
        if (TextUtils.isEmpty(phone)) {
            phone = this.cursor.getAddress();
        }

        // Avatar lookup order: first a notice entry for the phone, then a contact by number when
        // the value is a phone number, then the default notice head.
        NoticeMsgBean noticeBean = ContactsDao.getNoticeBeanByPhoneContainNull(phone);
        if (noticeBean != null) {
            com.android.ex.photo.util.ImageLoader.loadNoticeImage(noticeBean.getHeadResId(), com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView);
        } else if (PhoneUtils.isPhoneNumber(phone)) {
            ContactsDto contacts = ContactsDao.getDtoByNumber(phone);

            if (contacts == null) {
                com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, phone);
            } else {
                String uriUrl = TextUtils.isEmpty(contacts.getLocalHeadUri()) ? contacts.getHeadUri() : contacts.getLocalHeadUri();
                if (!TextUtils.isEmpty(uriUrl) && uriUrl.startsWith("content://")) {
                    com.android.ex.photo.util.ImageLoader.loadImageWithPlaceholderFade(uriUrl, com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, phone);
                } else if (!TextUtils.isEmpty(uriUrl) && !uriUrl.startsWith("content://")) {
                    com.android.ex.photo.util.ImageLoader.loadImage(uriUrl, com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, phone);
                } else {
                    com.android.ex.photo.util.ImageLoader.loadImage("", com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, phone);
                }
            }
        } else {
            com.android.ex.photo.util.ImageLoader.loadNoticeImage(NoticeMsgBean.getDefHead(), com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView);
        }

        long ts = this.cursor.getDate();
        msgTimeView.setText(DateUtils.formatFriendlyDateTime(ts));
        ItemClickListener itemClickListener = null;
        if (this.cursor.isSelectMode()) {
            checkBox.setVisibility(View.VISIBLE);
            // The checkbox state comes from cursor.hasTimestamp called with this row's id.
            boolean isSelected = this.cursor.hasTimestamp(this.cursor.getId());
            checkBox.setChecked(isSelected);
            itemClickListener = new ItemClickListener();
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The listener is null outside select mode, which removes a row listener left by an
        // earlier bind of this holder.
        rootView.setOnClickListener(itemClickListener);
    }

    /**
     * Call this after the row's own fields are read, since moveToPrevious moves the shared cursor.
     * When there is no previous row, the time is shown. Example: ts 600000 and a previous date of
     * 480000 differ by 120000, which is under 180000, so the time is hidden.
     */
    protected void showTime() {
        long ts = this.cursor.getDate();
        if (this.cursor.moveToPrevious()) {
            long pts = this.cursor.getDate();
            // hide the time when the previous message is less than three minutes older
            if (ts - pts < 180000L) {
                msgTimeView.setVisibility(View.GONE);
            } else {
                msgTimeView.setVisibility(View.VISIBLE);
            }
        } else {
            msgTimeView.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.img_avatar)
    private void onClickAvatar(View view) {
        // The true value marks the avatar tap as coming from an incoming row; the send holder
        // passes false.
        EventSender.send(600038, true);
    }

    @Event(R.id.img_tag_v)
    private void onClickTagV(View view) {
        EventSender.send(600039);
    }

    /**
     * Attached to the root view only in select mode; it sends 600007 with the holder's current
     * adapter position.
     */
    public class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventSender.send(600007, getAdapterPosition());
        }
    }

    /**
     * Each row type implements this to fill its own content views.
     */
    protected abstract void bindContent(Cursor c);

    protected void applyBubbleColor(TextView bubble) {
        // -1 means no status icon, and the view's existing right drawable is cleared.
        int resId = MmsUtils.getSimIconRes(cursor.getId(), cursor.getMsgBox(), cursor.getStatus());
        if (resId != -1) {
            MmsUtils.setRightDrawableRes(bubble, resId);
        } else {
            Drawable[] drawables = bubble.getCompoundDrawables();
            // Keeps the left, top and bottom drawables and removes only the right one.
            bubble.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        }
    }
}
