/*
 * A two-button confirmation with a message. setMessage stores the text and button label,
 * setMaxLines optionally limits the message, and initViews copies them into the views. Cancel and
 * sure each notify ConfirmListener, then dismiss. Separately, ConfirmDestroyListener is told in
 * onDestroy, after the base teardown.
 */
package cn.com.valvirio.mms.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_confirm)
public class ConfirmDialog extends BaseDialog {
    @ViewInject(R.id.text_msg)
    private TextView messageText;
    @ViewInject(R.id.btn_sure)
    private Button sureButton;

    private ConfirmListener listener;

    private ConfirmDestroyListener destroyListener;
    private String message;
    private String buttonText;
    /**
     * Zero, the default, or any negative value keeps the layout's line limit. A positive value
     * clamps the message and ends it with an ellipsis.
     */
    private int maxLines;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setDestroyListener(ConfirmDestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    /**
     * The one-argument form resets the button label to the default sure string, so calling it
     * after the two-argument form drops a custom label.
     */
    public void setMessage(String message) {
        this.message = message;
        this.buttonText = MmsUtils.getString(R.string.sure);
    }

    public void setMessage(String message, String buttonText) {
        this.message = message;
        this.buttonText = buttonText;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    protected void initViews() {
        // If setMessage was never called, both texts are null and the views show empty text.
        messageText.setText(message);
        sureButton.setText(buttonText);
        if (maxLines > 0) {
            messageText.setMaxLines(maxLines);
            messageText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Event(value = R.id.btn_cancel)
    private void cancel(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    @Event(value = R.id.btn_sure)
    private void sure(View view) {
        if (listener != null) {
            listener.onSure();
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the callback comes after teardown, including when either
        // button has dismissed the dialog.
        if (destroyListener != null) {
            destroyListener.onDismissed();
        }
    }

    public interface ConfirmDestroyListener {
        void onDismissed();
    }

    public interface ConfirmListener {
        void onSure();

        void onCancel();
    }
}
