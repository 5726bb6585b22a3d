/*
 * Binds a received text message in one of three forms: a plain SMS body when there is no entity,
 * an entity's message content, or a burn-after-reading message (type 4). An unread burn message
 * shows its body with a 90-second countdown, kept as a task on the ConversationCursor row so
 * recycled holders reattach to the running timer; a read one shows an underlined tap prompt.
 * onBindData pauses the task's display, and skipRebind lets one call skip that pause. The touch
 * and long-press handlers work together so a long press on the text is not also taken as a click.
 */
package cn.com.valvirio.mms.chat.holder2;

import android.database.Cursor;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.CountdownTimer;
import cn.com.valvirio.mms.cursor.ConversationCursor;
import cn.com.valvirio.mms.entity.MmsSmsEntity;
import cn.com.valvirio.mms.helper.VMessageHelper;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.textview.AutoLinkedTextView;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 接收的文本消息
 */
@ContentView(R.layout.item_msg_in_text)
public class TextInHolder extends BaseReceiveHolder {

    @ViewInject(R.id.text_content)
    private AutoLinkedTextView contentText;

    @ViewInject(R.id.text_read_downtime)
    private TextView downTimeText; // 倒计时

    /**
     * True from a long click until the next ACTION_DOWN; onTextTouch returns it on ACTION_UP.
     */
    protected boolean longPressed = false;

    public TextInHolder(View itemView) {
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
        contentText.setSend(false);

        ConversationCursor conversationCursor = (ConversationCursor) cursor;
        MmsSmsEntity entity = conversationCursor.getEntity();

        // 选择模式, 统一选择点击事件
        if (conversationCursor.isSelectMode()) {
            // Set before the branches below; startBurnText may replace it for a read burn message.
            contentText.setOnClickListener(new BaseReceiveHolder.ItemClickListener());
        } else {
            contentText.setOnClickListener(null);
        }

        if (entity == null) {
            downTimeText.setVisibility(View.GONE);
            contentText.setTextColor(MmsUtils.getColor(R.color.text_black));
            contentText.setUrlText(conversationCursor.getBody());
            applyBubbleColor(msgTimeView);
            verifiedView.setVisibility(View.GONE);
        } else {
            if (4 == entity.getMsgType()) { // 阅后即焚
                MmsUtils.setRightDrawable(msgTimeView, null);
                verifiedView.setImageResource(R.mipmap.ic_tag_burn);
                verifiedView.setVisibility(View.VISIBLE);
                verifiedView.setOnClickListener(null); // 去掉原来的点击事件

                startBurnText(entity);
            } else { // 普通的文本消息
                MmsUtils.setRightDrawable(msgTimeView, null);
                contentText.setTextColor(MmsUtils.getColor(R.color.text_black));
                contentText.setUrlText(entity.getMsgContent());
                downTimeText.setVisibility(View.GONE);

                verifiedView.setImageResource(R.mipmap.ic_tag_v_white);
                verifiedView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBindData(Object data) {
        try {
            // Cleared on first use, so only one call after the flag is set skips the pause.
            if (skipRebind) {
                skipRebind = false;
                return;
            }

            ConversationCursor cursor = (ConversationCursor) data;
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

    @Event(value = 2131362494, type = View.OnTouchListener.class)
    private boolean onTextTouch(View view, MotionEvent event) {
        // Returning true on ACTION_UP after a long press consumes the release, so the TextView
        // does not also run its click handling. ACTION_DOWN resets the flag for the next gesture.
        if (event.getAction() ==MotionEvent.ACTION_UP) {
            return longPressed;
        }
        else if (event.getAction() ==MotionEvent.ACTION_DOWN) {
            longPressed =false;
        }
        return false;
    }

    @Event(value = 2131362494, type = View.OnLongClickListener.class)
    private boolean onLongClickItem(View view) {
        longPressed = true;
        EventSender.send(600006, getAdapterPosition(), view);
        return true;
    }

    private void startBurnText(MmsSmsEntity entity) {
        // A message marked read shows only the underlined prompt, never its body; outside
        // selection mode a click on the prompt sends 600028 through TextClickListener.
        if ("1".equals(entity.getIsRead())) {
            downTimeText.setVisibility(View.GONE);

            String text = MmsUtils.getString(R.string.onclick_read_msg);
            SpannableString string = new SpannableString(text);
            string.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setTextColor(MmsUtils.getColor(R.color.blue));
            contentText.setText(string);
            if(cursor.isSelectMode()) {
                contentText.setOnClickListener(new BaseReceiveHolder.ItemClickListener());
            }else {
                contentText.setOnClickListener(new TextClickListener(this));
            }
            return;
        }

        // Elapsed milliseconds since getMsgDownTime on the SystemClock.elapsedRealtime clock; at
        // 90,000 or more the message is deleted and binding stops.
        long msgDownTime = SystemClock.elapsedRealtime() - entity.getMsgDownTime();
        // 超过90秒, 删除该消息
        if (msgDownTime >= 90000L) {
            VMessageHelper.deleteMsg(entity.getMsgId());
            return;
        }

        contentText.setTextColor(MmsUtils.getColor(R.color.text_black));
        contentText.setUrlText(entity.getBody());

        downTimeText.setVisibility(View.VISIBLE);
        verifiedView.setVisibility(View.GONE);

        // The elapsed time is measured again; a negative value, meaning the stored time is later
        // than the current clock reading, deletes the message.
        long remainingTime = SystemClock.elapsedRealtime() - entity.getMsgDownTime();

        // 时间异常时删除该消息
        if (remainingTime < 0) {
            VMessageHelper.deleteMsg(entity.getMsgId());
            return;
        }

        // At 30,400 ms elapsed, 30 whole seconds give (90 - 30 + 2) * 1000 = 62,000 ms.
        long timer = (90L - (remainingTime / 1000) + 2) * 1000;

        CountdownTimer task = cursor.getTask(); // 查找当前任务
        if (task == null) { // 若未处理任务, 创建一个倒计时
            // The label starts at 90 and carries the message content as its view tag; the new
            // CountdownTicker is tagged with the message id and stored on the cursor for later
            // binds.
            downTimeText.setTag(entity.getMsgContent());
            downTimeText.setText(String.valueOf(90L));
            CountdownTimer timerTask = new CountdownTicker(this, cursor.getId(), timer);
            timerTask.setTag(entity.getMsgId());
            timerTask.setRef(downTimeText);
            timerTask.start();

            cursor.addTask(timerTask); // 添加任务列表
        } else {
            // An existing task only gets the current remaining seconds, this holder's TextView and
            // its running flag back.
            long time = task.getMillisUntilFinished() / 1000;
            downTimeText.setText(String.valueOf(time));
            task.setRef(downTimeText);
            task.setRunning(true); // 将task设置为正在运行
        }
    }

    /**
     * Package-visible so other classes here can set it; onBindData reads and clears it.
     */
    boolean skipRebind;
}
