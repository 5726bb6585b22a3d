/*
 * Drives password reset by SMS code. The user enters a phone number and requests a code (scene 3),
 * which starts a 60-second countdown. An SMS receiver pulls a code out of incoming messages and
 * posts event 500032, which fills the code field. Next step asks the server to verify the code; on
 * success SetNewPwdActivity opens with the mobile in a Bundle. Server and SMS results come back to
 * the @SwitchCase methods keyed by those event numbers, after registerHandler in onCreate. The
 * receiver and timer are released in onDestroy.
 */
package cn.com.valvirio.mms.auser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.PhoneUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
@ContentView(R.layout.layout_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {

    @ViewInject(R.id.edit_login_account)
    EditText accountInput;
    @ViewInject(R.id.edit_enter_verify_code)
    EditText verifyCodeInput;
    @ViewInject(R.id.text_get_vcode)
    TextView getVcodeButton;
    @ViewInject(R.id.text_forget_pwd_des)
    private TextView forgetPwdDes;

    @ViewInject(R.id.btn_next_step_forget)
    TextView nextStepButton;

    /**
     * 60000 ms total with 1000 ms ticks gives 60 ticks; the timer is created with the activity but
     * started only after a successful send.
     */
    CountDownTimer countDownTimer = new VerifyCodeCountDownTimer(this, 60000L, 1000L);
    private SmsReceiver smsReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerHandler();

        initView();
    }


    /**
     * Does not touch views itself: it extracts a code from the broadcast's "pdus" array and hands
     * it on as event 500032, which getVCode handles.
     */
    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored.
            if (bundle == null) {
                return;
            }
            Object[] pdus = (Object[]) bundle.get("pdus");
            String body = PhoneUtils.getVerifyCode(pdus);
            // An empty or null extraction posts nothing, so unrelated messages leave the field
            // alone.
            if (!TextUtils.isEmpty(body)) {
                EventSender.send(500032, body);
            }
        }
    }

    private void initView() {
        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        // A high priority asks to receive the SMS broadcast ahead of lower-priority receivers.
        filter.setPriority(9999);
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Registered here in initView and unregistered in onDestroy, so the two calls must stay
        // paired.
        registerReceiver(smsReceiver, filter);
        // Both the next-step and get-code buttons start disabled; the watchers attached below
        // receive the activity.
        nextStepButton.setEnabled(false);
        nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        getVcodeButton.setEnabled(false);
        nextStepButton.setText(R.string.next_step);
        forgetPwdDes.setText(R.string.forget_pwd_des);
        accountInput.addTextChangedListener(new ForgetPwdCodeWatcher(this));
        verifyCodeInput.addTextChangedListener(new ForgetPwdInputWatcher(this));
    }


    @Event(value = 2131362059)
    private void back(View view) {
        finish();
    }

    /**
     * Sends the raw, untrimmed field text with scene "3"; the outcome arrives through
     * ForgetPwdSendCodeCallback.
     */
    @Event(value = R.id.btn_next_step_forget)
    private void nextStep(View view) {
        // 校验验证码
        AccountApi.verifyResetCode(accountInput.getText().toString(), verifyCodeInput.getText().toString(), "3", new ForgetPwdSendCodeCallback(this));
    }

    /**
     * 重新设置密码
     */
    @SwitchCase(value = 500009, info = "2：下一步，验证验证码")
    private void checkVcode(JsonResponse response) {
        // The loading indicator is hidden on success and failure alike.
        hideLoading();
        if (response.isSuccess()) {
            // The mobile is read from the field when the response arrives, so text edited after
            // tapping next is what gets passed on.
            String mobile = accountInput.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mobile);
            toActivity(SetNewPwdActivity.class, bundle);
        } else {
            // The failure text is looked up from the response code.
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    /**
     * 获取验证码
     */
    @Event(value = R.id.text_get_vcode)
    private void getVerifyCode(View view) {
        // 判断手机格式
        String mobile = accountInput.getText().toString();
        // The local format check stops a malformed number before any request is made.
        if (!PhoneUtils.isPhoneNumber(mobile)) {
            ToastUtils.show(getString(R.string.plz_input_right_phone));
            return;
        }
        // Scene byte 3 marks a reset code, where LoginActivity sends 1 for login.
        AccountApi.sendVerifyCode(mobile, (byte) 3, new ForgetPwdSubmitCallback(this));
    }

    @SwitchCase(value = 500007, info = "1：忘记密码，发送验证码成功")
    private void onSendVCodeSuccess(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            // The countdown starts only once the server confirms the send, and the button is
            // disabled again for its duration.
            countDownTimer.start();
            getVcodeButton.setEnabled(false);
            ToastUtils.show(getString(R.string.login_send_vCode));
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no further ticks run after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Null until initView runs, hence the check before unregistering.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Event 500010 simply closes this screen.
     */
    @SwitchCase(info = "设置密码成功", value = 500010)
    private void onFinish() {
        finish();
    }

    /**
     * 忘记密码接收到验证码，自动填充处理
     */
    @SwitchCase(info = "忘记密码接收到验证码，自动填充处理", value = 500032)
    private void getVCode(String body) {
        // body is non-null here, since the receiver posts only non-empty codes; the cursor goes to
        // the end and focus moves to the code field.
        verifyCodeInput.setText(body);
        verifyCodeInput.setSelection(body.length());
        verifyCodeInput.requestFocus();
    }
}
