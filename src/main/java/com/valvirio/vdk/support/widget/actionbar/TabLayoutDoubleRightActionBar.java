/*
 * Adds a second right-hand text slot to the tab-layout action bar, with setters and queries for
 * its content, enabled state, visibility and text color. Every one of them passes
 * mActionBarRightTv2 to an inherited helper, either directly or through setRight2Content. The
 * generated view binding fills that field, so binding has to run before any of these calls.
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
import com.valvirio.vdk.support.callback.SuccessCallback;

public class TabLayoutDoubleRightActionBar extends TabLayoutActionBar {
    /**
     * The binding looks this id up with findRequiredViewAsType, so the bound layout must contain a
     * TextView with it.
     */
    @BindView(R.id.action_bar_right2_tv)
    TextView mActionBarRightTv2;

    private SuccessCallback<Integer> successCallback;

    public TabLayoutDoubleRightActionBar(Context context) {
        super(context);
    }

    public TabLayoutDoubleRightActionBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutDoubleRightActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabLayoutDoubleRightActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setRight2Resource(String text) {
        setRight2Content(text, null);
    }

    /**
     * The drawable is resolved through the context's theme, and an unknown id throws
     * Resources.NotFoundException.
     */
    public void setRight2Resource(int id) {
        setRight2Content(null, getResources().getDrawable(id, getContext().getTheme()));
    }

    public void setRight2Resource(Drawable drawable) {
        setRight2Content(null, drawable);
    }

    /**
     * The three setRight2Resource overloads all end up here, each passing null for whichever of
     * text or icon it does not supply.
     */
    public void setRight2Content(String text, Drawable icon) {
        setEndDrawable(mActionBarRightTv2, text, icon);
    }

    public void setRight2Enable(boolean enable) {
        enableView(mActionBarRightTv2, enable);
    }

    public boolean isRight2Enable() {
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
