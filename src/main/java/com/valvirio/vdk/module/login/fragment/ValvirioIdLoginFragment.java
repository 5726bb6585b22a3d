/*
 * Checks Valvirio ID and password input as the user types and opens the register and
 * forgot-password links in an external viewer. Both text-change hooks lead into updateLoginButton,
 * so an edit to either field checks both again.
 */
package com.valvirio.vdk.module.login.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.input.ViewUtils;

/**
 * Login by Valvirio ID and password. notifyResult is true only while both fields pass InputValidator.
 */
public class ValvirioIdLoginFragment extends BaseLoginFragment {

    @BindView(R.id.valvirio_id_et)
    EditText mValvirioIdEt;

    @BindView(R.id.password_et)
    EditText mPasswordEt;

    @Override
    public int getLayoutResByClass() {
        // Supplies the layout resource this fragment uses, selected by BaseLoginFragment through
        // this override.
        return R.layout.login_fragmnet_vargoid_login;
    }

    @OnClick(R.id.watch_cb)
    public void onWatchIconClicked(CheckBox checkBox) {
        ViewUtils.setPasswordVisible(mPasswordEt, checkBox);
    }

    @OnTextChanged(R.id.valvirio_id_et)
    protected void onAccountTextChange(Editable editable) {
        updateLoginButton();
    }

    @OnTextChanged(R.id.password_et)
    protected void onPwdTextChange(Editable editable) {
        updateLoginButton();
    }

    private void updateLoginButton() {
        // Reads both fields afresh. If the ID check fails, && skips the password check and false
        // is sent.
        if (InputValidator.isValvirioIdValid(getFirstText())
                && InputValidator.isValidPassword(getSecondText())) {
            notifyResult(true);
        } else {
            notifyResult(false);
        }
    }

    @OnClick(R.id.register_tv)
    public void onRegisterTvClicked() {
        openUrl(getViewModel().getSavedMobile());
    }

    @OnClick(R.id.forget_pwd_tv)
    public void onForgetPwdTvClicked() {
        openUrl(getViewModel().getSavedValvirioId());
    }

    /**
     * Uri.parse accepts any string. startActivity throws ActivityNotFoundException if no installed
     * app handles the resulting ACTION_VIEW intent.
     */
    private void openUrl(String url) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        startActivity(it);
    }

    @Override
    public String getFirstText() {
        // Read by updateLoginButton on every edit. It needs mValvirioIdEt to still be bound,
        // because unbind sets it to null.
        return mValvirioIdEt.getText().toString();
    }

    @Override
    public String getSecondText() {
        return mPasswordEt.getText().toString();
    }
}
