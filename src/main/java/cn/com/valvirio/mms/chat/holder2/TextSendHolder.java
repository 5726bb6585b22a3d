/*
 * Binds an outgoing text row: the auto-linked text view gets the message content, a blue or green
 * background by msgType, and a row click listener only in select mode. A touch listener and the
 * long-click handler share the longPressed flag, so the finger lift that follows a long press is
 * consumed. onBindCursor runs bindContent, which starts with the base bind, and then showTime.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.textview.AutoLinkedTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_text)
public class TextSendHolder extends BaseSendHolder {
    @ViewInject(R.id.text_content)
    protected AutoLinkedTextView contentText;

    private int msgType = 0;

    /**
     * Set by a long click, cleared on each ACTION_DOWN and read on ACTION_UP.
     */
    protected boolean longPressed = false;

    public TextSendHolder(View view) {
        super(view);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        bindContent(cursor);
        showTime();
    }

    @Override
    protected void bindContent(Cursor c) {
        super.onBindCursor(c);
        contentText.setSend(true);
        // The raw body is the fallback; an entity's message content replaces it.
        String msgContent = this.cursor.getBody();
        MmsSmsEntity entity = this.cursor.getEntity();
        boolean matchBurn = false;
        if (entity != null) {
            msgContent = entity.getMsgContent();
            msgType = entity.getMsgType();
            matchBurn = 3 == entity.getMsgType() || 4 == entity.getMsgType();
        }

        if (matchBurn) {
            contentText.setBackgroundResource(R.drawable.dot_msg_send_blue);

            //自焚icon
            if (4 == msgType) {
                verifiedView.setImageResource(R.mipmap.ic_tag_burn);
                verifiedView.setOnClickListener(null);
            } else {
                verifiedView.setImageResource(R.mipmap.ic_tag_v_white);
            }

            MmsUtils.setRightDrawable(msgTimeView, null);

            verifiedView.setVisibility(View.VISIBLE);
        } else {
            contentText.setBackgroundResource(R.drawable.dot_msg_send_green);

            applyBubbleColor(msgTimeView);

            verifiedView.setVisibility(View.GONE);
        }

        // The listener is null outside select mode, so a reused holder loses the selection
        // listener from an earlier bind.
        View.OnClickListener clickListener = null;
        if (this.cursor.isSelectMode()) {
            clickListener = new ItemClickListener();
        }
        contentText.setOnClickListener(clickListener);

        contentText.setUrlText(msgContent);
    }

    @Event(value = R.id.text_content, type = View.OnTouchListener.class)
    private boolean onTextTouch(View view, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            // Returning true after a long press consumes the lift, so the view's own touch
            // handling does not turn it into a click.
            return longPressed;
        } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
            return false;
        }
        return false;
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        longPressed = true;

        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(R.id.img_status)
    private void reSendText(View view) {
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            // The byte 1 is this holder's resend value; the other send holders pass 2 to 5.
            EventSender.send(600008, getAdapterPosition(), (byte) 1);
        }
    }
}
