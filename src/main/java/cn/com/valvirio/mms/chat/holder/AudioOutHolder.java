/*
 * Binds a sent voice message on top of ChatMsgViewHolder. It shows the duration with a
 * length-based icon from AudioPlayer.getSendIcon and a play or pause icon from the current
 * playback state. Taps on the audio bubble request playback, or toggle selection in edit mode.
 * Long presses are reported together with the pressed view.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.ListItem;
import cn.com.valvirio.mms.helper.AudioPlayer;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.item_msg_out_audio)
public class AudioOutHolder extends ChatMsgViewHolder{

    @ViewInject(R.id.img_audio_start)
    private ImageView audioIcon;
    @ViewInject(R.id.text_audio_time)
    private TextView durationView;
    @ViewInject(R.id.layout_audio)
    private LinearLayout audioLayout;

    public AudioOutHolder(View itemView) {
        super(itemView);
    }

    @Override
    public < T extends ListItem> void setItem(int position, T item) {
        super.setItem(position, item);

        int voiceTimeLength = message.getVoiceTimeLength();
        durationView.setText(String.valueOf(voiceTimeLength));

        int drawableRes = AudioPlayer.getSendIcon(voiceTimeLength);
        MmsUtils.setLeftDrawableRes(durationView, drawableRes);

        // As in the incoming holder, the pause icon shows only while this message's file is
        // playing.
        int imageRes = message.isPlaying(message.getFilePath()) ?
                R.drawable.ic_audio_send_pause_v_nor :
                R.drawable.ic_audio_send_play_v_nor;
        audioIcon.setImageResource(imageRes);
    }

    @Event(R.id.view_chat_out_audio)
    private void onItemClickContent(View view){
        // In edit mode a tap toggles selection with 200030. Otherwise 200040 passes true, marking
        // the outgoing side; the incoming holder passes false.
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        } else {
            EventSender.send(200040, getAdapterPosition(), true);
        }
    }


    /**
     * A tap on the row matters only in edit mode and is ignored otherwise.
     */
    @Event({R.id.chat_in_root_view})
    private void onItemClick(View view){
        if (editMode) {
            EventSender.send(200030, getAdapterPosition());
        }
    }


    /**
     * Returning true consumes the long press, which keeps the tap handler from firing after it.
     */
    @Event(type = View.OnLongClickListener.class, value = R.id.view_chat_out_audio)
    private boolean onLongClickItem(View view){
        EventSender.send(200029, getAdapterPosition(), view);
        return true;
    }
}
