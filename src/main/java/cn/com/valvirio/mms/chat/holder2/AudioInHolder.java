package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 接收的音频消息
 */
@ContentView(R.layout.item_msg_in_audio)
public class AudioInHolder extends BaseReceiveHolder {

    @ViewInject(R.id.text_audio_time)
    private TextView audioTime; // 音频时长

    @ViewInject(R.id.img_audio_start)
    private ImageView playButton; // 播放按钮

    @ViewInject(R.id.view_un_read)
    private View unreadView; // 未读标记

    @ViewInject(R.id.text_read_downtime)
    private TextView downTimeText; // 阅后即焚倒计时文本

    public AudioInHolder(View itemView) {
        super(itemView);
    }

    /**
     * bindContent calls super.onBindCursor itself, so this method must not call super again; the
     * time label is shown after the content.
     */
    @Override
    public void onBindCursor(Cursor cursor) {
        bindContent(cursor);
        showTime();
    }

    @Override
    protected void bindContent(Cursor cursor) {
        super.onBindCursor(cursor);

        ConversationCursor conversationCursor = (ConversationCursor) cursor;
        MmsSmsEntity entity = conversationCursor.getEntity();
        // With no entity attached, the cursor body is used as the duration text.
        String voiceTime = conversationCursor.getBody();
        String filePath = null;

        if (entity != null) {
            voiceTime = entity.getVoiceLength();
            filePath = entity.getFilePath();
        }

        if (entity == null) {
            MmsUtils.setLeftDrawable(audioTime, null);
            audioTime.setText(voiceTime);
            verifiedView.setVisibility(View.GONE);
        } else {
            MmsUtils.setLeftDrawableRes(audioTime, entity.getAudioReceiveIcon());

            // 播放按钮
            boolean isPlaying = conversationCursor.matchesKeyword(entity.getFilePath());
            // The cursor keyword is compared with this file's path; a match shows the pause icon,
            // anything else the play icon.
            int res = isPlaying ? R.drawable.ic_audio_receive_pause_nor : R.drawable.ic_audio_receive_play_nor;
            playButton.setImageResource(res);

            // A missing or empty local file sets the row id on the entity before it is passed to
            // downloadMsgFileDefault.
            if (!MediaFileUtils.isFileNonEmpty(filePath)) {
                entity.setSmsId(conversationCursor.getId());
                MsgFileHelper.downloadMsgFileDefault(entity);
            }

            // 未读标记
            int flag = "1".equals(entity.getIsRead()) ? View.VISIBLE : View.GONE;
            // The marker is visible only when isRead is exactly "1"; any other value, null
            // included, hides it.
            unreadView.setVisibility(flag);

            audioTime.setText(voiceTime);
            downTimeText.setVisibility(View.GONE);

            if (4 == entity.getMsgType()) { // 阅后即焚
                verifiedView.setImageResource(R.mipmap.ic_tag_burn);
                verifiedView.setOnClickListener(null); // 去掉原来的点击事件
                verifiedView.setVisibility(View.VISIBLE);
                // The layout params argument is passed as null; startCountdown does not read it.
                startCountdown(entity, null);
            } else {
                verifiedView.setImageResource(R.mipmap.ic_tag_v_white);
                verifiedView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swallows exactly one rebind after AudioCountdown deletes the message. Otherwise it only
     * stops the row's countdown text from updating. The timer itself keeps counting and can still
     * delete the message.
     */
    @Override
    public void onBindData(Object data) {
        try {
            if (skipRebind) {
                skipRebind = false;
                return;
            }

            ConversationCursor cursor = (ConversationCursor) data;
            // If the row cannot be reached, nothing is paused. Any exception, including a failed
            // cast of data, is only logged.
            if (cursor != null && cursor.moveToPosition(getLayoutPosition())) {
                CountdownTimer task = cursor.getTask();

                // 暂停倒计时的显示
                if (task != null) {
                    task.setRunning(false);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Event(value = R.id.layout_content, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(value = R.id.layout_content)
    private void onClickItem(View view) {
        if (cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        } else {
            EventSender.send(600010, getAdapterPosition());
        }
    }

    /**
     * Set by AudioCountdown when it deletes the message; cleared by the next onBindData.
     */
    boolean skipRebind;

    /**
     * isRead "1" stops and removes any running task and hides the countdown. "2" starts or resumes
     * it. Any other value changes nothing.
     */
    private void startCountdown(MmsSmsEntity entity, RelativeLayout.LayoutParams layoutParams) {
        CountdownTimer task = cursor.getTask();

        if ("1".equals(entity.getIsRead()) && task == null) {
            return;
        }

        if ("1".equals(entity.getIsRead())) {
            if (task != null) { // 如果当前任务存在, 停止当前任务
                task.setRunning(false);
                task.cancel();
                cursor.removeTask();
            }
            downTimeText.setVisibility(View.GONE);
            return;
        }

        if ("2".equals(entity.getIsRead())) {
            downTimeText.setVisibility(View.VISIBLE);
            verifiedView.setVisibility(View.GONE);

            // The integer division truncates elapsed seconds. For example, 2500 ms elapsed gives
            // (6 - 2 + 1) * 1000 = 5000 ms.
            long timer = (6L - (SystemClock.elapsedRealtime() - entity.getMsgDownTime()) / 1000 + 1) * 1000;

            // 如果当前未处理任务, 开启一个新任务
            if (task == null) {
                // A new task always starts its label at 6, even when some time has already passed.
                downTimeText.setText(String.valueOf(6L));
                CountdownTimer timerTask = new AudioCountdown(this, cursor.getId(), timer);
                timerTask.setTag(entity.getMsgId());
                timerTask.setRef(downTimeText);
                timerTask.start();

                cursor.addTask(timerTask);
            } else {
                // Holders are recycled, so an existing task is re-pointed at this view and resumed
                // instead of being restarted.
                long time = task.getMillisUntilFinished() / 1000;
                downTimeText.setText(String.valueOf(time));
                task.setRef(downTimeText);
                task.setRunning(true);
            }
        }
    }
}
