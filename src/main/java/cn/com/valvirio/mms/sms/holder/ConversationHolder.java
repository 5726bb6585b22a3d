/*
 * Binds one conversation row from a cursor that must be a ConversationCursor2. It shows the select
 * checkbox and background in select mode, picks a failure, draft or plain preview text, formats
 * the date and colors the name by read state. The edit flag set during binding is read later by
 * isDraggable, so a row's drag permission follows the select mode of its last bind. Subclasses
 * call this binding first and then fill in the name and avatar, which are not set here.
 */
package cn.com.valvirio.mms.sms.holder;

import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CursorViewHolder;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.textview.AutoColorTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 会话列表通用ViewHolder
 *
 */

public class ConversationHolder extends CursorViewHolder {

    @ViewInject(R.id.img_avatar)
    protected ImageView avatarView;
    @ViewInject(R.id.text_name)
    protected AutoColorTextView nameView;
    @ViewInject(R.id.text_content)
    private AutoColorTextView contentView;
    @ViewInject(R.id.text_time)
    private TextView timeView;
    @ViewInject(R.id.msg_cb_select)
    private CheckBox checkBox;
    @ViewInject(R.id.row_content)
    private View rowView;
    private boolean inEditMode;

    public ConversationHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        // The cast throws ClassCastException if the adapter passes any other Cursor type.
        ConversationCursor2 cursor2 = (ConversationCursor2) cursor;
        Long threadId = cursor2.getThreadId();
        // Kept in a field because isDraggable has no cursor to ask.
        inEditMode = cursor2.isSelectMode();

        if (cursor2.isSelectMode()) {
            checkBox.setVisibility(View.VISIBLE);
            boolean isChecked = cursor2.isChecked(threadId);
            // Checked rows get the pressed background and unchecked rows get plain white, so
            // selection shows even without looking at the checkbox.
            int bgColor = isChecked ? R.color.white_pressed_bg : R.color.white;
            rowView.setBackgroundColor(MmsUtils.getColor(bgColor));
            checkBox.setChecked(isChecked);
        } else {
            checkBox.setVisibility(View.GONE);
            // The background is set on both branches, so a view bound earlier in select mode with
            // a checked row does not keep its pressed color.
            rowView.setBackgroundColor(MmsUtils.getColor(R.color.white));
        }

        // A send error takes priority over both the draft and the normal preview text.
        if (cursor2.hasError()) {
            contentView.setText(MmsUtils.getString(R.string.text_send_sms_fail));
            contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.red));
        } else {
            String draftText = cursor2.getDraftText();
            if (draftText != null) {
                String draft = MmsUtils.getString(R.string.text_show_draft);
                SpannableString spannableString = new SpannableString(MmsUtils.getString(R.string.text_drag, draftText));
                // Only the first draft.length() characters are colored red, using the length of
                // the text_show_draft label. If that label is 2 characters long, the span covers
                // indices 0 to 2 of the formatted string.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(x.app(), R.color.red)), 0, draft.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.text_gray));
                contentView.setText(spannableString);
            } else {
                contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.text_gray));
                contentView.setText(cursor2.getDisplayText());
            }
        }
        String formatTime = DateUtils.formatChatTime(cursor2.getDate());
        timeView.setText(formatTime);
        // A read value of 0 means unread and gives a blue name. Any other value gives black.
        int textRes = cursor2.getRead() == 0 ? R.color.blue : R.color.text_black;
        nameView.setTextColor(ContextCompat.getColor(x.app(), textRes));
    }

    @Override
    public boolean isDraggable() {
        // Rows cannot be dragged while the list is in select mode.
        return !inEditMode;
    }
}
