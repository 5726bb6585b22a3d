/*
 * Inquiry popup that shows the not_register message. The cancel button reads re_input and the
 * confirm button reads register_phone, and only these texts change from the base class.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.widget.popup.InquiryPop;

public class NotRegisteredPop extends InquiryPop {

    public NotRegisteredPop(Context context) {
        super(context);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        setMessageText(R.string.not_register);
        setCancelText(R.string.re_input);
        setOkText(R.string.register_phone);
    }
}
