/*
 * Lets a user set a password after login, or skip it, and then moves on to
 * SetupPersonInfoActivity. It finishes with RESULT_OK after a skip, or when that next screen
 * returns OK. The login button is enabled only while both fields hold a valid password, and the
 * click checks that they match. ResetPwdActivity overrides the hooks submitPassword and
 * onPwdSetupResult.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.Intent;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.viewmodel.PwdViewModel;
import com.valvirio.vdk.support.widget.actionbar.SingleActionBar;

import java.util.Objects;

public class SetupPwdActivity extends MarginSingleActionBarActivity<PwdViewModel> {

    public static final int REQUEST_CODE = 1009;
    private static final String APP_RESULT_KEY = "APP_RESULT_KEY";
    @BindView(R.id.new_pwd_et)
    EditText mNewPwdEt;
    @BindView(R.id.confirm_pwd_et)
    EditText mConfirmPwdEt;
    @BindView(R.id.login_btn)
    Button mLoginBtn;

    private AppLoginResult appLoginResult;

    public static void start(BaseActivity activity, AppLoginResult appLoginResult) {
        Intent intent = new Intent(activity, SetupPwdActivity.class);

        intent.putExtra(APP_RESULT_KEY, appLoginResult);

        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.login_activity_setup_pwd;
    }

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return PwdViewModel.class;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();

        // The method reference dispatches virtually, so a subclass override of onPwdSetupResult
        // receives the result.
        getViewModel().observeResetPwd(this, this::onPwdSetupResult);
    }

    @Override
    protected void setupView() {
        super.setupView();

        SingleActionBar actionBar = getActionBarView();

        // There is no back arrow; the right label lets the user skip, which rightActionbarClick
        // handles.
        actionBar.setLeftVisible(false);
        actionBar.setRightResource(getString(R.string.jump));
    }

    @Override
    public void initData() {
        super.initData();

        appLoginResult = getIntent().getParcelableExtra(APP_RESULT_KEY);
    }

    @OnTextChanged(R.id.new_pwd_et)
    public void onNewPwdChange(Editable s) {
        updateLoginButton();
    }

    @OnTextChanged(R.id.confirm_pwd_et)
    public void onConfirmPwdChange(Editable s) {
        updateLoginButton();
    }

    private void updateLoginButton() {
        // Each field is checked on its own; whether the two match is checked only at click time.
        mLoginBtn.setEnabled(InputValidator.isValidPassword(mNewPwdEt.getText().toString())
                && InputValidator.isValidPassword(mConfirmPwdEt.getText().toString()));
    }

    @OnClick(R.id.action_bar_right_tv)
    public void rightActionbarClick() {
        // Skipping returns RESULT_OK without a password, the same as completing the whole flow.
        finishWithOk();
    }

    @Override
    public boolean onBackPress() {
        // Back reports RESULT_CANCELED, unlike the skip label.
        setResult(RESULT_CANCELED);
        return super.onBackPress();
    }

    @OnClick(R.id.login_btn)
    public void onLoginBtnClicked() {
        // Objects.equals compares the strings by content; on a mismatch only a toast shows and
        // nothing is sent.
        if (Objects.equals(mNewPwdEt.getText().toString(), mConfirmPwdEt.getText().toString())) {
            submitPassword(mNewPwdEt.getText().toString());
        } else {
            showToast(R.string.pwd_inconsistency);
        }
    }

    /**
     * Shows the popup that onPwdSetupResult closes once the view model reports back.
     */
    protected void submitPassword(String pwd) {
        showPopup(mLoginBtn);
        getViewModel().resetPwdWithLogin(appLoginResult, pwd);
    }

    public void onPwdSetupResult(boolean success) {
        dismissPopup();
        if (success) {
            // On success the person-info screen opens for a result; on failure the form stays
            // open.
            SetupPersonInfoActivity.start(this, appLoginResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK from the person-info screen closes this one; a cancel there leaves this form
        // open.
        if (requestCode == SetupPersonInfoActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            finishWithOk();
        }
    }

    private void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }
}
