/*
 * Ball-pulse loading footer that draws its three balls itself, using a 4dp radius and the
 * inherited per-ball scale factors and paint, and gives both ball colors the same resource color.
 * Each onMoving call goes to an optional listener after the superclass handles it.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valvirio.vdk.R;
import com.valvirio.vdk.resource.CompatUtil;
import com.valvirio.vdk.support.callback.FiveArgCallback;

public class PullToRefreshFootView extends BallPulseFooter {

    private FiveArgCallback<Boolean, Float, Integer, Integer, Integer> movingListener;
    private int circleRadius = DensityUtil.dp2px(4.0F);

    public PullToRefreshFootView(@NonNull Context context) {
        super(context);
    }

    public PullToRefreshFootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshFootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int color = CompatUtil.getColor(getContext(), R.color.pull_to_refresh_foot_color);
        // The same color is passed to both setNormalColor and setAnimatingColor.
        setNormalColor(color);
        setAnimatingColor(color);
    }

    public void setMovingListener(FiveArgCallback<Boolean, Float, Integer, Integer, Integer> movingListener) {
        this.movingListener = movingListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float circleSpacing = circleRadius * 3;
        // circleRadius is an int, so the offset is computed in integer math before it is widened.
        // With w = 1080 and a 12px radius, x = (1080 - 72) / 2 = 504, which puts the ball centres
        // at 504, 540 and 576, with the middle one at the view's centre.
        float x = (w - circleRadius * 6) / 2;
        float y = h / 2;
        // super.dispatchDraw is not called, so nothing but these three circles is drawn here.
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(mScaleFloats[i], mScaleFloats[i]);
            canvas.drawCircle(0, 0, circleRadius, mPaint);
            canvas.restore();
        }
    }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        if (movingListener != null) {
            movingListener.invoke(isDragging, percent, offset, height, maxDragHeight);
        }
    }
}
