/*
 * Lets a user enter a phone number, request an SMS code for it and submit both. It works in one of
 * two modes, chosen by the "type" parameter. Replace mode swaps out the number passed as
 * "replace_mobile". Bind mode ties the number to the passed valvirio token. The same loginType
 * value picks the tip text, the code API and the submit API, so all three branches must stay in
 * step. A registered SMS receiver posts any code it finds as event 500033, and getVCode writes it
 * into the code field.
 */
package cn.com.valvirio.mms.auser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.dialog.ConfirmTitleDialog;
import cn.com.valvirio.mms.dialog.RepSyncDialog;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.PhoneUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_replace_phone)
public class LoginRepPhoneActivity extends BaseActivity {

    /**
     * These are the values read under TYPE_KEY. Any other value leaves the layout's tip text as it
     * is, and makes get-code and submit do nothing.
     */
    public static final String TYPE_KEY = "type";
    public static final String REPLACE_MOBILE_TYPE = "replace_mobile";
    public static final String BIND_MOBILE_TYPE = "bind_mobile";

    @ViewInject(R.id.btn_back)
    private Button backButton;
    @ViewInject(R.id.btn_login_rep_sure)
    Button sureButton;
    @ViewInject(R.id.edit_login_account)
    EditText accountEdit;
    @ViewInject(R.id.edit_enter_verify_code)
    EditText verifyCodeEdit;
    @ViewInject(R.id.text_get_vcode)
    TextView getVCodeText;
    @ViewInject(R.id.text_rep_des)
    private TextView desText;

    /**
     * The number being replaced, read from the "replace_mobile" parameter. Only replace mode uses
     * it, as the old number passed to changeMobile.
     */
    String oldMobile;
    /**
     * Sent with the bind request, and forwarded to ValvirioMobileListActivity after a successful
     * bind.
     */
    private String valvirioToken;
    private String loginType;
    private SmsReceiver smsReceiver;

    /**
     * Runs for 60 000 ms in 1 000 ms steps, so about 60 ticks. It is started only after a
     * successful code send and cancelled in onDestroy.
     */
    CountDownTimer vCodeTimer = new RepPhoneCountDownTimer(this, 60 * 1000, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initViews();
    }

    @Event(2131361869)
    private void onCancer(View v) {
        finish();
    }

    private void initViews() {
        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        // SMS_RECEIVED is an ordered broadcast, and priority 9999 places this receiver ahead of
        // lower-priority ones. The registration must stay paired with the unregisterReceiver call
        // in onDestroy.
        filter.setPriority(9999);
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
        // All three values come from the launching caller, and loginType decides every later
        // branch.
        oldMobile = (String) getParam("replace_mobile");
        valvirioToken = (String) getParam("valvirioToken");
        loginType = (String) getParam(TYPE_KEY);
        showTipsForType(loginType);
        // Both controls start disabled, and nothing in this class turns them back on. Enabling
        // them rests with the attached watchers or the timer.
        sureButton.setEnabled(false);
        getVCodeText.setEnabled(false);
        accountEdit.addTextChangedListener(new RepPhoneCodeWatcher(this));
        verifyCodeEdit.addTextChangedListener(new RepPhoneInputWatcher(this));
    }

    private void showTipsForType(String loginType) {
        if (REPLACE_MOBILE_TYPE.equals(loginType)) {
            desText.setText(R.string.plz_sure_same_phone);
            sureButton.setText(R.string.sure);
        } else if (BIND_MOBILE_TYPE.equals(loginType)) {
            desText.setText(R.string.bind_mobile_des);
            sureButton.setText(R.string.bind);
        }

    }

    @Event(R.id.text_get_vcode)
    private void sendVerCode(final View v) {
        LogUtil.d("============== 发送验证码");
        final String mobile = accountEdit.getText().toString();
        // An invalid number stops here with a toast, and the keyboard stays open.
        boolean isMobile = PhoneUtils.isPhoneNumber(mobile);
        if (!isMobile) {
            ToastUtils.show(getString(R.string.plz_input_right_phone));
            return;
        }
        MmsUtils.hideSoftInput(this, v);
        if (REPLACE_MOBILE_TYPE.equals(loginType)) {
            LogUtil.d("============== 发送验证码--替换");
            // Replace mode uses the general code API with type 2, and bind mode uses the login SMS
            // API. Each mode has its own callback class.
            AccountApi.sendVerifyCode(mobile, (byte) 2, new RepPhoneRequestCallback(this));
        } else if (BIND_MOBILE_TYPE.equals(loginType)) {
            LogUtil.d("============== 发送验证码--绑定");
            AccountApi.sendLoginSmsCode(mobile, new RepPhoneVerifyRequestCallback(this));
        }


    }

