/*
 * Binds a received voice message. MsgHolder fills the sender and time first, then this class adds
 * an unread dot, a play or pause icon for the current playback state, and the duration with a
 * length-based icon. When the message has no file path, it asks MsgFileHelper to download the
 * file. Clicks are sent through EventSender: as playback requests normally, and as selection
 * toggles in edit mode.
 */
package cn.com.valvirio.mms.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_in_audio)
public class AudioInHolder extends MsgHolder {

    @ViewInject(R.id.img_audio_start)
    private ImageView audioIcon;
    @ViewInject(R.id.text_audio_time)
    private TextView durationView;
    @ViewInject(R.id.view_un_read)
    private View unreadDot;

    public AudioInHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);
        String filePath = message.getFilePath();

        // The dot stays visible until the message is marked as read.
        int visibility = message.isAudioRead() ? View.GONE : View.VISIBLE;
        unreadDot.setVisibility(visibility);

        // The pause icon shows while this message's file is the one playing, and the play icon
        // otherwise, so rebinding after a playback change refreshes the button.
        int imageRes = message.isPlaying(filePath) ? R.drawable.ic_audio_receive_pause_nor
                : R.drawable.ic_audio_receive_play_nor;
        audioIcon.setImageResource(imageRes);

        //文件不存在时才下载
        if (TextUtils.isEmpty(filePath)) {
            MsgFileHelper.downloadChatFile(message, false);
        }

        // The duration is shown as a bare number, and the same length chooses the left drawable
        // through AudioPlayer.getReceiveIcon.
        int voiceTimeLength = message.getVoiceTimeLength();
        durationView.setText(String.valueOf(voiceTimeLength));
        int drawableRes = AudioPlayer.getReceiveIcon(voiceTimeLength);
        MmsUtils.setLeftDrawableRes(durationView, drawableRes);
    }

    @Event(R.id.chat_in_audio_view)
    private void onItemClickContent(View view){
        // In edit mode a tap only toggles selection with 200030. Otherwise 200040 carries the
        // position and false, where the outgoing holder passes true.
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200040, getAdapterPosition(), false);
        }
    }

    @Event(R.id.chat_in_root_view)
    private void onItemClick(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }

    /**
     * Returning true consumes the long press, so no click is delivered after it.
     */
    @Event(type = View.OnLongClickListener.class, value = R.id.chat_in_audio_view)
    private boolean onLongClickItem(View view){
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }
}
