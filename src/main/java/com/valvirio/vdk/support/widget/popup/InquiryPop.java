/*
 * A yes/no prompt popup with a message line and cancel and ok buttons, built on ButtonPopup with
 * the layout from getLayoutId. The binding class fills the three TextViews, so every setter and
 * getter here needs that binding done first. Clicks on the message are swallowed, while cancel and
 * ok go on to dispatchClick.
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
 * 询问框
 */

public class InquiryPop extends ButtonPopup {

    @BindView(R.id.message_tv)
    TextView mMessageTv;
    @BindView(R.id.pop_cancel_tv)
    TextView mCancelTv;
    @BindView(R.id.pop_ok_tv)
    TextView mOkTv;

    public InquiryPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.valvirio.vdk.R.layout.layout_pop_inquiry;
    }

    /**
     * An int argument is read by TextView as a string resource id, not as a number to display.
     */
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
     * Unlike setOkTextColor, this loads a color state list through CompatUtil, so a selector
     * resource can change the color with the view's state, such as pressed or disabled.
     */
    public void setOkTextColorRes(@ColorRes int res) {
        mOkTv.setTextColor(CompatUtil.getColorStateList(mOkTv.getContext(), res));
    }

    public void setCancelTextColorRes(@ColorRes int res) {
        mCancelTv.setTextColor(CompatUtil.getColorStateList(mCancelTv.getContext(), res));
    }

    @OnClick({R.id.message_tv, R.id.pop_cancel_tv, R.id.pop_ok_tv})
    public void onViewClicked(View view) {
        // The message view is wired to this handler too, so its clicks are filtered out here and
        // only cancel and ok reach dispatchClick.
        if (view.getId() != com.valvirio.vdk.R.id.message_tv) {
            dispatchClick(view);
        }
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
