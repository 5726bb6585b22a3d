/*
 * Confirm-or-cancel popup that shows the already_login_pop_message string. setupView keeps the
 * InquiryPop base setup and only fills in the message and the two button texts.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.widget.popup.InquiryPop;

public class AlreadyLoginPop extends InquiryPop {

    public AlreadyLoginPop(Context context) {
        super(context);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        setMessageText(R.string.already_login_pop_message);
        setOkText(R.string.confirm);
        setCancelText(R.string.cancel);
    }
}
