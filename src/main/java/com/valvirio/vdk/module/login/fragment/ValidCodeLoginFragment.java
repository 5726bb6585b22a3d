/*
 * SMS-code login form. A valid phone number enables the send button; pressing it asks the view
 * model to send a code and starts a countdown. The listener is told the form is ready only when
 * the send button is enabled and the code passes InputValidator.isValidCode. An SMS broadcast
 * receiver is registered while the fragment is resumed.
 */
package com.valvirio.vdk.module.login.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.util.check.InputValidator;
import com.valvirio.vdk.module.login.countdown.ValidCodeTimer;
import com.valvirio.vdk.support.annotation.ViewModelBizType;

public class ValidCodeLoginFragment extends BaseLoginFragment {

    @BindView(R.id.account_et)
    EditText mAccountEt;
    @BindView(R.id.valid_code_et)
    EditText mValidCodeEt;
    @BindView(R.id.send_valid_code_btn)
    Button mSendValidCodeBtn;

    private BroadcastReceiver smsReceiver = new ValidCodeReceiver(this);
    private ValidCodeTimer countDownTimer;

    @Override
    protected int getLayoutResByClass() {
        return R.layout.login_fragmnet_valid_code_login;
    }

    /**
     * Releasing and nulling the timer also makes a later sendValidCodeFinish do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.release();
            countDownTimer = null;
        }
    }

    @Override
    public void afterViewModelInit() {
        super.afterViewModelInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        String phone = getPhone();
        if (!TextUtils.isEmpty(phone)) {
            mAccountEt.setText(phone);
        }
        Context context = getContext();
        if (context != null) {
            // Listens for the system's SMS-received broadcast only between onResume and onPause.
            // These two calls must stay paired, because unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            context.registerReceiver(smsReceiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Context context = getContext();
        if (context != null) {
            context.unregisterReceiver(smsReceiver);
        }
    }

    @OnTextChanged(R.id.account_et)
    protected void onAccountTextChange(Editable editable) {
        // The button's enabled flag records whether the phone is valid; updateSendButton reads
        // this flag back instead of rechecking the number.
        boolean enable = InputValidator.isPhoneNumber(editable.toString());
        mSendValidCodeBtn.setEnabled(enable);
        updateSendButton();
    }

    @OnClick(R.id.send_valid_code_btn)
    public void onSendClicked() {
        mValidCodeEt.requestFocus();
        requestValidCode(mAccountEt.getText().toString());
        // The timer gets the application context and reports through a ValidCodeCountdownListener
        // tied to this fragment.
        countDownTimer = new ValidCodeTimer(getApplicationContext(), new ValidCodeCountdownListener(this));
        countDownTimer.start();
    }

    protected void requestValidCode(String phone) {
        getViewModel().verifyAccount(phone);
    }

    @ViewModelBizType(1459)
    public void sendValidCodeFinish(boolean success) {
        // Acts only on success while a timer exists: it cancels the timer and then runs its finish
        // callback directly.
        if (success && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @OnTextChanged(R.id.valid_code_et)
    protected void onValidCodeTextChange(Editable editable) {
        updateSendButton();
    }

    private void updateSendButton() {
        // Example: a valid phone with an invalid code reports false. Clearing the phone disables
        // the button, so even a valid code then reports false.
        if (mSendValidCodeBtn.isEnabled() && InputValidator.isValidCode(getSecondText())) {
            notifyResult(true);
        } else {
            notifyResult(false);
        }
    }

    @Override
    public String getFirstText() {
        return mAccountEt.getText().toString();
    }

    @Override
    public String getSecondText() {
        return mValidCodeEt.getText().toString();
    }
}
