/*
 * A password field that hides its text by drawing one tag image per character, centred as a row in
 * the view, and falls back to the plain drawing while empty. setupViews measures the view after
 * layout, and drawCipherText uses that width and vertical offset. Each text change goes to the
 * finish listener: a success with the text when its length lies within the bound min and max, or a
 * failure otherwise.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;

import butterknife.BindDimen;
import butterknife.BindInt;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.BasePwdEditText;
import com.valvirio.vdk.input.EditTextFilters;
import com.valvirio.vdk.support.callback.ResultCallback;

/**
 * 复杂密码输入框。
 */

public class ComplexPwdEditText extends BasePwdEditText {
    @BindDimen(cn.com.valvirio.mms.R.drawable.eye_close)
    int mTagSpace; // 密码小块符间距
    /**
     * Set after layout in setupViews; stays 0 until that posted task runs.
     */
    private int viewWidth;
    private int tagTop; // 密码小块符距顶部
    @BindInt(R.mipmap.anim_pull_to_refresh_head_19)
    int mMinLength; // 密码最少位数
    @BindInt(R.mipmap.anim_pull_to_refresh_head_15)
    int mMaxLength; // 密码最多位数
    Drawable tagDrawable;

    public ComplexPwdEditText(Context context) {
        super(context);
    }

    public ComplexPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComplexPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ComplexPwdEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initResources(Context context, Resources res, Resources.Theme theme) {
        // init tag
        tagDrawable = res.getDrawable(R.mipmap.input_pwd_edit_tag_select, theme);
        // Tag size comes from mTagWidth and mTagHeight, not from the drawable's own size.
        tagDrawable.setBounds(0, 0, mTagWidth, mTagHeight);
        EditTextFilters.addNameFilter(this);
    }

    @Override
    protected void setupViews() {
        // Posted so the size is read after layout, when getWidth and getHeight are no longer 0.
        post(() -> {
            viewWidth = getWidth();
            tagTop = (getHeight() - mTagHeight) / 2;
            invalidate();
        });
    }

    @Override
    protected void drawCipherText(Canvas canvas) {
        int length = getText().length();
        if (length == 0) {
            drawPlainText(canvas);
        } else {
            int totalLength = getText().length();
            // Draw input number tag
            int startX = (viewWidth - mTagWidth * totalLength - (totalLength - 1) * mTagSpace) / 2;
            canvas.save();
            // Adding the scroll offset keeps the tags in place while the text content scrolls.
            canvas.translate(startX + getScrollX(), tagTop + getScrollY());
            for (int index = 0; index < length; index++) {
                tagDrawable.draw(canvas);
                // Each tag is drawn at the origin, then the canvas shifts right by one tag plus
                // one gap.
                canvas.translate(mTagWidth + mTagSpace, 0);
            }
            canvas.restore();
        }
    }

    // 仅在长度处于最少与最多位数之间时发出返回结果
    @OnTextChanged
    public void afterTextChanged(Editable s) {
        if (inputFinishListener == null) {
            return;
        }
        int length = s.length();
        // Both bounds are inclusive, so with min 6 and max 8 a length of 8 succeeds and 9 fails.
        if (mMinLength <= length && length <= mMaxLength) {
            inputFinishListener.onSuccess(s.toString());
        } else {
            // The failure goes only to listeners that are ResultCallback instances, with null as
            // its value.
            if (ResultCallback.class.isAssignableFrom(inputFinishListener.getClass())) {
                ((ResultCallback) inputFinishListener).onFailure(null);
            }
        }
    }

    public int getMinLength() {
        return mMinLength;
    }

    public int getMaxLength() {
        return mMaxLength;
    }
}
