/*
 * Shared binding for SMS thread rows. The holder's tag supplies the edit state: a checkbox and
 * background shade for checked rows, and an editMode flag that also switches off dragging. The
 * content line shows either a send-failure message, a draft with a red label or the thread
 * snippet, followed by the formatted time. The name colour marks unread threads. Subclasses call
 * setItem through super and then fill the name and avatar themselves, using the protected
 * avatarView and nameView.
 */
package cn.com.valvirio.mms.ui.sms;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.AdapterViewHolder;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.entity.SmsThreadEditEntity;
import cn.com.valvirio.mms.entity.SmsThreadEntity;
import cn.com.valvirio.mms.utils.DateUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.textview.AutoColorTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 基布Holder.
 *
 */
public class SmsThreadBaseHolder extends AdapterViewHolder {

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

    /**
     * Holds the edit flag of the item most recently bound, which is the value isDraggable reports
     * for this row.
     */
    private boolean editMode;

    public SmsThreadBaseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public <T extends ListItem> void setItem(int position, T item) {
        // 布局填充值
        final SmsThreadEntity smsThread = (SmsThreadEntity) item;
        // The tag must be the list's SmsThreadEditEntity, or this cast fails. It carries the edit
        // flag, the set of checked thread ids and the draft thread id list.
        final SmsThreadEditEntity editEntity = (SmsThreadEditEntity) getTag();
        Long tid = smsThread.getId();

        editMode = editEntity.isEditor();
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            boolean checked = editEntity.isChecked(tid);
            // In edit mode a checked row gets the pressed background and an unchecked row gets
            // plain white, so the shade tracks the checkbox.
            int resourceID = checked ? R.color.white_pressed_bg : R.color.white;
            rowView.setBackgroundColor(MmsUtils.getColor(resourceID));
            checkBox.setChecked(checked);
        } else {
            // Rows are reused, so both branches set the checkbox visibility and the background.
            // Otherwise a row last bound in edit mode would keep its checkbox and shade.
            checkBox.setVisibility(View.GONE);
            rowView.setBackgroundColor(MmsUtils.getColor(R.color.white));
        }
        if (smsThread.isSendFail()) {
            contentView.setText(MmsUtils.getString(R.string.text_send_sms_fail));
            // This red colour stays on the view until the next bind, which is why both other
            // branches set the grey colour again.
            contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.red));
        } else {
            // 根据草稿列表,设置Draft标签
            String draft = smsThread.getDraft(editEntity.getDraftThreadIdList());
            //处理报草稿的情况
            if (draft != null) {
                String showDraftText=MmsUtils.getString(R.string.text_show_draft);
                SpannableString spanString = new SpannableString(MmsUtils.getString(R.string.text_drag, draft));
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(x.app(), R.color.red));
                // The red span covers the first N characters of the formatted text, where N is the
                // length of text_show_draft. For example, a 5-character label colours indices 0 to
                // 4 and leaves the draft body grey.
                spanString.setSpan(span, 0, showDraftText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.text_gray));
                contentView.setText(spanString);
            } else {
                contentView.setTextColor(ContextCompat.getColor(x.app(), R.color.text_gray));
                contentView.setText(smsThread.getSnippet(editEntity.getDraftThreadIdList()));
            }
        }

        String timeString = DateUtils.formatChatTime(smsThread.getDate());
        timeView.setText(timeString);
        // A read value of 0 marks the thread unread and turns the name blue. Any other value gives
        // the normal black name.
        int nameColorRes = smsThread.getRead() == 0 ? R.color.blue : R.color.text_black;
        int nameColor = ContextCompat.getColor(x.app(), nameColorRes);
        nameView.setTextColor(nameColor);
    }

    @Override
    public boolean isDraggable() {
        // Dragging is off whenever the row was bound in edit mode.
        return !editMode;
    }

}
