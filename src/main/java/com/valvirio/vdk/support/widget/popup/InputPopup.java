package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.popup.ButtonPopup;

/**
 * 输入框: a title, one input field and cancel / ok buttons.
 */
public class InputPopup extends ButtonPopup {

    /**
     * Null until the view binding runs.
     */
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.input_et)
    EditText mInputEt;
    @BindView(R.id.pop_cancel_tv)
    TextView mCancelTv;
    @BindView(R.id.pop_ok_tv)
    TextView mOkTv;

    public InputPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pop_input;
    }

    /**
     * Clicks on the title are swallowed.
     */
    @OnClick(R.id.title_tv)
    public void onTitleClicked(View view) {
    }

    /**
     * Clicks on the input only place the cursor, which the field does itself.
     */
    @OnClick(R.id.input_et)
    public void onInputClicked(View view) {
    }

    @OnClick(R.id.pop_cancel_tv)
    public void onCancelClicked(View view) {
        dispatchClick(view);
    }

    @OnClick(R.id.pop_ok_tv)
    public void onOkClicked(View view) {
        dispatchClick(view);
    }
}
