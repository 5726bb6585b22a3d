/*
 * Action bar that adds a middle title TextView to StandardAction's left and right views and
 * divider line.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import com.valvirio.vdk.R;

/**
 * @desc 单标题Actionbar类型
 */
public class SingleActionBar extends StandardAction {
    @BindView(R.id.action_bar_middle_tv)
    TextView mActionBarMiddleTv;

    public SingleActionBar(Context context) {
        super(context);
    }

    public SingleActionBar(Context context, @Nullable AttributeSet attrs) {
        // The two- and three-argument constructors fill in zero defaults and reach the
        // four-argument superclass constructor.
        this(context, attrs, 0);
    }

    public SingleActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SingleActionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMiddleResource(String content) {
        // The title goes through the start-icon helper with a null drawable, so any compound icon
        // on the title is removed each time the text is set.
        setStartDrawable(mActionBarMiddleTv, content, null);
    }

    public void setMiddleTextColor(@ColorInt int color) {
        applyTextColor(mActionBarMiddleTv, color);
    }
}
