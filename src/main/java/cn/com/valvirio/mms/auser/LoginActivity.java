/*
 * Runs login in one of three modes held in loginType: 0 by SMS verify code, 1 by mobile and
 * password, 2 by account and password. Only the verify-code views are injected; the password-mode
 * views are plain fields. For modes 0 and 1, login first asks the server to check the credentials.
 * That result reaches loginCheckResult (500015), which shows a confirm dialog whose listener gets
 * the mode. Mode 2 logs in directly, and its result (500018) stores the returned token and routes
 * to binding a phone or to choosing among linked mobiles. SMS codes arrive via a receiver and
 * event 500012, and the receiver and timer are released in onDestroy.
 */
package cn.com.valvirio.mms.auser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.asetting.PrivacyPolicyActivity;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.database.dao.UserDao;
import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.dialog.CheckLoginDialog;
import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.dialog.MessageDialog;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.ServerConfig;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.PhoneUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.layout_login)
public class LoginActivity extends BaseActivity {
    //判断验证，密码，姓名登录，0：验证登陆，1:密码登录，2：帐号登录
    int loginType;

    // 验证码登录
    @ViewInject(R.id.frame_login_verify)
    FrameLayout verifyFrame;

    // 验证码登录手机号
    @ViewInject(R.id.edit_login_account)
    EditText phoneInput;
    //验证码
    @ViewInject(R.id.edit_enter_verify_code)
    EditText verifyCodeInput;
    @ViewInject(R.id.text_get_vcode)
    TextView getVcodeButton;
    // 注册
    @ViewInject(R.id.btn_register)
    Button registerButton;
    @ViewInject(R.id.btn_replace_next_step)
    Button nextStepButton;
    // 密码登录
    View otherLoginView;
    // 密码登录手机号
    EditText mobileInput;
    // 密码登录密码
    EditText mobilePwdInput;
    @ViewInject(R.id.cb_agreement)
    CheckBox agreementBox;
    @ViewInject(R.id.btn_login_forget)
    Button forgetButton;
    /**
     * Not injected, like otherLoginView, mobileInput and mobilePwdInput; it stays null until
     * assigned elsewhere.
     */
    CheckBox mobileRememberBox;

    // 姓名登录
    View loginView;
    /**
     * These type-2 fields and loginView are also not injected, so resetInputs checks loginView
     * before touching them.
     */
    EditText accountInput;
    EditText accountPwdInput;
    CheckBox accountRememberBox;


    /**
     * 60 one-second ticks for the resend countdown; started only in onSendVCodeSuccess.
     */
    CountDownTimer countDownTimer = new VerifyCodeCountdown(this, 60000L, 1000L);
    private SmsReceiver smsReceiver;