    @SwitchCase(value = 500022, info = "替换、绑定手机时发送验证码,处理结果")
    private void onSendVCodeSuccess(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            // On success the 60-second timer starts and the get-code link is disabled again. On
            // failure the server code is mapped to a message through ErrorCodes.
            vCodeTimer.start();
            getVCodeText.setEnabled(false);
            ToastUtils.show(getString(R.string.login_send_vCode));
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    @Event(R.id.btn_login_rep_sure)
    private void onSure(View v) {
        // Both fields are sent exactly as typed, with no format check in this method.
        String mobile = accountEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        // Replace passes the number being replaced as the second number; bind passes the valvirio
        // token of the login that started this screen instead.
        if (REPLACE_MOBILE_TYPE.equals(loginType)) {
            AccountApi.changeMobile(mobile, oldMobile, verifyCode, "0", new RepPhoneSubmitCallback(this));
        } else if (BIND_MOBILE_TYPE.equals(loginType)) {
            AccountApi.verifyBindEmailCode(valvirioToken, mobile, verifyCode, new RepPhoneBindCallback(this));
        }
    }

    /**
     * On success opens ValvirioMobileListActivity with the bound number as both the single list entry
     * and the selected one. It then finishes, so Back does not return here.
     */
    @SwitchCase(value = 500019, info = "绑定手机号-处理结果")
    private void loginBindMobile(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            String mobile = accountEdit.getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("valvirioToken", valvirioToken);
            ArrayList<String> mobilesList = new ArrayList<>();
            mobilesList.add(mobile);
            bundle.putStringArrayList("mobiles", mobilesList);
            bundle.putString("selectedMobile", mobile); // 指定当前选中账号
            toActivity(ValvirioMobileListActivity.class, bundle);
            finish();
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    @SwitchCase(value = 500016, info = "替换手机号-处理结果")
    private void loginRepMobile(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            onRepMobileSuccess(response);
        } else if ("1100104".equals(response.getCode())) {
            ConfirmTitleDialog confirmTitleDialog = buildDialog(ConfirmTitleDialog.class);
            String title = getString(R.string.login_other_place);
            String content = getString(R.string.is_still_login);
            String sureStr = getString(R.string.mobile_dif_sure);
            String cancelStr = getString(R.string.mobile_dif_no);
            confirmTitleDialog.setContent(title, content, cancelStr, sureStr, Gravity.CENTER);
            confirmTitleDialog.setListener(new RepPhoneConfirmListener(this));
            confirmTitleDialog.showDialog();
        } else if ("1100602".equals(response.getCode())) {
            ConfirmTitleDialog confirmTitleDialog = buildDialog(ConfirmTitleDialog.class);
            confirmTitleDialog.setContent(getString(R.string.tip), getString(R.string.v_user_remind), getString(R.string.no), getString(R.string.yes), Gravity.CENTER);
            confirmTitleDialog.setListener(new RepPhoneExitListener(this));
            confirmTitleDialog.showDialog();
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }

    }

    private void onRepMobileSuccess(JsonResponse response) {
        String mobile = accountEdit.getText().toString();
        JSONObject jsonObject = response.getJsonObject();
        // Only a response carrying "appToken" touches the session. The 100016 event reads
        // UserSession.getMobile() before afterLogin is called with the new number, so it carries
        // the number held before that call.
        if (jsonObject.containsKey("appToken")) {
            EventSender.send(100016, UserSession.getMobile());
            AccountApi.afterLogin(mobile, jsonObject);
        }
        // The sync dialog is shown whether or not a token came back.
        RepSyncDialog repSyncDialog = buildDialog(RepSyncDialog.class);
        repSyncDialog.setListener(new RepPhoneSyncDialogListener(this));
        repSyncDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops timer ticks once the activity is gone. The receiver is removed here
        // because initViews registered it.
        if (vCodeTimer != null) {
            vCodeTimer.cancel();
        }
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    /**
     * 自动填充验证码
     */
    @SwitchCase(value = 500033, info = "替换手机号码，自动填充处理")
    private void getVCode(String content) {
        // Receives the code that SmsReceiver posts under 500033. The cursor goes after the last
        // character, so a code "4821" gives selection 4, and then the field takes focus.
        verifyCodeEdit.setText(content);
        verifyCodeEdit.setSelection(content.length());
        verifyCodeEdit.requestFocus();
    }

    /**
     * Never touches the views itself; it only forwards an extracted code as an event.
     */
    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // "pdus" is the standard SMS_RECEIVED extra that holds the raw message PDUs.
            // PhoneUtils.getVerifyCode pulls a code from them, and a null or empty result posts
            // nothing.
            Object messages[] = (Object[]) bundle.get("pdus");
            String message = PhoneUtils.getVerifyCode(messages);
            if (TextUtils.isEmpty(message)) {
                return;
            }
            EventSender.send(500033, message);
        }
    }

}
