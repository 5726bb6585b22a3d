/*
 * Shows a fixed submit-success tip; it takes no input and has no click handlers or callbacks of
 * its own.
 */
package cn.com.valvirio.mms.dialog;

import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_tips)
public class TipDialog extends BaseDialog {
    @ViewInject(R.id.text_tip_msg)
    private TextView tipText;

    @Override
    protected void initViews() {
        tipText.setText(getString(R.string.submit_success));
    }
}
