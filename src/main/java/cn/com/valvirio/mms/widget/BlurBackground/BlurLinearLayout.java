/*
 * Paints a blurred, tinted copy of the system wallpaper behind this RelativeLayout's children on
 * every draw. All constructors chain to the four-argument one, and dispatchDraw asks the shared
 * BlurUtil to draw that background with a radius of 14.
 */
package cn.com.valvirio.mms.widget.BlurBackground;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 模糊实现
 */

public class BlurLinearLayout extends RelativeLayout
{

    public BlurLinearLayout(Context context)
    {
        this(context, null);
    }

    public BlurLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        this(context, attrs, defStyleAttr, 0);
    }

    public BlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        BlurUtil.getBlur(getContext().getApplicationContext()).drawBackground(canvas, this, 14);
        // The background is drawn before the children are dispatched, so it stays underneath them.
        super.dispatchDraw(canvas);
    }
}
