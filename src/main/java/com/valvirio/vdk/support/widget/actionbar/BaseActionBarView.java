/*
 * Base FrameLayout for the action bars. Once inflated from XML, it binds its annotated child
 * fields with ButterKnife. It offers helpers that subclasses use to set the text, icons, enabled
 * state, visibility and colour of those children. Bound fields stay null until onFinishInflate
 * runs, so the helpers must only be used after that.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Objects;

public class BaseActionBarView extends FrameLayout {

    protected Unbinder unbinder;

    public BaseActionBarView(Context context) {
        super(context);
    }

    public BaseActionBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseActionBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseActionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // ButterKnife.bind picks the binding class that matches the runtime subclass, such as
        // TabActionBar_ViewBinding, which also fills the StandardAction fields through its
        // superclass.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * setCompoundDrawablesWithIntrinsicBounds replaces all four sides, so putting an icon at the
     * start removes any end icon, and a null drawable leaves the view with no icon.
     */
    protected void setStartDrawable(TextView tag, String content, Drawable drawable) {
        applyText(tag, content, drawable);
        tag.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    protected void setEndDrawable(TextView tag, String content, Drawable drawable) {
        applyText(tag, content, drawable);
        tag.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void applyText(TextView tag, String content, Drawable drawable) {
        Objects.requireNonNull(tag, "Tag ActionBar is null!");
        tag.setText(content);
    }

    protected void enableView(View view, boolean enable) {
        view.setEnabled(enable);
    }

    protected void setViewVisible(View view, boolean visible) {
        // Hidden views use GONE rather than INVISIBLE, so they give up their space; isViewVisible
        // reports false for both GONE and INVISIBLE.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected boolean isViewEnabled(View view) {
        return view.isEnabled();
    }

    protected boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected void applyTextColor(TextView view, @ColorInt int color) {
        view.setTextColor(color);
    }
}
