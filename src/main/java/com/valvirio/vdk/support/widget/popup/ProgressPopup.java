/*
 * A progress popup with a title, an info line, a progress bar, and left and right hint texts,
 * built on AnimPopup. The binding class fills the five views, so the setters and getters need that
 * binding done first. setupView replaces the base setup: it gives the window a translucent
 * background loaded through the anchor's context, finds the root view from the anchor, and turns
 * focus off.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.popup.AnimPopup;

/**
 * 进度条Pop
 */

public class ProgressPopup extends AnimPopup {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.info_tv)
    TextView mInfoTv;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.left_hint_tv)
    TextView mLeftHintTv;
    @BindView(R.id.right_hint_tv)
    TextView mRightHintTv;

    public ProgressPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.valvirio.vdk.R.layout.layout_pop_progress;
    }

    @Override
    protected void setupView(View anchor) {
        setBackgroundDrawable(anchor.getContext().getDrawable(com.valvirio.vdk.R.color.pop_translucence_bg));
        findRootView(anchor);
        setFocusable(false);
    }

    public void setTitleText(int textId) {
        mTitleTv.setText(textId);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public void setInfoText(int textId) {
        mInfoTv.setText(textId);
    }

    public void setInfoText(String text) {
        mInfoTv.setText(text);
    }

    /**
     * An int argument is read as a string resource id, as in the other text setters here.
     */
    public void setLeftHintText(int textId) {
        mLeftHintTv.setText(textId);
    }

    public void setLeftHintText(String text) {
        mLeftHintTv.setText(text);
    }

    public void setRightHintText(int textId) {
        mRightHintTv.setText(textId);
    }

    public void setRightHintText(String text) {
        mRightHintTv.setText(text);
    }

    public void setProgressValue(int value) {
        // ProgressBar clamps the value into the range 0 to max, so with a max of 100, a value of
        // 150 shows as 100 and a value of -5 as 0.
        mProgressBar.setProgress(value);
    }

    public void setProgressMax(int max) {
        // Lowering max below the current progress pulls the progress down: at progress 80,
        // setProgressMax(50) leaves the progress at 50.
        mProgressBar.setMax(max);
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public TextView getInfoTv() {
        return mInfoTv;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public TextView getLeftHintTv() {
        return mLeftHintTv;
    }

    public TextView getRightHintTv() {
        return mRightHintTv;
    }
}
