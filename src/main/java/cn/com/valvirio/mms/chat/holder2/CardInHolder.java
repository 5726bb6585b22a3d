/*
 * Binds a received card message and forwards item taps and long presses as events carrying the
 * adapter position. The label comes from the attached entity's file name when there is an entity,
 * and from the message body otherwise. A missing or empty local file starts a default download.
 * onBindCursor fills the content through bindContent and then shows the time.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 接收的卡片消息
 */
@ContentView(R.layout.item_msg_in_card)
public class CardInHolder extends BaseReceiveHolder {

    @ViewInject(R.id.text_content)
    private TextView contentText;

    public CardInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        bindContent(cursor);
        showTime();
    }

    @Override
    protected void bindContent(Cursor cursor) {
        super.onBindCursor(cursor);

        MmsSmsEntity entity = this.cursor.getEntity();
        String content = this.cursor.getBody();
        boolean visible = false;

        if (entity != null) {
            visible = true;
            String fileName = StringUtils.normalizeFileName(entity.getFileName());

            // Keeps the text before the last underscore, then appends the extension taken from the
            // last dot, so "report_17.pdf" becomes "report.pdf". Without an underscore the body is
            // kept and the extension is still appended: body "card" with file "x.vcf" gives
            // "card.vcf".
            if (fileName.contains("_")) {
                content = fileName.substring(0, fileName.lastIndexOf("_"));
            }
            String behindName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf("."), fileName.length()) : "";
            content = content + behindName;
            // A missing or empty local file sends the entity, carrying the row id, to
            // downloadMsgFileDefault.
            if (!MediaFileUtils.isFileNonEmpty(entity.getFilePath())) {
                entity.setSmsId(this.cursor.getId());
                MsgFileHelper.downloadMsgFileDefault(entity);
            }
        }
        // The verified tag is shown only when an entity exists.
        verifiedView.setVisibility(visible ? View.VISIBLE : View.GONE);

        contentText.setText(content);
    }

    @Event(value = 2131362494, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        // Returning true consumes the long press, so no click follows it.
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(value = 2131362494)
    private void onClickItem(View view) {
        // In selection mode a tap sends event 600007 instead of 600021.
        if(cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        }else{
            EventSender.send(600021, getAdapterPosition());
        }
    }

}
