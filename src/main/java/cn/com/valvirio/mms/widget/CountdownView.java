/*
 * Shows a ten-second countdown as text, setting the whole seconds left on each one-second tick.
 * The constructors build the timer through init and store it in a SparseArray keyed by position.
 * startDowntime restarts the timer and stopDowntime hides the view and cancels it.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import org.xutils.common.util.LogUtil;

public class CountdownView extends android.support.v7.widget.AppCompatTextView {
    private CountDownTimer downTimer;
    String textTime = "";
    private int position = 0;
    //key :position, value: CountDownTimer
    private SparseArray<CountDownTimer> countDownSparseArray = new SparseArray<>();

    public CountdownView(Context context) {
        super(context);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // init runs only from the constructors, where position is still 0, so a later
        // setViewPosition does not change the key used here.
        CountDownTimer countDownTimer = countDownSparseArray.get(position);
        if (countDownTimer != null) {
            LogUtil.e("CountdownView ============= 走了");
            countDownTimer.cancel();
        }
        // Ten seconds in total, ticking every second; onTick gets the milliseconds left, so 9400
        // ms becomes "9" by integer division.
        downTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                textTime = String.valueOf(millis / 1000);
                setText(textTime);            //跟新ui
                LogUtil.i("CountdownView ============= onTick " + textTime);
            }

            @Override
            public void onFinish() {
                LogUtil.d("CountdownView ============= onFinish 删除该消息");
            }


        };

        countDownSparseArray.put(position, downTimer);
    }

    public void startDowntime() {
        if (downTimer != null) {
            // Cancelling first makes a repeated call restart from ten seconds instead of leaving
            // the old run's ticks queued.
            downTimer.cancel();
            downTimer.start();
        }
    }

    public void stopDowntime() {
        setVisibility(View.GONE);
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    public void setTextTime(String textTime) {
        // Changes only the stored string that getTimeStr returns; the shown text stays as it is
        // and the next tick overwrites both.
        this.textTime = textTime;
    }

    public String getTimeStr() {
        return textTime;
    }

    public void setViewPosition(int position) {
        this.position = position;
    }
}
