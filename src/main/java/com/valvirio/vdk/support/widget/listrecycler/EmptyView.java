/*
 * Placeholder layout holding a hint TextView and a Button that are looked up by id once the layout
 * inflates. Its setters then change the hint text, the drawable above the hint, and the button's
 * text, visibility and click listener.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valvirio.vdk.R2;

@SuppressWarnings("unused")
public class EmptyView extends LinearLayout {

    @BindView(R2.id.empty_hint_tv)
    TextView mHintTv;

    @BindView(R2.id.empty_btn)
    Button mEmptyBtn;

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields are bound here, after the children are inflated, so the setters below work only
        // on an instance inflated with the empty_hint_tv and empty_btn children; before that the
        // fields are null.
        ButterKnife.bind(this);
    }

    public void setHintText(@StringRes int resId) {
        mHintTv.setText(resId);
    }

    public void setHintText(String str) {
        mHintTv.setText(str);
    }

    public void setHintDrawable(@DrawableRes int resId) {
        // The drawable goes above the text; the zero ids for left, right and bottom remove any
        // drawables in those slots.
        mHintTv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setHintDrawable(Drawable drawable) {
        mHintTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    public void setBtnText(@StringRes int resId) {
        mEmptyBtn.setText(resId);
    }

    public void setBtnText(String str) {
        mEmptyBtn.setText(str);
    }

    public void setBtnVisibility(boolean visible) {
        // False uses INVISIBLE, so the hidden button still takes up its space in the layout.
        mEmptyBtn.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        mEmptyBtn.setOnClickListener(listener);
    }

    public Button getEmptyBtn() {
        return mEmptyBtn;
    }
}
