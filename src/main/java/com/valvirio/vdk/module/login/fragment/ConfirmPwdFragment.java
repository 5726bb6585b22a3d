/*
 * Password-setting form with a new-password field and a confirmation field. After each edit to
 * either field, it tells the listener whether both entries match and pass
 * InputValidator.isValidPassword.
 */
package com.valvirio.vdk.module.login.fragment;

import android.text.Editable;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.base.viewmodel.EmptyViewModel;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;

import java.util.Objects;

public class ConfirmPwdFragment extends BaseLoginFragment {

    @BindView(R.id.new_pwd_et)
    EditText mNewPwdEt;
    @BindView(R.id.confirm_pwd_et)
    EditText mConfirmPwdEt;

    @Override
    public int getLayoutResByClass() {
        return R.layout.login_activity_setup_pwd;
    }

    /**
     * Overrides the base choice with EmptyViewModel; this form makes no view-model calls.
     */
    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return EmptyViewModel.class;
    }

    @OnTextChanged(R.id.new_pwd_et)
    protected void onNewPwdTextChange(Editable editable) {
        updateSubmitState();
    }

    @OnTextChanged(R.id.confirm_pwd_et)
    protected void onConfirmPwdTextChange(Editable editable) {
        updateSubmitState();
    }

    /**
     * Example: "abc123" and "abc124" report false even if both are valid passwords. Two identical
     * strings report true only when that string passes the password check.
     */
    private void updateSubmitState() {
        String newPwd = getFirstText();
        String confirmPwd = getSecondText();
        notifyResult(Objects.equals(newPwd, confirmPwd)
                && InputValidator.isValidPassword(newPwd)
                && InputValidator.isValidPassword(confirmPwd));
    }

    @Override
    public String getFirstText() {
        return mNewPwdEt.getText().toString();
    }

    @Override
    public String getSecondText() {
        return mConfirmPwdEt.getText().toString();
    }
}
