/*
 * Base FrameLayout for custom title bars. Subclasses pass their own TextViews and Views into the
 * protected helpers. Those helpers set a label with one compound drawable on the left or right
 * side, toggle the enabled state, and switch visibility between VISIBLE and GONE. The helpers keep
 * no state of their own: each call acts directly on the view it is given, so the subclass owns and
 * supplies every child view.
 */
package cn.com.valvirio.mms.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Objects;

/**
 * @description：定制导航栏时，导航栏控件的基类
 */

public class BaseActionBarView extends FrameLayout {

    public BaseActionBarView(@NonNull Context context) {
        super(context);
    }

    public BaseActionBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseActionBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The two- and three-argument constructors chain here, passing 0 for any missing style value.
     * The one-argument constructor skips this chain and calls FrameLayout directly.
     */
    public BaseActionBarView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The text is set first, then the icon goes in the left slot. All four drawable slots are
     * replaced, so a null icon clears any drawable left by an earlier call.
     */
    protected void setLeftResource(TextView text, String textStr, Drawable icon) {
        setResource(text, textStr, icon);
        //设置图标
        text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    protected void setRightResource(TextView text, String textStr, Drawable icon) {
        setResource(text, textStr, icon);
        //设置图标
        text.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    /**
     * Only the TextView is checked. A null view fails here with a NullPointerException carrying
     * this message, before either caller reaches the drawable call.
     */
    private void setResource(TextView text, String textStr, Drawable icon) {
        Objects.requireNonNull(text, "Tag ActionBar is null!");
        //设置文字
        text.setText(textStr);
    }

    protected void setEnable(View view, boolean enable) {
        view.setEnabled(enable);
    }

    protected void setVisible(View view, boolean visible) {
        // Hiding uses GONE, so the view also gives up its layout space. isVisible counts both
        // INVISIBLE and GONE as not visible.
        view.setVisibility(visible ? VISIBLE : GONE);
    }

    protected boolean isEnable(View view) {
        return view.isEnabled();
    }

    protected boolean isVisible(View view) {
        return view.getVisibility() == VISIBLE;
    }

    protected void setTextColor(TextView text,@ColorInt int color) {
        text.setTextColor(color);
    }
}
