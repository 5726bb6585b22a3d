/*
 * Binds a mobile number to an account after login. The user types a phone number, requests a
 * verification code, types the code and submits, while BindViewModel does the requests and reports
 * back through two observed callbacks. The login result arrives in the launching intent and
 * supplies the token used for binding. On success the typed number is handed back to the caller
 * through setResult. A countdown timer is created for each send request and torn down when sending
 * ends or the screen is destroyed, and an SMS broadcast receiver stays registered from onCreate to
 * onDestroy.
 */
package com.valvirio.vdk.module.login.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity;
import com.valvirio.vdk.module.login.countdown.ValidCodeTimer;
import com.valvirio.vdk.module.login.entity.AppLoginResult;
import com.valvirio.vdk.module.login.viewmodel.BindViewModel;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.input.SoftInputUtils;

public class BindMobileActivity extends MarginSingleActionBarActivity<BindViewModel> {

    /**
     * One key serves both directions: it reads the incoming Parcelable login result and it writes
     * the outgoing phone number string in the result intent.
     */
    public static final String EXTRA_LOGIN_RESULT_KEY = "EXTRA_KEY";
    public static final int REQUEST_CODE = 1611;
    @BindView(R.id.account_et)
    EditText mAccountEt;
    @BindView(R.id.valid_code_et)
    EditText mValidCodeEt;
    @BindView(R.id.send_valid_code_btn)
    Button mSendValidCodeBtn;
    @BindView(R.id.bind_btn)
    Button mBindBtn;
    private ValidCodeTimer validCodeTimer;
    private AppLoginResult loginResult;
    private BroadcastReceiver smsReceiver = new BindMobileSmsReceiver(this);

    /**
     * The screen is started for a result, so the caller gets RESULT_OK and the bound number in
     * onActivityResult, matched against REQUEST_CODE.
     */
    public static void start(BaseActivity activity, AppLoginResult loginResult) {
        Intent intent = new Intent(activity, BindMobileActivity.class);
        intent.putExtra(EXTRA_LOGIN_RESULT_KEY, loginResult);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected Class<? extends SupportViewModel> getViewModelClass() {
        return BindViewModel.class;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.login_activity_bind_mobile;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregisterReceiver in onDestroy, and the two calls must
        // stay balanced.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // The first callback receives changes in the sending state and the second receives the
        // bind outcome, with this activity passed as the owner.
        getViewModel().observeResults(this,
                this::onSendingStateChanged,
                this::onBindResult);
    }

    @Override
    public void initData() {
        super.initData();
        loginResult = getIntent().getParcelableExtra(EXTRA_LOGIN_RESULT_KEY);
    }

    @Override
    public void onDestroy() {
        // After release the timer reference is set to null, so onSendingStateChanged skips the
        // timer from then on.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
        if (validCodeTimer != null) {
            validCodeTimer.release();
            validCodeTimer = null;
        }
    }

    @OnTextChanged(R.id.account_et)
    protected void onAccountTextChange(Editable editable) {
        // Send is enabled only when the input passes isPhoneNumber. updateBindButton reads that
        // enabled state, so it has to run after this line.
        mSendValidCodeBtn.setEnabled(InputValidator.isPhoneNumber(editable.toString()));
        updateBindButton();
    }

    @OnClick(R.id.send_valid_code_btn)
    public void onSendClicked() {
        // 获取验证码之后，输入框获取焦点
        mValidCodeEt.requestFocus();
        this.requestValidCode(getAccount());
        // Each click replaces validCodeTimer with a new countdown whose listener is built with
        // this activity.
        validCodeTimer = new ValidCodeTimer(getApplicationContext(), new BindMobileCountdownListener(this));
        validCodeTimer.start();
    }

    @NonNull
    protected String getAccount() {
        return mAccountEt.getText().toString();
    }

    /**
     * This is an overridable hook, and this version asks the view model to check the mobile
     * number.
     */
    protected void requestValidCode(String account) {
        getViewModel().checkMobile(account);
    }

    private void onSendingStateChanged(boolean sending) {
        // When sending turns false while a countdown exists, the timer is cancelled and its finish
        // step is then called directly, so it ends the same way as a countdown that ran out.
        if (!sending && validCodeTimer != null) {
            validCodeTimer.cancel();
            validCodeTimer.onFinish();
        }
    }

    @OnTextChanged(R.id.valid_code_et)
    protected void onValidCodeTextChange(Editable editable) {
        updateBindButton();
    }

    private void updateBindButton() {
        // For example, a phone that enables Send plus a code passing isValidCode enables Bind.
        // Making the phone invalid disables Send and therefore Bind as well.
        mBindBtn.setEnabled(mSendValidCodeBtn.isEnabled() && InputValidator.isValidCode(getValidCode()));
    }

    @NonNull
    private String getValidCode() {
        return mValidCodeEt.getText().toString();
    }

    @OnClick(R.id.bind_btn)
    public void onBindBtnClicked() {
        // A progress popup is anchored to the button, and onBindResult dismisses it whatever the
        // outcome.
        showPopup(mBindBtn);
        SoftInputUtils.hideSoftInputFromWindow(this, getCurrentFocus().getWindowToken());
        // The token comes from the loginResult read in initData, so the launching intent must have
        // carried a login result.
        getViewModel().bindMobile(loginResult.getValvirioLoginResult().getValvirioToken(), getAccount(), getValidCode());
    }

    private void onBindResult(boolean success) {
        dismissPopup();
        // On failure the screen stays open with its inputs kept, and only success returns the
        // number and finishes.
        if (success) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LOGIN_RESULT_KEY, getAccount());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
