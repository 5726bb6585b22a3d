package com.valvirio.vdk.support.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valvirio.vdk.R;

/**
 * 输入框 with a second input field under the first.
 */
public class DoubleInputPopup extends InputPopup {

    /**
     * Null until the view binding runs.
     */
    @BindView(R.id.input2_et)
    EditText mInput2Et;

    public DoubleInputPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pop_double_input;
    }

    /**
     * Clicks on the second input only place the cursor, which the field does itself.
     */
    @OnClick(R.id.input2_et)
    public void onInput2Clicked(View view) {
    }
}
