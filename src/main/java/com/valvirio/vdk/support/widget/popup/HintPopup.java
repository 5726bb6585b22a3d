package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.popup.ButtonPopup;

/**
 * 提示框: a message and one button.
 */
public class HintPopup extends ButtonPopup {

    /**
     * Null until the view binding runs.
     */
    @BindView(R.id.message_tv)
    TextView mMessageTv;
    @BindView(R.id.pop_ok_tv)
    TextView mOkTv;

    public HintPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pop_hint;
    }

    public void setMessageText(int textId) {
        mMessageTv.setText(textId);
    }

    public void setMessageText(String text) {
        mMessageTv.setText(text);
    }

    public void setButtonText(int textId) {
        mOkTv.setText(textId);
    }

    public void setButtonText(String text) {
        mOkTv.setText(text);
    }

    @OnClick({R.id.message_tv, R.id.pop_ok_tv})
    public void onViewClicked(View view) {
        // Clicks on the message are swallowed. Only the button reaches dispatchClick.
        if (view.getId() != R.id.message_tv) {
            dispatchClick(view);
        }
    }
}
