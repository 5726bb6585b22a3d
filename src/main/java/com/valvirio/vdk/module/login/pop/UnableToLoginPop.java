/*
 * Single-button hint popup. setupView runs the base setup, then sets the
 * unable_to_login_pop_message text and the i_know button label.
 */
package com.valvirio.vdk.module.login.pop;

import android.content.Context;
import android.view.View;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.widget.popup.HintPopup;

public class UnableToLoginPop extends HintPopup {

    public UnableToLoginPop(Context context) {
        super(context);
    }

    @Override
    protected void setupView(View contentView) {
        super.setupView(contentView);
        setMessageText(R.string.unable_to_login_pop_message);
        setButtonText(R.string.i_know);
    }
}
