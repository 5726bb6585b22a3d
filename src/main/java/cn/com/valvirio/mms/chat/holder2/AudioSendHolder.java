/*
 * Binds one outgoing voice message row: the bubble color, the play or pause icon, the tag icon and
 * the duration text. Taps on the row become numbered events sent through EventSender. The adapter
 * calls onBindCursor, which runs bindContent and then showTime. bindContent first calls the base
 * bind, so the shared cursor field, avatar, time, checkbox and status icon are set before the
 * entity is read. Rows with msgType 3 or 4 use the blue bubble and the _v icon set; other rows use
 * the green bubble and get the SIM status icon from applyBubbleColor.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_audio)
public class AudioSendHolder extends BaseSendHolder {
    @ViewInject(R.id.text_audio_time)
    private TextView audioTimeView;
    @ViewInject(R.id.img_audio_start)
    private ImageView playIcon;
    @ViewInject(R.id.layout_audio)
    private LinearLayout audioLayout;

    /**
     * Message type of the last bound entity; it keeps its earlier value when a row has no entity.
     */
    private int msgType = 0;

    public AudioSendHolder(View view) {
        super(view);
    }

    @Override
    public void onBindCursor(Cursor cursor) {
        // bindContent must run before showTime, because it reads the current row while showTime
        // moves the cursor to the previous row to compare dates.
        bindContent(cursor);
        showTime();
    }

    @Override
    protected void bindContent(Cursor c) {
        super.onBindCursor(c);

        MmsSmsEntity entity = this.cursor.getEntity();
        int resource = R.drawable.ic_audio_send_play_nor;

        int bubbleId = R.drawable.dot_msg_send_green;
        int verifiedVisibility = View.GONE;
        // The raw body is the fallback text; with an entity, the voice length replaces it.
        String msgContent = this.cursor.getBody();
        if (entity != null) {
            msgContent = entity.getVoiceLength();

            msgType = entity.getMsgType();
            boolean matchBurn = 3 == msgType || 4 == msgType;
            if (matchBurn) {
                verifiedVisibility = View.VISIBLE;
                bubbleId = R.drawable.dot_msg_send_blue;
                // The pause icon shows when the cursor reports a keyword match for this file path,
                // otherwise the play icon; types 3 and 4 use the _v icon variants.
                resource = this.cursor.matchesKeyword(entity.getFilePath()) ? R.drawable.ic_audio_send_pause_v_nor : R.drawable.ic_audio_send_play_v_nor;
                if (4 == msgType) {
                    verifiedView.setImageResource(R.mipmap.ic_tag_burn);
                    // Type 4 removes the tag click listener, so no tag tap event is sent for such
                    // a row.
                    verifiedView.setOnClickListener(null);
                } else {
                    verifiedView.setImageResource(R.mipmap.ic_tag_v_white);
                }

                // Type 3 and 4 rows show no SIM status icon on the time text.
                MmsUtils.setRightDrawable(msgTimeView, null);
            } else {
                resource = this.cursor.matchesKeyword(entity.getFilePath()) ? R.drawable.ic_audio_send_pause_nor : R.drawable.ic_audio_send_play_nor;

                applyBubbleColor(msgTimeView);
            }

            int sendAudioIcon = entity.getAudioSendIcon();
            MmsUtils.setLeftDrawableRes(audioTimeView, sendAudioIcon);
            playIcon.setImageResource(resource);

            String filePath = entity.getFilePath();
            // A missing or empty local file starts the download helper again on every bind.
            if (TextUtils.isEmpty(filePath) || !MediaFileUtils.isFileNonEmpty(filePath)) {
                MsgFileHelper.downloadMsgFileDefault(entity);
            }
        } else {
            // Without an entity the duration text gets no left icon and shows the body instead.
            MmsUtils.setLeftDrawable(audioTimeView, null);
        }
        verifiedView.setVisibility(verifiedVisibility);
        audioLayout.setBackgroundResource(bubbleId);
        audioTimeView.setText(msgContent);
    }

    @Event(value = R.id.layout_audio, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(R.id.layout_audio)
    private void onClickPlay(View view) {
        // In select mode a tap sends 600007, the same event as the row listener, instead of
        // 600010.
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            EventSender.send(600010, getAdapterPosition());
        }
    }

    @Event(R.id.img_status)
    private void reSendText(View view) {
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            // The byte 2 is this holder's resend value; the other send holders pass 1, 3, 4 and 5.
            EventSender.send(600008, getAdapterPosition(), (byte) 2);
        }
    }
}
