/*
 * Switches the login screen between three modes chosen in the login-mode dialog: type 1 for phone
 * and password, type 2 for the Valvirio ID and type 0 for the verification code. The password and
 * ID forms live in view stubs that are inflated on first use. At that point their fields are wired
 * to the activity's shared watchers and to a show-password listener. Every switch sets the type,
 * resets the inputs, shows one form, hides the others and adjusts the register and forget buttons.
 */
package cn.com.valvirio.mms.auser;

import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.dialog.CheckLoginDialog;

/**
 * Login-mode switch callback.
 */
class LoginModeDialogListener implements CheckLoginDialog.LoginTypeListener {

    final LoginActivity activity;

    LoginModeDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordLogin() {
        activity.setLoginType(1);
        activity.resetInputs(1);
        // The null check keeps inflation to a single time. A ViewStub cannot be inflated twice,
        // because it is removed from the layout by the first inflate.
        if (activity.otherLoginView == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewStub1);
            activity.otherLoginView = viewStub.inflate();
            activity.mobileInput = (EditText) activity.otherLoginView.findViewById(R.id.edit_pwd_login_account);
            activity.mobilePwdInput = (EditText) activity.otherLoginView.findViewById(R.id.edit_pwd_login_pwd);
            // User-selectable show/hide password.
            activity.mobileRememberBox = (CheckBox) activity.otherLoginView.findViewById(R.id.check_pwd_look_psw);
            // The field references are assigned before the watchers are attached. The watchers are
            // the activity's own instances, so the same objects serve every time the form
            // reappears.
            activity.mobileInput.addTextChangedListener(activity.mobileWatcher);
            activity.mobilePwdInput.addTextChangedListener(activity.mobilePwdWatcher);
            // The visibility listener gets this listener and reaches the password field through
            // its activity reference.
            activity.mobileRememberBox.setOnCheckedChangeListener(new LoginPwdVisibilityListener(this));
        }
        activity.otherLoginView.setVisibility(View.VISIBLE);
        activity.verifyFrame.setVisibility(View.GONE);
        // The ID form may never have been inflated, so it is hidden only if it exists.
        if (activity.loginView != null) {
            activity.loginView.setVisibility(View.GONE);
        }
        // Register is hidden with INVISIBLE, which keeps its space in the layout, while forget
        // stays visible in password mode.
        activity.registerButton.setVisibility(View.INVISIBLE);
        activity.forgetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onValvirioIdLogin() {
        activity.setLoginType(2);
        activity.resetInputs(2);
        if (activity.loginView == null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.viewStub2);
            activity.loginView = viewStub.inflate();
            activity.accountInput = (EditText) activity.loginView.findViewById(R.id.edit_valvirioID_login_account);
            activity.accountPwdInput = (EditText) activity.loginView.findViewById(R.id.edit_valvirioID_login_pwd);
            activity.accountRememberBox = (CheckBox) activity.loginView.findViewById(R.id.check_valvirioID_look_psw);
            activity.accountInput.addTextChangedListener(activity.accountNameWatcher);
            activity.accountPwdInput.addTextChangedListener(activity.accountPwdWatcher);
            activity.accountRememberBox.setOnCheckedChangeListener(new ValvirioIdPwdVisibilityListener(this));
        }
        activity.loginView.setVisibility(View.VISIBLE);
        activity.verifyFrame.setVisibility(View.GONE);
        if (activity.otherLoginView != null) {
            activity.otherLoginView.setVisibility(View.GONE);
        }
        // ID login is the only mode that shows the register button.
        activity.registerButton.setVisibility(View.VISIBLE);
        activity.forgetButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onValidateLogin() {
        activity.setLoginType(0);
        activity.resetInputs(0);
        // Verification mode inflates nothing. It hides whichever stub forms exist and shows the
        // verify frame.
        if (activity.otherLoginView != null) {
            activity.otherLoginView.setVisibility(View.GONE);
        }
        if (activity.loginView != null) {
            activity.loginView.setVisibility(View.GONE);
        }
        activity.verifyFrame.setVisibility(View.VISIBLE);
        activity.registerButton.setVisibility(View.INVISIBLE);
        // Both buttons become INVISIBLE rather than GONE, so the surrounding layout does not
        // shift.
        activity.forgetButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCancel() {}
}
