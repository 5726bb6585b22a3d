/*
 * Multi-contact conversation row with a delete action. After the inherited binding, it overwrites
 * the preview with the thread subject in gray and sets the delete label. Row and delete taps send
 * their own event codes with the adapter position.
 */
package cn.com.valvirio.mms.sms.holder;

import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.cursor.ConversationCursor2;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.widget.textview.AutoColorTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 多号对话侧滑删除ViewHolder
 *
 */

@ContentView(R.layout.item_mms_sms)
public class SwipeDeleteHolder extends MultiContactHolder {

    @ViewInject(R.id.tv_delete)
    private TextView deleteView;
    /**
     * Injected from the same view ID as ConversationHolder's private contentView, so both fields
     * point at one view, and whatever is written last wins.
     */
    @ViewInject(R.id.text_content)
    private AutoColorTextView contentView2;

    public SwipeDeleteHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        super.onBindCursor(cursor);
        ConversationCursor2 cursor2 = (ConversationCursor2) cursor;

        // This runs after super, so the subject replaces any failure, draft or preview text, along
        // with the red failure color.
        contentView2.setTextColor(ContextCompat.getColor(x.app(), R.color.text_gray));
        contentView2.setText(cursor2.getSubject());

        // The label is set on every bind rather than left to the layout.
        deleteView.setText(R.string.text_v_delete);
    }


    @Event(value = R.id.row_content)
    private void onItemClick(View view) {
        // The event codes differ from ItemActionHolder's, even though both use the same layout and
        // view IDs.
        EventSender.send(610002, getAdapterPosition());
    }

    @Event(value = R.id.tv_delete)
    private void onDeleteClick(View view) {
        EventSender.send(610003, getAdapterPosition());
    }
}
