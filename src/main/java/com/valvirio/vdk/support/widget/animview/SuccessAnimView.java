/*
 * Shows a static success icon that fills the view and calls the base class's notifyAnimFinish 1000
 * ms after startAnimation, whatever happens in between.
 */
package com.valvirio.vdk.support.widget.animview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.BasePopAnimView;

/**
 * 加载成功动画
 */
public class SuccessAnimView extends BasePopAnimView {

    Drawable icon;

    public SuccessAnimView(Context context) {
        super(context);
        Resources resources = getResources();
        Resources.Theme theme = context.getTheme();
        icon = resources.getDrawable(R.mipmap.ic_success, theme);
    }

    @Override
    protected void startAnimation() {
        post(() -> {
            setAnimStart(true);
            icon.setBounds(0, 0, getWidth(), getHeight());
        });
        postDelayed(this::notifyAnimFinish, 1000);
    }

    @Override
    protected void stopAnimation() {
        setAnimStart(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds come from the task posted by startAnimation; until that task runs, the drawable
        // keeps its default empty bounds.
        icon.draw(canvas);
    }
}
