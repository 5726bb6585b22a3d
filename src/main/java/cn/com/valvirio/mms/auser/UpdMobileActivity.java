/*
 * Lets a signed-in user move the account to a new number: enter it, request an SMS code, then
 * submit the code together with the current session number. A code request is refused when the
 * entered number is invalid or equals the session number. The SMS receiver posts any code it finds
 * as event 500034, which receiverVCode writes into the code field. A successful change updates the
 * session, shows the sync dialog and posts 500030 with true. Two failure codes open confirmation
 * dialogs, and refreshState starts a logout.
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_replace_number)
public class UpdMobileActivity extends BaseActivity {

    @ViewInject(R.id.text_get_vcode)
    TextView getVCodeText;
    @ViewInject(R.id.edit_Vcode)
    EditText vCodeEdit;
    @ViewInject(R.id.edit_phone)
    EditText phoneEdit;
    @ViewInject(R.id.btn_replace_next_step)
    Button nextButton;

    private SmsReceiver smsReceiver;
    /**
     * Runs for 60 000 ms in 1 000 ms steps. It is started only after a code is sent successfully
     * and cancelled in onDestroy.
     */
    CountDownTimer vCodeTimer = new UpdMobileCountDownTimer(this, 60 * 1000, 1000);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initViews();
    }


    @Event(2131361872)
    private void back(View view) {
        finish();
    }

    private void initViews() {
        smsReceiver = new SmsReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 9999 puts this receiver early in the ordered SMS_RECEIVED broadcast. The
        // registration is undone in onDestroy.
        filter.setPriority(9999);
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
        getVCodeText.setEnabled(false);
        // The next button starts disabled, with the pressed-blue background. This class never
        // enables it or the get-code link, so that is left to the watchers or the timer.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.xml_btn_corner_bg_pressed_blue);
        phoneEdit.addTextChangedListener(new UpdMobileCodeWatcher(this));
        vCodeEdit.addTextChangedListener(new UpdMobileInputWatcher(this));
    }

    @Event(R.id.text_get_vcode)
    private void sendVerCode(final View v) {
        final String mobile = phoneEdit.getText().toString();
        boolean isMobile = PhoneUtils.isPhoneNumber(mobile);
        if (!isMobile) {
            ToastUtils.show(getString(R.string.plz_input_right_phone));
            return;
        }
        // Compared with UserSession.getMobileString(). Typing the current number gets a long toast
        // and sends no request.
        if (mobile.equals(UserSession.getMobileString())) { // 输入原手机号
            ToastUtils.showLong(getString(R.string.rel_not_equal));
            return;
        }
        MmsUtils.hideSoftInput(this,v);
        // The keyboard is hidden only after both checks pass. The code is requested with type 2,
        // as in the login screen's replace mode.
        AccountApi.sendVerifyCode(mobile, (byte) 2, new UpdMobileRequestCallback(this));

    }

    /**
     * 验证码发送成功
     */
    @SwitchCase(value = 500003, info = "验证码发送成功,处理")
    private void onSendVCodeSuccess(JsonResponse response) {
        // On success the timer starts and the get-code link is disabled again. On failure the
        // ErrorCodes message for the server code is shown.
        if (response.isSuccess()) {
            vCodeTimer.start();
            getVCodeText.setEnabled(false);
            ToastUtils.show(getString(R.string.login_send_vCode));
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    @Event(R.id.btn_replace_next_step)
    private void nextStep(final View v) {
        final String mobile = phoneEdit.getText().toString();
        // Both fields are sent as typed. The old number is the session number converted to a
        // string, so the change always starts from the account that is signed in.
        String verifyCode = vCodeEdit.getText().toString();
        // 上传替换手机号码信息
        AccountApi.changeMobile(mobile, String.valueOf(UserSession.getMobile()), verifyCode, "0", new UpdMobileCodeRequestCallback(this));
    }

    @SwitchCase(value = 500004, info = "下一步：替换手机号")
    private void replaceMobile(JsonResponse response) {
        hideLoading();
        if (response.isSuccess()) {
            // onReplaceSuccess runs before 500030 is posted. Any session update and the sync
            // dialog are therefore already in place when that event goes out.
            onReplaceSuccess(response);
            EventSender.send(500030, true);
        } else if ("1100104".equals(response.getCode())) {
            ConfirmTitleDialog confirmTitleDialog = buildDialog(ConfirmTitleDialog.class);
            String title = getString(R.string.login_other_place);
            String content = getString(R.string.is_still_login);
            String sureStr = getString(R.string.mobile_dif_sure);
            String cancelStr = getString(R.string.mobile_dif_no);
            confirmTitleDialog.setContent(title, content, cancelStr, sureStr, Gravity.CENTER);
            confirmTitleDialog.setListener(new UpdMobileConfirmListener(this));
            confirmTitleDialog.showDialog();
        } else if ("1100602".equals(response.getCode())) {
            ConfirmTitleDialog confirmTitleDialog = buildDialog(ConfirmTitleDialog.class);
            confirmTitleDialog.setContent(getString(R.string.tip), getString(R.string.v_user_remind), getString(R.string.no), getString(R.string.yes), Gravity.CENTER);
            confirmTitleDialog.setListener(new UpdMobileCancelListener(this));
            confirmTitleDialog.showDialog();
        } else {
            ToastUtils.show(ErrorCodes.getMessage(response.getCode()));
        }
    }

    /**
     * 退出登录
     */
    final void refreshState() {
        // Only starts the logout request; LogoutRequestCallback handles what follows.
        AccountApi.logout(new LogoutRequestCallback(this));
    }

    private void onReplaceSuccess(JsonResponse response) {
        String mobile = phoneEdit.getText().toString();
        JSONObject jsonObject = response.getJsonObject();
        // With an appToken in the response, 100016 is sent first, carrying the old session number.
        // Then the session is logged out, and only then is afterLogin called with the new number.
        // This order keeps the old number in the event.
        if (jsonObject.containsKey("appToken")) {
            EventSender.send(100016, UserSession.getMobile());
            UserSession.logout();
            AccountApi.afterLogin(mobile, jsonObject);
        }
        RepSyncDialog repSyncDialog = buildDialog(RepSyncDialog.class);
        repSyncDialog.setListener(new UpdMobileSyncDialogListener(this));
        repSyncDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    @SwitchCase(value = 500034, info = "收到验证码")
    private void receiverVCode(String content) {
        // Receives the code that SmsReceiver posts under 500034. The cursor goes to the end, so a
        // six-character code gives selection 6.
        vCodeEdit.setText(content);
        vCodeEdit.setSelection(content.length());
        vCodeEdit.requestFocus();
    }

    class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // Reads the raw PDUs from the standard "pdus" extra. A null or empty code posts
            // nothing. Otherwise the code is posted as an event rather than set on the view
            // directly.
            Object messages[] = (Object[]) bundle.get("pdus");
            String message = PhoneUtils.getVerifyCode(messages);
            if (TextUtils.isEmpty(message)) {
                return;
            }
            EventSender.send(500034, message);
        }
    }

}
