/*
 * Binds an outgoing contact card row: the bubble shows a cleaned file name with the card icon, in
 * blue for msgType 3 or 4 and green otherwise. onBindCursor runs bindContent, which starts with
 * the base bind, and then showTime. A missing or empty local file is requested through
 * MsgFileHelper, and taps on the bubble or on the status icon become events.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_card)
public class CardSendHolder extends BaseSendHolder {
    @ViewInject(R.id.text_content)
    private TextView contentView;

    public CardSendHolder(View view) {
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
        MmsSmsEntity entity = this.cursor.getEntity();
        // Shown as it is when the row has no entity.
        String detailInfo = this.cursor.getBody();

        int bubbleId = R.drawable.dot_msg_send_green;
        int verifiedVisibility = View.GONE;
        if (entity != null) {
            // The name first passes through StringUtils.normalizeFileName, and then the suffix is
            // trimmed.
            String fileName = StringUtils.normalizeFileName(entity.getFileName());
            // Removes the text from the last "_" up to the last ".", so "card_17.vcf" becomes
            // "card.vcf". A cleaned name without both "_" and "." is shown as it is.
            int underscoreIndex = fileName.lastIndexOf("_");
            int dotIndex = fileName.lastIndexOf(".");
            detailInfo = underscoreIndex >= 0 && dotIndex >= 0
                    ? fileName.substring(0, underscoreIndex) + fileName.substring(dotIndex, fileName.length())
                    : fileName;

            boolean matchBurn = 3 == entity.getMsgType() || 4 == entity.getMsgType();
            if (matchBurn) {
                bubbleId = R.drawable.dot_msg_send_blue;
                verifiedVisibility = View.VISIBLE;
                // Type 3 and 4 rows get no SIM status icon; other rows get one from
                // applyBubbleColor.
                MmsUtils.setRightDrawable(msgTimeView, null);
            } else {
                applyBubbleColor(msgTimeView);
            }

            // The card icon is set only for rows that have an entity.
            MmsUtils.setLeftDrawableRes(contentView, R.mipmap.ic_msg_v_card_white);

            String filePath = entity.getFilePath();
            // A missing or empty local file starts the download helper on each bind.
            if (TextUtils.isEmpty(filePath) || !MediaFileUtils.isFileNonEmpty(filePath)) {
                MsgFileHelper.downloadMsgFileDefault(entity);
            }
        }

        // These three calls run for every row, so a reused holder does not keep the previous row's
        // bubble color or tag visibility.
        verifiedView.setVisibility(verifiedVisibility);
        contentView.setBackgroundResource(bubbleId);
        contentView.setText(detailInfo);
    }

    @Event(value = R.id.text_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(R.id.text_content)
    private void onClickFile(View view) {
        if (cursor.isSelectMode()) {
            // In select mode the tap sends 600007 like the row listener; otherwise it sends 600021
            // with the position.
            EventSender.send(600007, getAdapterPosition());
        } else {
            EventSender.send(600021, getAdapterPosition());
        }
    }

    @Event(R.id.img_status)
    private void reSendText(View view) {
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            // The byte 4 is this holder's resend value; the other send holders pass 1, 2, 3 and 5.
            EventSender.send(600008, getAdapterPosition(), (byte) 4);
        }
    }

}
