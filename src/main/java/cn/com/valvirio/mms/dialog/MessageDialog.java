/*
 * A single-button notice. setMessage stores the text and label and resets closeability, and
 * initViews applies them. The button dismisses first, then calls MessageListener.onFinish.
 */
package cn.com.valvirio.mms.dialog;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_message)
public class MessageDialog extends BaseDialog {

    @ViewInject(R.id.text_msg)
    private TextView messageView;
    @ViewInject(R.id.text_btn_finish)
    private TextView finishButton;

    private MessageListener listener;

    private String message;
    private String buttonText;

    /**
     * Both setMessage overloads reset this to false, so setCloseable takes effect only when called
     * after setMessage.
     */
    private boolean closeable = false; // 是否可关闭

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
        this.buttonText = MmsUtils.getString(R.string.i_know);
        this.closeable = false;
    }

    public void setMessage(String message, String buttonText) {
        this.message = message;
        this.buttonText = buttonText;
        this.closeable = false;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    @Override
    protected void initViews() {
        // Closeability is handed to the base class here, so it is fixed when the views are filled.
        setDismissable(closeable);
        messageView.setText(message);
        finishButton.setText(buttonText);
    }

    @Event(value = R.id.text_btn_finish)
    private void onBtnFinish(View view) {
        // The dismiss comes before the callback, so onFinish runs after the dialog has been asked
        // to close.
        dismiss();
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface MessageListener {
        void onFinish();
    }

}