    /**
     * Turns an incoming SMS into event 500012, which receiverVCode uses to fill the code field.
     */
    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            Object[] pdus = (Object[]) bundle.get("pdus");
            String body = PhoneUtils.getVerifyCode(pdus);
            if (!TextUtils.isEmpty(body)) {
                EventSender.send(500012, body);
            }
        }
    }

    @ViewInject(R.id.text_login_des)
    TextView loginDes;
    @ViewInject(R.id.rl_contain_login)
    RelativeLayout rootLayout;
    @ViewInject(R.id.ll_contain_login)
    LinearLayout containerLayout;

    /**
     * Attached to containerLayout in initView.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerHandler();

        initView();

        // Registered after initView and unregistered in onDestroy.
        registerSmsReceiver();
    }

    private void registerSmsReceiver() {
        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(9999);
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
    }

    private void initView() {
        // The layout listener is attached to the inner container, not rootLayout.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The next-step and get-code buttons start disabled.
        nextStepButton.setEnabled(false);
        nextStepButton.setBackgroundResource(R.drawable.btn_wathet_blue_shape);
        getVcodeButton.setEnabled(false);
        // accountWatcher and verifyCodeWatcher are declared further down, but field initializers
        // run at construction, before onCreate, so both are non-null here.
        phoneInput.addTextChangedListener(accountWatcher);
        verifyCodeInput.addTextChangedListener(verifyCodeWatcher);
        // Register and forget are hidden in the starting verify-code mode.
        registerButton.setVisibility(View.INVISIBLE);
        forgetButton.setVisibility(View.INVISIBLE);
        agreementBox.setOnCheckedChangeListener(new LoginTypeCheckedListener(this));
    }

    /**
     * Each watcher is built with the activity; only the first two are attached in this class.
     */
    TextWatcher accountWatcher = new LoginVerifyWatcher(this);
    TextWatcher verifyCodeWatcher = new LoginSubmitWatcher(this);
    TextWatcher mobileWatcher = new LoginInputWatcher(this);
    TextWatcher mobilePwdWatcher = new PhoneInputWatcher(this);
    TextWatcher accountNameWatcher = new AccountFormWatcher(this);
    TextWatcher accountPwdWatcher = new CodeInputWatcher(this);

    @Event(value = R.id.btn_login_forget)
    private void forgetPsw(View view) {
        // In mode 0 the button does nothing; mode 1 resets in-app, mode 2 opens a web page.
        int type = getLoginType();
        if (type == 1) {
            // 进行忘记密码
            toActivity(ForgetPwdActivity.class);

        } else if (type == 2) {
            // 打开网页去找回
            openUrl(ServerConfig.getForgetPasswordUrl());
        }

    }

    @Event(value = R.id.btn_register)
    private void register(View view) {
        openUrl(ServerConfig.getRegisterUrl());
    }

    /**
     * 打开隐私政策
     */
    @Event(value = R.id.text_login_des)
    private void valvirioAgreement(View view) {
        toActivity(PrivacyPolicyActivity.class);
    }

    @Event(value = R.id.text_get_vcode)
    private void getVerifyCode(View view) {

        // 判断手机格式
        String mobile = phoneInput.getText().toString();
        // An invalid number shows a toast and sends no request.
        if (!PhoneUtils.isPhoneNumber(mobile)) {
            ToastUtils.show(getString(R.string.plz_input_right_phone));
            return;
        }
        // The keyboard is hidden before the request so it does not cover the result.
        MmsUtils.hideSoftInput(this, view);
        // Scene byte 1 marks a login code.
        AccountApi.sendVerifyCode(mobile, (byte) 1, new LoginRequestCallback(this));
    }


    /**
     * 验证码，密码，vargoid三种方式登录
     */
    @Event(value = R.id.btn_replace_next_step)
    private void login(View view) {
        // Modes 0 and 1 only pre-check here and finish after the 500015 dialog; mode 2 skips that
        // step, and any other value does nothing.
        switch (getLoginType()) {
            case 0:
                // 验证验证吗是否输入正确
                AccountApi.verifyValidCode(phoneInput.getText().toString(),
                        "2", verifyCodeInput.getText().toString(),
                        new LoginRequestCallbackTypeZero(this));
                break;
            case 1:
                // 密码登录
                AccountApi.verifyPassword(mobileInput.getText().toString(),
                        "3", mobilePwdInput.getText().toString(),
                        new LoginRequestCallbackTypeOne(this));

                break;
            case 2:
                loginWithPassword();
                break;
            default:
                break;

        }
    }

    /**
     * The type tells the dialog listeners which login to continue with.
     */
    @SwitchCase(value = 500015, info = "验证登录结果分发处理")
    private void loginCheckResult(JsonResponse response, int type) {
        hideLoading();
        // The code is read before branching because the failure branches use it.
        String code = response.getCode();
        if (response.isSuccess()) {
            // 如果已经是vargo用户
            String loginFlag = response.getString("loginFlag");
            // A "valvirio" loginFlag stops with a toast and no dialog; the check repeats in the
            // 1100104 branch.
            if (loginFlag != null && loginFlag.equals("valvirio")) {
                ToastUtils.show(getString(R.string.account_not_login));
                return;
            }
            // A plain success still goes through a confirm dialog rather than logging in at once.
            showMobileDiffDialog(type);
        } else if (code.equals("1100104")) {
            // 如果已经是vargo用户
            String loginFlag = response.getString("loginFlag");
            if (loginFlag != null && loginFlag.equals("valvirio")) {
                ToastUtils.show(getString(R.string.account_not_login));
                return;
            }
            // Error code 1100104 leads to the other-place dialog instead of an error toast.
            showOtherPlaceDialog(type);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(code));
        }
    }

    /**
     * 手机号不一致提示弹框
     */
    private void showMobileDiffDialog(int type) {
        ConfirmTitleDialog con = buildDialog(ConfirmTitleDialog.class);
        String title = getString(R.string.mobile_dif_title);
        String content = getString(R.string.mobile_dif);
        String ok = getString(R.string.mobile_dif_sure);
        String cancel = getString(R.string.mobile_dif_no);
        // setContent takes cancel before ok, so the argument order matters.
        con.setContent(title, content, cancel, ok, Gravity.CENTER_VERTICAL);
        con.setListener(new LoginConfirmListener(this, type));
        con.showDialog();
    }

    /**
     * 是否录入新手机号弹框
     */
    private void showNewMobileDialog(int type) {
        MessageDialog dialog = buildDialog(MessageDialog.class);
        dialog.setMessage(getString(R.string.new_mobile_replace));
        // The listener gets the login type so it can continue in the same mode.
        dialog.setListener(new LoginReplacePhoneListener(this, type));
        dialog.showDialog();
    }

    private void showOtherPlaceDialog(int type) {
        ConfirmTitleDialog con = buildDialog(ConfirmTitleDialog.class);
        String title = getString(R.string.login_other_place);
        String content = getString(R.string.is_still_login);
        String ok = getString(R.string.mobile_dif_sure);
        String cancel = getString(R.string.mobile_dif_no);
        // Unlike showMobileDiffDialog, the content is fully centered.
        con.setContent(title, content, cancel, ok, Gravity.CENTER);
        con.setListener(new LoginDialogConfirmListener(this, type));
        con.showDialog();
    }

    /**
     * 用户名 密码登陆
     */
    final void loginWithPassword() {
        // The raw field texts are sent; the result comes back as event 500018.
        AccountApi.loginByEmail(accountInput.getText().toString(),
                accountPwdInput.getText().toString(),
                new ValvirioIdLoginCallback(this));
    }

    @SwitchCase(info = "处理vargoId登录结果", value = 500018)
    private void valvirioIdLoginResult(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            // The token is stored first, so it is kept even when no mobile is linked yet.
            String valvirioToken = response.getString("valvirioToken");
            //保存记录vargoToken
            UserDto user = UserSession.getCurrentUser();
            // With no current user, a new UserDto is created just to hold the token.
            if (user == null) {
                user = new UserDto();
            }
            user.setValvirioToken(valvirioToken);
            UserDao.saveOrUpdate(user);
            JSONArray jsonArray = response.getJsonArray("mobiles");
            // 没有绑定的号码时，跳转到绑定手机号界面
            if (jsonArray == null || jsonArray.size() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "bind_mobile");
                bundle.putString("valvirioToken", valvirioToken);
                toActivity(LoginRepPhoneActivity.class, bundle);
                return;
            }
            ArrayList<String> mobiles = new ArrayList<String>();
            // The JSON array is copied into an ArrayList<String> because putStringArrayList needs
            // that type; for example two numbers give a two-item list for
            // ValvirioMobileListActivity.
            for (int i = 0; i < jsonArray.size(); i++) {
                mobiles.add(jsonArray.getString(i));
            }
            //如果json的数组不空或则有数据，则直接跳转到号码选择界面。
            Bundle bundle = new Bundle();
            bundle.putString("valvirioToken", valvirioToken);
            bundle.putStringArrayList("mobiles", mobiles);
            toActivity(ValvirioMobileListActivity.class, bundle);
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    /**
     * 密码登录
     */
    final void registerWithPassword() {
        // 密码登录
        AccountApi.loginByPassword(mobileInput.getText().toString(), mobilePwdInput.getText().toString(),
                MmsUtils.getImei(), MmsUtils.getPushDeviceId(), MmsUtils.getUserHandle(),
                new LoginCallback(this));
    }

    /**
     * Logs in the way the type names: 2 ValvirioID, 0 verify code, 1 mobile and password.
     */
    final void loginByType(int type) {
        // Values other than 0, 1 and 2 make no call.
        if (type == 2) {
            loginWithPassword();
        } else if (type == 0) {
            loginWithVerifyCode();
        } else if (type == 1) {
            registerWithPassword();
        }
    }

    /**
     * 验证码登录
     */
    final void loginWithVerifyCode() {
        // 验证码注册登录
        AccountApi.loginByValidCode(phoneInput.getText().toString(),
                verifyCodeInput.getText().toString(), MmsUtils.getImei(),
                MmsUtils.getPushDeviceId(), MmsUtils.getUserHandle(),
                new VCodeLoginCallback(this));
    }

    @Event(value = R.id.btn_login_other_way)
    private void otherLogin(View view) {

        CheckLoginDialog dialog = buildDialog(CheckLoginDialog.class);
        // The dialog is given the current mode, and LoginModeDialogListener handles the choice.
        dialog.setLoginType(getLoginType());
        dialog.setListener(new LoginModeDialogListener(this));
        dialog.showDialog();
    }

    @SwitchCase(info = "收到验证码", value = 500012)
    private void receiverVCode(String body) {
        // Cursor goes to the end and focus moves to the code field once the SMS code is filled in.
        verifyCodeInput.setText(body);
        verifyCodeInput.setSelection(body.length());
        verifyCodeInput.requestFocus();
    }

    /**
     * 清空输入框
     */
    void resetInputs(int type) {
        // Mode 1 resets only if its view exists, because those fields stay null until assigned;
        // the password is masked again.
        if (type == 1 && otherLoginView != null) {
            mobileInput.setText("");
            mobilePwdInput.setText("");
            mobileRememberBox.setChecked(false);
            mobilePwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (type == 2 && loginView != null) {
            accountInput.setText("");
            accountPwdInput.setText("");
            accountRememberBox.setChecked(false);
            accountPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (type == 0) {
            phoneInput.setText("");
            verifyCodeInput.setText("");
            getVcodeButton.setText(getString(R.string.get_verification_code));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @SwitchCase(info = "验证码发送成功,处理", value = 500008)
    private void onSendVCodeSuccess(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            // The countdown starts only after the server confirms the send.
            countDownTimer.start();
            getVcodeButton.setEnabled(false);
            ToastUtils.show(getString(R.string.login_send_vCode));
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    private void openUrl(String url) {
        // The URL opens in an outside ACTION_VIEW handler, not inside this app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both are released here; smsReceiver is null only if onCreate did not reach
        // registerSmsReceiver.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Event 500021 closes the login screen.
     */
    @SwitchCase(info = "结束当前activity界面", value = 500021)
    private void onFinish() {
        finish();
    }

    @SwitchCase(info = "清空已经输入的数据，设置默认状态", value = 500038)
    private void onClearAccount() {
        // Resets all three modes; modes 1 and 2 skip themselves if their views were never built.
        resetInputs(1);
        resetInputs(2);
        resetInputs(0);
    }

    final void setLoginType(int loginType) {
        // Only stores the mode; it does not change which views are shown.
        this.loginType = loginType;
    }

    final int getLoginType() {
        return loginType;
    }

}
