/*
 * Standard action bar with a left and a right TextView and a divider line; the other bars in this
 * package build on these three views. The left side shows its icon before the text and the right
 * side after it. Every setter for a side ends in setLeftContent or setRightContent, which replace
 * text and icon together. So setting an icon clears the text, and setting text clears the icon.
 */
package com.valvirio.vdk.support.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.valvirio.vdk.R;

/**
 * @desc 标准Actionbar类型
 */
public class StandardAction extends BaseActionBarView {
    /**
     * Filled by StandardAction_ViewBinding when ButterKnife binds the inflated view.
     */
    @BindView(R.id.action_bar_left_tv)
    TextView mActionBarLeftTv;
    @BindView(R.id.action_bar_right_tv)
    TextView mActionBarRightTv;
    @BindView(R.id.line_view)
    View mLineView;

    public StandardAction(Context context) {
        super(context);
    }

    public StandardAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StandardAction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setLeftResource(String content) {
        setLeftContent(content, null);
    }

    /**
     * drawableRes must name a drawable; getDrawable throws Resources.NotFoundException for an
     * unknown id.
     */
    public void setLeftResource(int drawableRes) {
        setLeftContent(null, getResources().getDrawable(drawableRes, getContext().getTheme()));
    }

    public void setLeftResource(Drawable drawable) {
        setLeftContent(null, drawable);
    }

    /**
     * Pass both to show an icon beside a label, for example setLeftContent("Back", arrow).
     */
    public void setLeftContent(String content, Drawable drawable) {
        setStartDrawable(mActionBarLeftTv, content, drawable);
    }

    public void setRightResource(String content) {
        setRightContent(content, null);
    }

    public void setRightResource(int drawableRes) {
        setRightContent(null, getResources().getDrawable(drawableRes, getContext().getTheme()));
    }

    public void setRightResource(Drawable drawable) {
        setRightContent(null, drawable);
    }

    public void setRightContent(String content, Drawable drawable) {
        setEndDrawable(mActionBarRightTv, content, drawable);
    }

    public void setLeftEnable(boolean enable) {
        enableView(mActionBarLeftTv, enable);
    }

    public void setRightEnable(boolean enable) {
        enableView(mActionBarRightTv, enable);
    }

    public boolean isLeftEnabled() {
        return isViewEnabled(mActionBarLeftTv);
    }

    public boolean isRightEnabled() {
        return isViewEnabled(mActionBarRightTv);
    }

    /**
     * Hiding uses GONE, so the left view stops taking space in the bar.
     */
    public void setLeftVisible(boolean visible) {
        setViewVisible(mActionBarLeftTv, visible);
    }

    public void setRightVisible(boolean visible) {
        setViewVisible(mActionBarRightTv, visible);
    }

    public boolean isLeftVisible() {
        return isViewVisible(mActionBarLeftTv);
    }

    public boolean isRightVisible() {
        return isViewVisible(mActionBarRightTv);
    }

    public void setLeftTextColor(@ColorInt int color) {
        applyTextColor(mActionBarLeftTv, color);
    }

    public void setRightTextColor(@ColorInt int color) {
        applyTextColor(mActionBarRightTv, color);
    }

    public boolean isLineVisible() {
        return isViewVisible(mLineView);
    }

    public void setLineVisible(boolean visible) {
        setViewVisible(mLineView, visible);
    }

    public void setLineColor(@ColorInt int color) {
        // The background colour replaces any background drawable the line had from its layout.
        mLineView.setBackgroundColor(color);
    }

}
