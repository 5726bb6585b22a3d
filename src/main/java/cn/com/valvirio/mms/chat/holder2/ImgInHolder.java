/*
 * Binds a received image message. Normal images load from the local file, or show a placeholder
 * and start a default download. Burn-after-reading images (message type 4) show a tap placeholder
 * and run a 30-second countdown, kept as a task on the ConversationCursor row, so a recycled
 * holder picks up the existing ImgCountdown instead of starting another. onBindData pauses that
 * task's display, and startBurnCountdown points it at this holder's TextView and resumes it. The
 * skipRebind flag, set by ImgCountdown, makes onBindData return once without pausing.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.MsgFileHelper;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MediaFileUtils;
import cn.com.valvirio.mms.widget.ProgressImageView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 接收的图片消息
 */
@ContentView(R.layout.item_msg_in_img)
public class ImgInHolder extends BaseReceiveHolder {

    @ViewInject(R.id.img_content)
    private ProgressImageView imageView;

    @ViewInject(R.id.text_read_downtime)
    private TextView downTimeText; // 阅后即焚倒计时

    public ImgInHolder(View itemView) {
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

        ConversationCursor conversationCursor = (ConversationCursor) cursor;
        MmsSmsEntity entity = conversationCursor.getEntity();
        // Returns before touching the image, the tag or the countdown views.
        if (entity == null)
            return;

        String filePath = entity.getFilePath();
        // Stores the cursor row id on the entity before either branch hands the entity on.
        entity.setSmsId(conversationCursor.getId());

        if (4 != entity.getMsgType()) {
            downTimeText.setVisibility(View.GONE); // 非阅后即焚, 不显示

            // A non-empty local file is displayed. Otherwise the default image is shown and the
            // entity goes to downloadMsgFileDefault.
            if (MediaFileUtils.isFileNonEmpty(filePath)) {
                com.android.ex.photo.util.ImageLoader.loadCircleImageFade(filePath, imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_msg_def_img);
                MsgFileHelper.downloadMsgFileDefault(entity);
            }

            verifiedView.setImageResource(R.mipmap.ic_tag_v_white);
            verifiedView.setVisibility(View.VISIBLE);
        } else { // 阅后即焚
            verifiedView.setImageResource(R.mipmap.ic_tag_burn);
            verifiedView.setVisibility(View.VISIBLE);
            verifiedView.setOnClickListener(null); // 去掉原来的点击事件

            startBurnCountdown(entity);
        }
    }

    @Override
    public void onBindData(Object data) {
        try {
            // Set by ImgCountdown after it deletes the message, and cleared here, so exactly one
            // call skips the pause.
            if (skipRebind) {
                skipRebind = false;
                return;
            }

            ConversationCursor cursor = (ConversationCursor) data;
            if (cursor != null && cursor.moveToPosition(getLayoutPosition())) {
                CountdownTimer task = cursor.getTask();

                // 暂停倒计时的显示
                if (task != null) {
                    // With running false, ImgCountdown.onProgress stops writing seconds to the
                    // TextView but still checks its deletion threshold.
                    task.setRunning(false);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Event(value = 2131362074, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    @Event(value = 2131362074)
    private void onClickItem(View view) {
        if(cursor.isSelectMode()) {
            EventSender.send(600007, getAdapterPosition());
        }else{
            EventSender.send(600009, getAdapterPosition());
        }
    }

    /**
     * Written by ImgCountdown; read and cleared in onBindData.
     */
    boolean skipRebind;

    private void startBurnCountdown(MmsSmsEntity entity) {
        // An image already marked read only shows the tap placeholder, with no countdown.
        if ("1".equals(entity.getIsRead())) {
            downTimeText.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.ic_burn_read_onclick);
            return;
        }

        // Elapsed milliseconds since getMsgDownTime, measured against SystemClock.elapsedRealtime.
        long msgDownTime = SystemClock.elapsedRealtime() - entity.getMsgDownTime();
        // 超过30秒, 删除该消息
        if (msgDownTime >= 30000L) {
            VMessageHelper.deleteMsg(entity.getMsgId());
            return;
        }

        downTimeText.setVisibility(View.VISIBLE);
        verifiedView.setVisibility(View.GONE);

        imageView.setImageResource(R.drawable.ic_burn_read_onclick);

        // 计算倒计时长
        long timer = (30L - ((SystemClock.elapsedRealtime() - entity.getMsgDownTime()) / 1000) + 2) * 1000;

        // The timer length is (30 - whole elapsed seconds + 2) seconds. At 10,500 ms elapsed that
        // is 22,000 ms, and since ImgCountdown deletes at 2,000 ms left, removal comes about 30
        // seconds after the download time.
        CountdownTimer task = cursor.getTask(); // 查找当前任务
        if (task == null) { // 若未处理任务, 创建一个倒计时
            // A new task starts the label at 30 until the first tick overwrites it.
            downTimeText.setText(String.valueOf(30L));
            CountdownTimer timerTask = new ImgCountdown(this, cursor.getId(), timer);
            timerTask.setTag(entity);
            timerTask.setRef(downTimeText);
            timerTask.start();

            // Stored on the cursor so later binds of this row find it through getTask.
            cursor.addTask(timerTask); // 添加任务列表
        } else {
            // An existing task keeps counting; only its display text, target view and running flag
            // are refreshed.
            long time = task.getMillisUntilFinished() / 1000;
            downTimeText.setText(String.valueOf(time));
            task.setRef(downTimeText);
            task.setRunning(true);
        }
    }

}
