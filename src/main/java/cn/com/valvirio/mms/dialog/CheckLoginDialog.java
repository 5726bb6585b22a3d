/*
 * Offers two alternative login methods plus cancel, chosen by loginType. The same value decides
 * both the labels set in initViews and the callback each row triggers, so the label table and the
 * two click tables must stay in step. Value 0 offers password and valvirioID login, 1 offers
 * validate and valvirioID, and 2 offers validate and password. Any other value keeps the layout's
 * labels, and then both rows only dismiss. Every click notifies the listener, if set, and then
 * dismisses.
 */
package cn.com.valvirio.mms.dialog;

import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_check_login)
public class CheckLoginDialog extends BaseDialog {

    @ViewInject(R.id.text_login_type1)
    private TextView loginType1Text; //登陆类型1
    @ViewInject(R.id.text_login_type2)
    private TextView loginType2Text; //登陆类型2
    @ViewInject(R.id.cancel)
    private TextView cancelText;

    /**
     * Package-private and defaults to 0. Set it through setLoginType before initViews reads it.
     */
    int loginType = 0;
    private LoginTypeListener listener;

    public void setListener(LoginTypeListener listener) {
        this.listener = listener;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    protected void initViews() {
        String passwordLogin = getString(R.string.pwd_login);
        String vargoidLogin = getString(R.string.valvirioID_login);
        String validateLogin = getString(R.string.validate_login);
        // Example: loginType 2 labels row one validate and row two password. This matches
        // chooseFirstLoginType calling onValidateLogin and chooseSecondLoginType calling
        // onPasswordLogin.
        if (loginType == 0) {
            loginType1Text.setText(passwordLogin);
            loginType2Text.setText(vargoidLogin);
        } else if (loginType == 1) {
            loginType1Text.setText(validateLogin);
            loginType2Text.setText(vargoidLogin);
        } else if (loginType == 2) {
            loginType1Text.setText(validateLogin);
            loginType2Text.setText(passwordLogin);
        }
    }

    @Event(value = R.id.text_login_type1)
    private void chooseFirstLoginType(View view) {
        if (listener != null) {
            if (loginType == 0) {
                listener.onPasswordLogin();
            } else if (loginType == 1) {
                listener.onValidateLogin();
            } else if (loginType == 2) {
                listener.onValidateLogin();
            }
        }
        dismiss();
    }

    @Event(value = R.id.text_login_type2)
    private void chooseSecondLoginType(View view) {
        if (listener != null) {
            if (loginType == 0) {
                listener.onValvirioIdLogin();
            } else if (loginType == 1) {
                listener.onValvirioIdLogin();
            } else if (loginType == 2) {
                listener.onPasswordLogin();
            }
        }
        dismiss();
    }

    /**
     * Cancel is the only path that reports onCancel; the login rows never call it.
     */
    @Event(value = R.id.cancel)
    private void cancel(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }

    public interface LoginTypeListener {
        void onValvirioIdLogin();

        void onPasswordLogin();

        void onValidateLogin();

        void onCancel();
    }
}
