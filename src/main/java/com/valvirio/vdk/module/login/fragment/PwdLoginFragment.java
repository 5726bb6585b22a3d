/*
 * Phone-and-password login form. Edits to either field recompute whether login may proceed and
 * report the result to the listener. The eye icon toggles password visibility, and the
 * forgot-password link goes to the view model's openFindPwd. A phone passed through setPhone is
 * filled into the account field on every resume.
 */
package com.valvirio.vdk.module.login.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.input.ViewUtils;

public class PwdLoginFragment extends BaseLoginFragment {

    @BindView(R.id.login_et)
    EditText mLoginEt;
    @BindView(R.id.password_et)
    EditText mPasswordEt;

    @Override
    protected int getLayoutResByClass() {
        return R.layout.login_fragmnet_pwd_login;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setText fires the account watcher, so the listener is notified at once. It also
        // overwrites whatever the user typed before the fragment paused.
        String phone = getPhone();
        if (!TextUtils.isEmpty(phone)) {
            mLoginEt.setText(phone);
        }
    }

    @OnTextChanged(R.id.login_et)
    protected void onAccountTextChange(Editable editable) {
        updateLoginButton();
    }

    @OnTextChanged(R.id.password_et)
    protected void onPwdTextChange(Editable editable) {
        updateLoginButton();
    }

    private void updateLoginButton() {
        // Needs a phone number that InputValidator accepts and a password of at least two
        // characters: "a" fails, while "ab" passes the length check.
        notifyResult(InputValidator.isPhoneNumber(getFirstText()) && getSecondText().length() > 1);
    }

    @OnClick(R.id.watch_icon)
    public void onWatchIconClicked(CheckBox checkBox) {
        ViewUtils.setPasswordVisible(mPasswordEt, checkBox);
    }

    @OnClick(R.id.forget_pwd_tv)
    public void onForgetPwdTvClicked() {
        getViewModel().openFindPwd(this);
    }

    @Override
    public String getFirstText() {
        return mLoginEt.getText().toString();
    }

    @Override
    public String getSecondText() {
        return mPasswordEt.getText().toString();
    }
}
