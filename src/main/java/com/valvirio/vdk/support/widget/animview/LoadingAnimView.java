/*
 * Draws a loading spinner: a background drawable rotated about the view's center, with a fixed
 * icon drawn over it. startAnimation sizes both drawables, records the center and resets the angle
 * in a posted task. Each onDraw then advances the angle and requests another frame, so the view
 * keeps redrawing, and it never calls notifyAnimFinish itself.
 */
package com.valvirio.vdk.support.widget.animview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.BasePopAnimView;

/**
 * 背景持续旋转的加载动画
 */
public class LoadingAnimView extends BasePopAnimView {

    private  Drawable loadingIcon;

    private Drawable loadingBg;

    private Point center;

    private int angle = 0;

    /**
     * Degrees added per frame, so a full turn takes 360 / 5 = 72 frames.
     */
    public static final int ROTATE_STEP = 5;

    public LoadingAnimView(Context context) {
        super(context);
        Resources resources = getResources();
        Resources.Theme theme = context.getTheme();
        loadingIcon = resources.getDrawable(R.mipmap.ic_loading, theme);
        loadingBg = resources.getDrawable(R.mipmap.ic_loading_bg, theme);
    }

    @Override
    protected void startAnimation() {
        post(() -> {
            setAnimStart(true);
            int w = getWidth();
            int h = getHeight();
            loadingBg.setBounds(0, 0, w, h);
            loadingIcon.setBounds(0, 0, w, h);
            center = new Point(w / 2, h / 2);
            angle = 0;
        });
    }

    @Override
    protected void stopAnimation() {
        setAnimStart(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore limit the rotation to the background, so the icon drawn afterwards
        // stays upright.
        canvas.save();
        canvas.rotate(angle = angle + ROTATE_STEP, center.x, center.y);
        loadingBg.draw(canvas);
        canvas.restore();
        loadingIcon.draw(canvas);
        postInvalidate();
    }
}
