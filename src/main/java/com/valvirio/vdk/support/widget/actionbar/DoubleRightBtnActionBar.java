/*
 * Action bar that adds a second right-hand TextView to SingleActionBar's left, right and middle
 * views. The right2 methods mirror StandardAction's right-side methods. Each content setter goes
 * through setEndDrawable, so the icon sits after the text, and the other methods pass the view to
 * the base helpers.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.valvirio.vdk.R;

/**
 * @desc 双icon Actionbar
 */
public class DoubleRightBtnActionBar extends SingleActionBar {
    @BindView(R.id.action_bar_right2_tv)
    TextView mActionBarRightTv2;

    public DoubleRightBtnActionBar(Context context) {
        super(context);
    }

    public DoubleRightBtnActionBar(Context context, @Nullable AttributeSet attrs) {
        // The shorter constructors fill in zero defaults and chain to the four-argument one, which
        // hands every value to the superclass.
        this(context, attrs, 0);
    }

    public DoubleRightBtnActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DoubleRightBtnActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets text only; the null drawable removes any icon shown before.
     */
    public void setRight2Resource(String content) {
        setRight2Content(content, null);
    }

    /**
     * The drawable is loaded with the context theme, and the text is set to null, so a previous
     * label is cleared and only the icon remains.
     */
    public void setRight2Resource(int drawableRes) {
        setRight2Content(null, getResources().getDrawable(drawableRes, getContext().getTheme()));
    }

    public void setRight2Resource(Drawable drawable) {
        setRight2Content(null, drawable);
    }

    public void setRight2Content(String content, Drawable drawable) {
        setEndDrawable(mActionBarRightTv2, content, drawable);
    }

    public void setRight2Enable(boolean enable) {
        enableView(mActionBarRightTv2, enable);
    }

    public boolean isRight2Enabled() {
        return isViewEnabled(mActionBarRightTv2);
    }

    public void setRight2Visible(boolean visible) {
        setViewVisible(mActionBarRightTv2, visible);
    }

    public boolean isRight2Visible() {
        return isViewVisible(mActionBarRightTv2);
    }

    public void setRight2TextColor(@ColorInt int color) {
        applyTextColor(mActionBarRightTv2, color);
    }
}
