/*
 * Draws a drawable spinning about the view's centre for a loading popup. startAnimation uses post
 * to run its setup after the view has been laid out, so getWidth and getHeight return real sizes.
 * That setup sizes the drawable and finds the centre. onDraw then rotates the canvas a further
 * ROTATE_STEP degrees each frame and calls postInvalidate, so one frame follows another.
 */
package com.valvirio.vdk.support.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.BasePopAnimView;

/**
 * @desc 旋转的加载动画
 */
public class EliminateLoadingAnimView extends BasePopAnimView {
    // 每次旋转的角度
    public static final int ROTATE_STEP = 5;

    private Drawable drawable;
    // 记录当前旋转的角度
    private int angle = 0;

    private Point center;

    private final int inset = 10;

    public EliminateLoadingAnimView(Context context) {
        super(context);
        Resources resources = getResources();
        Resources.Theme theme = context.getTheme();
        drawable = resources.getDrawable(R.mipmap.load_eliminate, theme);
    }

    @Override
    protected void startAnimation() {
        post(() -> {
            setAnimStart(true);
            int width = getWidth();
            int height = getHeight();
            // The image is inset by 10 on each side, so a 100 by 100 view draws it in 10..90 on
            // both axes.
            drawable.setBounds(inset, inset, width - inset, height - inset);
            center = new Point(width / 2, height / 2);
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
        canvas.save();
        // At 5 degrees per frame, a full turn takes 72 frames.
        angle += ROTATE_STEP;
        canvas.rotate(angle, center.x, center.y);
        drawable.draw(canvas);
        canvas.restore();
        postInvalidate();
    }
}
