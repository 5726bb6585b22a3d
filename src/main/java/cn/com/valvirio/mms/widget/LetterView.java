/*
 * Draws a vertical A–Z plus # index strip and turns touches on it into letter selections. onDraw
 * spreads the 27 entries down the height and darkens the background while isShowBg is set.
 * onTouchEvent maps the touch's y position to an entry, reports it to the OnSlidingListener only
 * when it changes, and mirrors it in an optional TextView given through setDialogView. The fields
 * isShowBg and choose carry the touch state between events and draw calls, and both are reset when
 * the finger lifts or the gesture is cancelled.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.common.util.DensityUtil;

public class LetterView extends View{

    private Paint mPaint;
    private OnSlidingListener mOnSlidingListener;
    private String[] letter = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};

    private boolean isShowBg = false;
    /**
     * Index of the last reported entry, or -1 when no gesture is in progress. It is compared with
     * the new index so that moves within one entry do not fire the listener again.
     */
    private int choose = -1;
    private TextView mTvDialog;

    public LetterView(Context context) {
        super(context);
        initPaint();
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DensityUtil.dip2px(13.0f));
        mPaint.setColor(MmsUtils.getColor(R.color.blue));
        mPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isShowBg){
            canvas.drawColor(Color.parseColor("#40000000"));
        }
        // getHeight() / letter.length is integer division before widening to float, e.g. a 550 px
        // strip gives 20 px per entry and leaves the bottom 10 px empty. Each letter's baseline
        // sits at the bottom of its slot, 20 * (i + 1), and it is centered horizontally by
        // subtracting half its measured width.
        float singleHeight = getHeight() / letter.length;
        int width = getWidth();
        for (int i = 0; i < letter.length; i++) {
            String text = letter[i];
            canvas.drawText(text, width / 2 - mPaint.measureText(text) / 2, singleHeight * i + singleHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Maps y to an entry proportionally: y 100 on a 540 px strip gives 100 / 540 * 27 = 5, the
        // letter F. Touches well outside the strip give indices outside 0..26, which the branches
        // below skip.
        int chooseIndex = (int)(event.getY() / getHeight() * letter.length);
        int lastChoose = choose;

        switch (action){
            case MotionEvent.ACTION_DOWN:
                isShowBg = true;
                // On down, nothing happens here, including the redraw that shows the background,
                // unless a listener is set. choose is updated only when the index is in range.
                if(lastChoose != chooseIndex && mOnSlidingListener != null){
                    if(chooseIndex >= 0 && chooseIndex < letter.length){
                        mOnSlidingListener.sliding(letter[chooseIndex]);
                        choose = chooseIndex;
                        if(mTvDialog != null){
                            mTvDialog.setVisibility(VISIBLE);
                            mTvDialog.setText(letter[chooseIndex]);
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lift and cancel clear the background, reset choose to -1 and hide the hint view, so
            // the next down reports its entry even if it is the same letter.
            case MotionEvent.ACTION_CANCEL:
                isShowBg = false;
                choose = -1;
                if(mTvDialog != null){
                    mTvDialog.setVisibility(GONE);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // Move events do not call invalidate because the drawing depends only on isShowBg;
                // only the listener and the hint text change.
                if(lastChoose != chooseIndex){
                    if(chooseIndex >= 0 && chooseIndex < letter.length){
                        if(mOnSlidingListener != null){
                            mOnSlidingListener.sliding(letter[chooseIndex]);
                            choose = chooseIndex;
                            if(mTvDialog != null){
                                mTvDialog.setVisibility(VISIBLE);
                                mTvDialog.setText(letter[chooseIndex]);
                            }
                        }
                    }
                }
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture's move
        // and up events.
        return true;
    }

    /**
     * 手指移动回调
     */
    public interface OnSlidingListener{
        public void sliding(String letter);
    }

    public void setOnSlidingListener(OnSlidingListener onSlidingListener) {
        this.mOnSlidingListener = onSlidingListener;
    }

    /**
     * 显示提示文字
     */
    public void setDialogView(TextView tvDialog){
        this.mTvDialog = tvDialog;
    }
}
