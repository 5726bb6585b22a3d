/*
 * Changes the password. There are three password fields, each with a visibility toggle, and a
 * submit button that is enabled only when all three inputs pass the password rule. Local checks
 * run before the old password, the new password and the phone number are handed to PwdViewModel.
 * The phone comes from the launch intent, and the one-argument start fills it with the logged-in
 * user's number. The view model's result is observed, and success returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.valvirio.vdk.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.com.valvirio.mms.helper.UserSession;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity;
import com.valvirio.vdk.module.login.viewmodel.PwdViewModel;
import com.valvirio.vdk.support.widget.pwd.IllegalCharacterFilterEdit;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.input.ToastUtils;
import com.valvirio.vdk.input.ViewUtils;

import java.util.Objects;

public class ChangePwdActivity extends MarginSingleActionBarActivity<PwdViewModel> {

    public static final int REQUEST_CODE = 1449;
    /**
     * The key is private, so callers go through start, and start always puts the phone under this
     * key.
     */
    private static final String EXTRA_PHONE_KEY = "EXTRA_KEY";
    @BindView(R.id.old_pwd_et)
    IllegalCharacterFilterEdit mOldPwdEt;
    @BindView(R.id.new_pwd_et)
    IllegalCharacterFilterEdit mNewPwdEt;
    @BindView(R.id.confirm_pwd_et)
    IllegalCharacterFilterEdit mConfirmPwdEt;
    @BindView(R.id.change_pwd_btn)
    Button mChangePwdBtn;
    @BindView(R.id.forget_or_not_set_pwd_tv)
    TextView mForgetOrNotSetPwdTv;
    private String phone;

    public static void start(BaseActivity activity) {
        // The phone is the logged-in user's.
        start(activity, UserSession.getMobileString());
    }

    /**
     * The screen is started for a result. A null phone passes through unchanged and becomes the
     * phone given to verifyNewPwd.
     */
    public static void start(BaseActivity activity, String phone) {
        Intent intent = new Intent(activity, ChangePwdActivity.class);
        intent.putExtra(EXTRA_PHONE_KEY, phone);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return PwdViewModel.class;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.login_activity_change_pwd;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // The outcome of the password change arrives through the observer named for mobile checks,
        // and onChangePwdResult acts only on success.
        getViewModel().observeMobileCheck(this, this::onChangePwdResult);
    }

    @Override
    public void initData() {
        super.initData();
        phone = getIntent().getStringExtra(EXTRA_PHONE_KEY);
        // Hiding the link here means the forgot-password link is not offered when this screen
        // opens.
        mForgetOrNotSetPwdTv.setVisibility(View.GONE);
    }

    @OnClick(R.id.old_pwd_watch_icon)
    public void onOldPwdWatchIconClicked(CheckBox iv) {
        togglePasswordVisibility(iv, mOldPwdEt);
    }

    @OnClick(R.id.new_pwd_watch_icon)
    public void onNewPwdWatchIconClicked(CheckBox iv) {
        togglePasswordVisibility(iv, mNewPwdEt);
    }

    @OnClick(R.id.confirm_pwd_watch_icon)
    public void onConfirmPwdWatchIconClicked(CheckBox iv) {
        togglePasswordVisibility(iv, mConfirmPwdEt);
    }

    @OnTextChanged(R.id.old_pwd_et)
    protected void onOldPwdTextChange(Editable editable) {
        updateChangePwdButton();
    }

    @OnTextChanged(R.id.new_pwd_et)
    protected void onNewPwdTextChange(Editable editable) {
        updateChangePwdButton();
    }

    @OnTextChanged(R.id.confirm_pwd_et)
    protected void onConfirmPwdTextChange(Editable editable) {
        updateChangePwdButton();
    }

    private void updateChangePwdButton() {
        String oldPwd = mOldPwdEt.getText().toString();
        String newPwd = mNewPwdEt.getText().toString();
        String confirmPwd = mConfirmPwdEt.getText().toString();
        // Only the format is checked here, and the equality rules are left to the click handler so
        // that each rule gets its own message. For example, three inputs that each pass
        // isValidPassword enable the button even when the new and confirm fields differ.
        mChangePwdBtn.setEnabled(InputValidator.isValidPassword(oldPwd)
                && InputValidator.isValidPassword(newPwd)
                && InputValidator.isValidPassword(confirmPwd));
    }

    private void togglePasswordVisibility(CheckBox iv, EditText pwdEt) {
        // All three toggles share this method, and each one passes its own checkbox and field.
        ViewUtils.setPasswordVisible(pwdEt, iv);
    }

    @OnClick(R.id.forget_or_not_set_pwd_tv)
    public void onForgetOrNotSetPwdTvClicked() {
        FindPwdActivity.start(this);
    }

    @OnClick(R.id.change_pwd_btn)
    public void onChangePwdBtnClicked() {
        String oldPwd = mOldPwdEt.getText().toString();
        String newPwd = mNewPwdEt.getText().toString();
        String confirmPwd = mConfirmPwdEt.getText().toString();
        // The order matters: a mismatch between new and confirm is reported before a match with
        // the old password. For example, old "a", new "a" and confirm "b" shows the inconsistency
        // message, not the same-password one.
        if (!Objects.equals(newPwd, confirmPwd)) {
            ToastUtils.showToast(this, R.string.pwd_inconsistency);
            return;
        }
        if (Objects.equals(oldPwd, newPwd)) {
            ToastUtils.showToast(this, R.string.pwd_is_the_same);
            return;
        }
        // The confirm value is not sent, because after the checks it equals newPwd.
        getViewModel().verifyNewPwd(phone, oldPwd, newPwd);
    }

    private void onChangePwdResult(boolean succeeded) {
        // On failure nothing happens here and the screen stays open.
        if (succeeded) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
