/*
 * Collects a phone number in a dialog. xUtils injects the input and buttons from the layout and
 * routes button clicks to the annotated handlers. The confirm handler passes the typed text to the
 * registered PhoneInputListener.
 */
package cn.com.valvirio.mms.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_add_phone)
public class AddPhoneDialog extends BaseDialog {

    @ViewInject(R.id.edit_input_mobile)
    private EditText phoneInput;
    @ViewInject(R.id.btn_cancel)
    private Button cancelButton;
    @ViewInject(R.id.btn_sure)
    private Button sureButton;

    private PhoneInputListener listener;

    @Override
    protected void initViews() {

    }

    public void setListener(PhoneInputListener listener) {
        this.listener = listener;
    }

    @Event(value = R.id.btn_cancel)
    private void onCancer(View view) {

        dismiss();
    }

    @Event(value = R.id.btn_sure)
    private void onAdd(View view) {
        // Without a listener the confirm click does nothing, and this handler never dismisses, so
        // the dialog stays open after a submit.
        if (listener != null) {
            // The text is passed exactly as typed, so an empty or untrimmed entry reaches onSubmit
            // unchanged.
            String phone = phoneInput.getText().toString();
            listener.onSubmit(phone);
        }
    }

    public interface PhoneInputListener {
        void onSubmit(String phone);
        void onCancel();
    }
}
