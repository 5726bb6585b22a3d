/*
 * A title, message and two-button confirmation. All content is staged in public fields through the
 * setContent overloads and copied into the views once by initViews. Each button notifies
 * ConfirmTitleListener and then dismisses. The overloads differ in their defaults: labels fall
 * back to the cancel and sure strings, gravity to centred, and message colour to the text_black
 * resource. The first overload instead takes the colour from its argument. The gravity is applied
 * to the title view.
 */
package cn.com.valvirio.mms.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_confirm_title)
public class ConfirmTitleDialog extends BaseDialog {
    /**
     * These fields are public and can be set directly. initViews reads them only once, so later
     * changes do not show.
     */
    public String title;
    public String message;
    public String cancelText;
    public String sureText;
    public int gravity;
    public int messageColor;//messageText TextColor
    @ViewInject(R.id.text_title)
    private TextView titleView;
    @ViewInject(R.id.text_msg)
    private TextView messageView;
    @ViewInject(R.id.btn_cancel)
    private Button cancelButton;
    @ViewInject(R.id.btn_sure)
    private Button sureButton;
    private ConfirmTitleListener listener;

    public void setListener(ConfirmTitleListener listener) {
        this.listener = listener;
    }
    public void setContent(String title, String message,int color) {
        this.title = title;
        this.message = message;
        this.cancelText = MmsUtils.getString(R.string.cancel);
        this.sureText = MmsUtils.getString(R.string.sure);
        gravity = Gravity.CENTER;
        // initViews always passes messageColor through MmsUtils.getColor, so this argument goes
        // through the same lookup as the R.color id the other overloads store.
        messageColor = color;
    }

    public void setContent(String title, String message) {
        this.title = title;
        this.message = message;
        this.cancelText = MmsUtils.getString(R.string.cancel);
        this.sureText = MmsUtils.getString(R.string.sure);
        gravity = Gravity.CENTER;
        messageColor = R.color.text_black;
    }

    public void setContent(String title, String message, String sureText) {
        this.title = title;
        this.message = message;
        this.cancelText = MmsUtils.getString(R.string.cancel);
        this.sureText = sureText;
        gravity = Gravity.CENTER;
        messageColor = R.color.text_black;
    }

    /**
     * The only overload that takes a custom cancel label and title gravity.
     */
    public void setContent(String title, String message, String cancelText, String sureText, int gravity) {
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.gravity = gravity;
        messageColor = R.color.text_black;
    }

    @Override
    protected void initViews() {
        // Without any setContent call, every string here is null and gravity and messageColor are
        // 0.
        titleView.setGravity(gravity);
        titleView.setText(title);
        messageView.setText(message);
        messageView.setTextColor(MmsUtils.getColor(messageColor));
        sureButton.setText(sureText);
        cancelButton.setText(cancelText);
    }

    @Event(value = R.id.btn_cancel)
    private void cancer(View view) {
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

    public interface ConfirmTitleListener {
        void onSure();

        void onCancel();
    }
}
