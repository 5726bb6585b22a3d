/*
 * A FrameLayout that measures with its width spec used for both dimensions and ignores the height
 * spec, so under an exact width of 300 px it also comes out 300 px tall.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SpecFrameLayout extends FrameLayout
{

    public SpecFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SpecFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SpecFrameLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
