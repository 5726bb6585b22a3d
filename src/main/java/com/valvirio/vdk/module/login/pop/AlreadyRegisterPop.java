/*
 * Sets its three texts in setupView after the InquiryPop base setup has run. Apart from these
 * string resources it adds no behaviour to the base popup.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.widget.popup.InquiryPop;

/**
 * Inquiry popup for an already-registered valvirio id, with confirm and cancel buttons.
 */
public class AlreadyRegisterPop extends InquiryPop {

    public AlreadyRegisterPop(Context context) {
        super(context);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        setMessageText(R.string.already_register_valvirio_id);
        setOkText(R.string.confirm);
        setCancelText(R.string.cancel);
    }
}
