/*
 * Lets a user who entered a phone number request an SMS verification code, type it in, and have it
 * checked before moving on to the password reset screen. Pressing the send button asks the view
 * model for a code and starts a countdown timer. The view model then reports through two callbacks
 * registered in initViewModel: the first stops the countdown, and the second handles the verify
 * outcome. A receiver for incoming SMS broadcasts is registered in onStart and removed in onStop.
 * The confirm button is enabled only while the typed code passes InputValidator.isValidCode.
 */
package com.valvirio.vdk.module.login.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.module.login.countdown.ValidCodeTimer;
import com.valvirio.vdk.module.login.base.BaseFindByTypeActivity;

public class FindPwdByValidCodeActivity extends BaseFindByTypeActivity {
    /**
     * Reads the code as it is currently typed; it is read again after a successful verify, so
     * edits made while the request runs change what reaches the reset screen.
     */
    @NonNull
    protected String getValidCode() {
        return mValidCodeEt.getText().toString();
    }

    @BindView(R.id.valid_code_et)
    EditText mValidCodeEt;

    @BindView(R.id.send_valid_code_btn)
    Button mSendValidCodeBtn;

    @BindView(R.id.confirm_btn)
    Button mConfirmBtn;

    private ValidCodeTimer validCodeTimer;

    /**
     * Built together with the activity, but registered in onStart and unregistered in onStop, so
     * it receives SMS broadcasts only between those two calls.
     */
    private BroadcastReceiver smsReceiver = new FindPwdSmsReceiver(this);

    /**
     * The phone goes in through putPhoneExtra and is read back later through getPhone().
     */
    public static void start(BaseActivity activity, String phone) {
        Intent intent = new Intent(activity, FindPwdByValidCodeActivity.class);
        putPhoneExtra(intent, phone);
        activity.startActivity(intent);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.login_activity_find_pwd_by_valid_code;
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Two result callbacks are registered: the first receives a success flag used to stop the
        // countdown, and the second receives the verify result.
        getViewModel().observeVerifyResults(this, this::resetSendCodeTimer, this::onResetPwdResult);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after the send button has been pressed at least once; it is nulled
        // here so later callbacks see no timer.
        if (validCodeTimer != null) {
            validCodeTimer.release();
            validCodeTimer = null;
        }
    }

    @OnClick(R.id.send_valid_code_btn)
    public void onSendValidCodeBtnClicked() {
        mValidCodeEt.requestFocus();
        getViewModel().sendVerifyCode(getPhone());
        // Each press builds a fresh timer and starts it only after the send request has been
        // issued.
        validCodeTimer = new ValidCodeTimer(getApplicationContext(), new FindPwdCountdownListener(this));
        validCodeTimer.start();
    }

    private void resetSendCodeTimer(boolean requestSuccess) {
        // When the request succeeds and a timer exists, the timer is cancelled and onFinish is
        // called directly, so the listener's end-of-countdown handling runs at once instead of
        // when the countdown expires.
        if (requestSuccess && validCodeTimer != null) {
            validCodeTimer.cancel();
            validCodeTimer.onFinish();
        }
    }

    @OnTextChanged(R.id.valid_code_et)
    protected void onValidCodeTextChange(Editable validCode) {
        mConfirmBtn.setEnabled(InputValidator.isValidCode(validCode.toString()));
    }

    @OnClick(R.id.confirm_btn)
    public void onConfirmBtnClicked() {
        // The popup stays over the confirm button until onResetPwdResult dismisses it.
        showPopup(mConfirmBtn);
        getViewModel().verifyCode(getPhone(), getValidCode());
    }

    private void onResetPwdResult(boolean requestSuccess) {
        dismissPopup();
        // On failure the popup is only dismissed and the user stays on this screen to retry.
        if (requestSuccess) {
            getViewModel().openResetPwd(this, getPhone(), getValidCode());
        }
    }
}
