/*
 * Binds an outgoing image row as a circular image. The image comes from the local file when that
 * file exists and has content; otherwise it comes from the small compressed id while MsgFileHelper
 * fetches the file. Rows with msgType 3 or 4 show the tag icon, the burn icon for type 4, and no
 * SIM status icon; other rows hide the tag and get the status icon. onBindCursor runs bindContent,
 * which starts with the base bind, and then showTime.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.ProgressImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_img)
public class ImageSendHolder extends BaseSendHolder {
    @ViewInject(R.id.img_content)
    private ProgressImageView imageView;

    /**
     * Type of the last bound entity; it keeps its earlier value when a row has no entity.
     */
    private int msgType = 0;

    public ImageSendHolder(View view) {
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
        this.cursor = (ConversationCursor) c;
        // Stays false without an entity, so such rows take the untagged branch below.
        boolean matchBurn = false;
        MmsSmsEntity entity = this.cursor.getEntity();

        String filePath = null;
        String smallCompressedId = null;

        if (entity != null) {
            msgType = entity.getMsgType();
            matchBurn = 3 == msgType || 4 == msgType;

            filePath = entity.getFilePath();
            smallCompressedId = entity.getSmallCompressedId();

            //自焚icon
            if (4 == msgType) {
                verifiedView.setImageResource(R.mipmap.ic_tag_burn);
                // Type 4 removes the tag click listener, so no tag tap event is sent for such a
                // row.
                verifiedView.setOnClickListener(null);
            } else {
                verifiedView.setImageResource(R.mipmap.ic_tag_v_white);
            }
        }
        // The local file is used only when the path is non-empty and the file has content.
        // Otherwise the compressed id is shown and the download helper runs. Without an entity,
        // filePath stays null and this else branch is taken.
        if (!TextUtils.isEmpty(filePath) && MediaFileUtils.isFileNonEmpty(filePath)) {
            com.android.ex.photo.util.ImageLoader.loadCircleImageFade(filePath, imageView);
        } else {
            com.android.ex.photo.util.ImageLoader.loadCircleImage(smallCompressedId, imageView);
            MsgFileHelper.downloadMsgFileDefault(entity);
        }

        // Both the tag visibility and the time text's right icon are decided by matchBurn.
        if (matchBurn) {
            MmsUtils.setRightDrawable(msgTimeView, null);

            verifiedView.setVisibility(View.VISIBLE);
        } else {
            verifiedView.setVisibility(View.GONE);

            applyBubbleColor(msgTimeView);
        }


    }

    @Event(value = R.id.img_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(R.id.img_content)
    private void onClickItem(View view) {
        // In select mode the tap sends 600007; otherwise it sends 600009 with the position.
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            EventSender.send(600009, getAdapterPosition());
        }
    }

    @Event(R.id.img_status)
    private void reSendText(View view) {
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            // The byte 5 is this holder's resend value; the other send holders pass 1 to 4.
            EventSender.send(600008, getAdapterPosition(), (byte) 5);
        }
    }
}
