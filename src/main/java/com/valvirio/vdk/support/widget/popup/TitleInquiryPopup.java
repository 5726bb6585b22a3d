/*
 * A yes/no prompt with a title above the message, built on ButtonPopup with its own layout. The
 * binding class fills the four TextViews, so the setters and getters need that binding done first.
 * Only cancel and ok are wired for clicks, and both reach dispatchClick through onViewClicked. The
 * text and color setters match InquiryPop's, with title setters added.
 */
package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.base.popup.ButtonPopup;
import com.valvirio.vdk.resource.CompatUtil;

/**
 * 询问框(带标题)
 */

public class TitleInquiryPopup extends ButtonPopup {

    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.message_tv)
    TextView mMessageTv;
    @BindView(R.id.pop_cancel_tv)
    TextView mCancelTv;
    @BindView(R.id.pop_ok_tv)
    TextView mOkTv;

    public TitleInquiryPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.valvirio.vdk.R.layout.layout_pop_title_inquiry;
    }

    @OnClick({R.id.pop_cancel_tv, R.id.pop_ok_tv})
    public void onViewClicked(View view) {
        // Only cancel and ok are bound to this handler, so neither id equals message_tv and both
        // are dispatched.
        if (view.getId() != com.valvirio.vdk.R.id.message_tv) {
            dispatchClick(view);
        }
    }

    /**
     * An int argument is read by TextView as a string resource id, not as a number to display.
     */
    public void setTitleText(int textId) {
        mTitleTv.setText(textId);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    public void setMessageText(int textId) {
        mMessageTv.setText(textId);
    }

    public void setMessageText(String text) {
        mMessageTv.setText(text);
    }

    public void setCancelText(int textId) {
        mCancelTv.setText(textId);
    }

    public void setCancelText(String text) {
        mCancelTv.setText(text);
    }

    public void setOkText(int textId) {
        mOkTv.setText(textId);
    }

    public void setOkText(String text) {
        mOkTv.setText(text);
    }

    public void setOkTextColor(@ColorInt int color) {
        mOkTv.setTextColor(color);
    }

    public void setCancelTextColor(@ColorInt int color) {
        mCancelTv.setTextColor(color);
    }

    /**
     * Loads a color state list through CompatUtil, so a selector resource can vary the color with
     * the button's state, while setOkTextColor sets one fixed color.
     */
    public void setOkTextColorRes(@ColorRes int res) {
        mOkTv.setTextColor(CompatUtil.getColorStateList(mOkTv.getContext(), res));
    }

    public void setCancelTextColorRes(@ColorRes int res) {
        mCancelTv.setTextColor(CompatUtil.getColorStateList(mCancelTv.getContext(), res));
    }

    public TextView getTitleTv() {
        return mTitleTv;
    }

    public TextView getMessageTv() {
        return mMessageTv;
    }

    public TextView getCancelTv() {
        return mCancelTv;
    }

    public TextView getOkTv() {
        return mOkTv;
    }
}
