/*
 * Asks the user to confirm or cancel and reports the choice to a BurnMsgListener. Each of the two
 * click handlers calls its callback when a listener is set, then dismisses the dialog.
 */
package cn.com.valvirio.mms.dialog;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.dialog_burn_msg)
public class BurnMsgDialog extends BaseDialog {
    private BurnMsgListener listener;

    public void setListener(BurnMsgListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Click targets are given as raw resource ids rather than R constants, so they must match
     * views in dialog_burn_msg for the clicks to arrive here.
     */
    @Event(value = 2131362483)
    private void cancelOpenBurnMsg(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Event(value = 2131362571)
    private void sureOpenBurnMsg(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    public interface BurnMsgListener {
        void onConfirm();
        void onCancel();
    }
}
