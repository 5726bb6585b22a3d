/*
 * Shared binding for outgoing message rows: it loads the avatar from UserSession, formats the time
 * and sets up selection mode. From the row status it shows a sending animation or a failure icon.
 * Each subclass's onBindCursor calls bindContent, which calls this onBindCursor first, and then
 * calls showTime. This order means the cursor field and the common views are ready before content
 * is filled and before showTime moves the cursor. applyBubbleColor sets or clears the SIM status
 * icon on a text view, and click handlers turn avatar, tag and row taps into events.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorViewHolder;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class BaseSendHolder extends CursorViewHolder {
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
     * The status icon is clickable only in the failed state. While sending it is not clickable,
     * and in any other state it is hidden.
     */
    @ViewInject(R.id.img_status)
    protected ImageView statusView;

    public ConversationCursor cursor;

    BaseSendHolder(View view) {
        super(view);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        this.cursor = (ConversationCursor) cursor;
        msgTypeView.setVisibility(View.GONE);

        // Every outgoing row shows the avatar id from UserSession, with an empty phone argument.
        com.android.ex.photo.util.ImageLoader.loadImage(UserSession.getAvatarId(), com.android.ex.photo.util.ImageLoader.SIZE_35, avatarView, "");

        long ts = this.cursor.getDate();
        msgTimeView.setText(DateUtils.formatFriendlyDateTime(ts));
        ItemClickListener itemClickListener = null;
        if (this.cursor.isSelectMode()) {
            checkBox.setVisibility(View.VISIBLE);
            boolean isSelected = this.cursor.hasTimestamp(this.cursor.getId());
            checkBox.setChecked(isSelected);
            itemClickListener = new ItemClickListener();
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The listener is null outside select mode, so a reused holder drops the listener set by
        // an earlier bind.
        rootView.setOnClickListener(itemClickListener);

        final int statusCode = this.cursor.getStatus();
        if (statusCode == 32) {// send loading
            statusView.setClickable(false);
            // The animation is loaded from the xUtils application context on each bind and started
            // after it is set on the view.
            AnimationDrawable animation = (AnimationDrawable) x.app().getDrawable(R.drawable.anim_loading_ju);
            statusView.setImageDrawable(animation);
            if (animation != null) {
                animation.start();
            }
            statusView.setVisibility(View.VISIBLE);
        } else if (statusCode == 64) {// send fail
            statusView.setImageResource(R.drawable.warning);
            statusView.setClickable(true);
            statusView.setVisibility(View.VISIBLE);
        } else {
            // Any other status hides the icon with INVISIBLE, which keeps its layout space.
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After a selection change, hides the checkbox for rows without an entity and for every
     * msgType other than 3; it never shows the checkbox.
     */
    public void onSelectionChanged() {
        MmsSmsEntity msgEntity = this.cursor.getEntity();
        if (msgEntity == null || msgEntity.getMsgType() != 3) {
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * The time shows when there is no previous row or the gap is 180000 ms or more. Example:
     * 300000 against 100000 gives 200000, so the time shows. This moves the shared cursor, so it
     * runs after bindContent.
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
        // The false value marks the avatar tap as coming from an outgoing row.
        EventSender.send(600038, false);
    }

    @Event(R.id.img_tag_v)
    private void onClickTagV(View view){
        EventSender.send(600039);
    }

    public class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventSender.send(600007, getAdapterPosition());
        }
    }

    /**
     * Sends 610005 with the holder's current adapter position.
     */
    public class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            EventSender.send(610005, getAdapterPosition());
        }
    }

    protected abstract void bindContent(Cursor c);

    protected void applyBubbleColor(TextView bubble) {
        int resId = MmsUtils.getSimIconRes(cursor.getId(), cursor.getMsgBox(), cursor.getStatus());

        // -1 means no status icon, and the bubble's existing right drawable is cleared.
        if (resId != -1) {
            MmsUtils.setRightDrawableRes(bubble, resId);
        } else {
            Drawable[] drawables = bubble.getCompoundDrawables();
            // Only the right drawable is removed; left, top and bottom stay.
            bubble.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
        }
    }
}
