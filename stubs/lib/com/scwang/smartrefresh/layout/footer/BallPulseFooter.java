/*
 * Stands in for SmartRefreshLayout's BallPulseFooter (com.scwang.smartrefresh.layout), which no
 * registry serves: a footer of three balls that grow as the list is pulled up and pulse while it
 * loads.
 */
package com.scwang.smartrefresh.layout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class BallPulseFooter extends View implements RefreshFooter {

    private static final int PULSE_DURATION = 750;

    protected Paint mPaint;
    /** Scale of each ball, left to right. */
    protected float[] mScaleFloats = {1f, 1f, 1f};

    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private int mNormalColor = Color.LTGRAY;
    private int mAnimatingColor = Color.GRAY;
    private ValueAnimator mAnimator;

    public BallPulseFooter(@NonNull Context context) {
        this(context, null);
    }

    public BallPulseFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallPulseFooter(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mNormalColor);
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    /**
     * One colour for the balls, idle and pulsing: the first one given.
     */
    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors.length > 0) {
            setNormalColor(colors[0]);
            setAnimatingColor(colors[0]);
        }
    }

    /**
     * Colour of the balls while idle.
     */
    public BallPulseFooter setNormalColor(@ColorInt int color) {
        mNormalColor = color;
        if (mAnimator == null) {
            mPaint.setColor(color);
            invalidate();
        }
        return this;
    }

    /**
     * Colour of the balls while pulsing.
     */
    public BallPulseFooter setAnimatingColor(@ColorInt int color) {
        mAnimatingColor = color;
        if (mAnimator != null) {
            mPaint.setColor(color);
            invalidate();
        }
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float radius = DensityUtil.dp2px(5);
        float spacing = radius * 2 + DensityUtil.dp2px(4);
        float x = getWidth() / 2f - spacing;
        float y = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(x + spacing * i, y);
            canvas.scale(mScaleFloats[i], mScaleFloats[i]);
            canvas.drawCircle(0, 0, radius, mPaint);
            canvas.restore();
        }
    }

    /**
     * While not loading, the balls grow with the pull, full size at the trigger height.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (mAnimator != null) {
            return;
        }
        float scale = Math.max(0f, Math.min(1f, percent));
        for (int i = 0; i < mScaleFloats.length; i++) {
            mScaleFloats[i] = scale;
        }
        invalidate();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (mAnimator != null) {
            return;
        }
        mPaint.setColor(mAnimatingColor);
        // Each ball shrinks and grows back once per cycle, a fifth of a cycle after its left
        // neighbour.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(PULSE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            for (int i = 0; i < mScaleFloats.length; i++) {
                float phase = (fraction + 1f - 0.2f * i) % 1f;
                mScaleFloats[i] = 1f - 0.7f * (float) Math.sin(Math.PI * phase);
            }
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        stopPulse();
        return 0;
    }

    private void stopPulse() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        for (int i = 0; i < mScaleFloats.length; i++) {
            mScaleFloats[i] = 1f;
        }
        mPaint.setColor(mNormalColor);
        invalidate();
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPulse();
    }
}
