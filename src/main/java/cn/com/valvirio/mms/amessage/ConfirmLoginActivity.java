/*
 * Confirms a desktop QR-code login on the phone. onCreate parses the scanned JSON passed in
 * EXTRA_TEXT into a ScanCodeBean. With an app token, it sends PC_LOGIN_BIND with the bean's login
 * code; without one, it shows a prompt asking the user to log in. The login button sends event
 * 9009, handled by pcLoginSucessResult, which starts login, returns to the scanner, or sends
 * PC_LOGIN_CONFIRM. pcLoginBindResult and pcLoginFailResult change the same views based on the
 * response code, and the button text they set is what pcLoginSucessResult later checks.
 */
package cn.com.valvirio.mms.amessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.ErrorCodes;
import cn.com.valvirio.mms.config.MmsAction;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.JsonResponse;
import cn.com.valvirio.mms.core.KeyValuePair;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.entity.ScanCodeBean;
import cn.com.valvirio.mms.helper.RequestHelper;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * pc 扫码登录
 *
 */
@ContentView(R.layout.activity_confirm_login)
public class ConfirmLoginActivity extends BaseActivity {

    @ViewInject(R.id.tv_cancel_login)
    TextView cancelLoginView;
    @ViewInject(R.id.iv_close)
    ImageView closeButton;
    @ViewInject(R.id.btn_login)
    Button loginButton;
    @ViewInject(R.id.iv_pc)
    ImageView pcImage;
    @ViewInject(R.id.tv_login_content)
    TextView loginContentView;
    @ViewInject(R.id.tv_tip)
    TextView tipView;

    private ScanCodeBean scanCodeBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();

        // 扫码数据透传
        String intentValue = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Both requests below read the login code from this bean, and the confirm request also
        // reads its device id.
        scanCodeBean = JSON.parseObject(intentValue, ScanCodeBean.class);

        //判断登录状态
        if (!TextUtils.isEmpty(UserSession.getAppToken())) {
            // The bind request carries loginCode and appToken, and its callback is given this
            // activity.
            RequestHelper.requestCallback(MmsAction.PC_LOGIN_BIND,new LoginErrorCallback(this),
                    new KeyValuePair[]{new KeyValuePair("loginCode",scanCodeBean.getLoginCode()),new KeyValuePair("appToken",UserSession.getAppToken())});
        } else {
            // 其他异常情况！！！需要终端去登录
            pcImage.setImageResource(R.mipmap.excalmatory);
            loginContentView.setText(R.string.login_tip);
            tipView.setVisibility(View.VISIBLE);
        }
    }


    final static int pcLoginBindResult = 9008;
    @SwitchCase(value = pcLoginBindResult, info = "pc授权绑定处理结果")
    private void pcLoginBindResult(JsonResponse result){
        // A failure with 8010004 switches the button to the login_btn_tip_code text. Any other
        // code disables the button, greys its background and toasts the message ErrorCodes maps to
        // that code.
        if (result.isSuccess()){
            result.getString("responseCode");
        }else{
            if ("8010004".equals(result.getString("responseCode"))) {
                loginContentView.setText(R.string.login_tip_code);
                tipView.setVisibility(View.VISIBLE);
                loginButton.setText(R.string.login_btn_tip_code);
            } else {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(R.string.login_error_tip_code);
                loginButton.setEnabled(false);
                loginButton.setBackgroundResource(R.drawable.selector_btn_select_login_false);
                ToastUtils.show(ErrorCodes.getMessage(result.getString("responseCode")));
            }

        }

    }
    // 登录确认
    final static int pcLoginSucessResult = 9009;
    @SwitchCase(value = pcLoginSucessResult, info = "授权登录")
    private void pcLoginSucessResult(View v){
        // agree is always true here. The confirm request is only sent when a token exists and the
        // button has not been switched to the rescan text.
        boolean agree = true;
        if ( TextUtils.isEmpty(UserSession.getAppToken())){
            // 登录
            MmsUtils.startLogin(this, 9005);
            finish();
        }else{
            // This compares the button against the text set after code 8010004. After that
            // response, a tap opens CaptureCodeActivity instead of confirming.
            if (loginButton.getText().toString().equals(getResources().getString(R.string.login_btn_tip_code))){
                // 关闭登录弹窗，去扫描二维码
                toActivity(CaptureCodeActivity.class);
                finish();
            }else {
                // The confirm request carries pcLoginCode, deviceId, agree and appToken.
                RequestHelper.requestCallback(MmsAction.PC_LOGIN_CONFIRM,new LoginResultCallback(this), new KeyValuePair[]{new KeyValuePair("pcLoginCode",scanCodeBean.getLoginCode()),new KeyValuePair("deviceId",scanCodeBean.getDeviceId()),
                        new KeyValuePair("agree",agree),new KeyValuePair("appToken",UserSession.getAppToken())});
            }

        }

    }
    // 登录异常处理
    final static int pcLoginFailResult = 90010;
    @SwitchCase(value = pcLoginFailResult, info = "登录异常")
    private void pcLoginFailResult(JsonResponse result){
        // The branches match the failure path of pcLoginBindResult. Changing one without the other
        // makes the two responses render differently.
        if ("8010004".equals(result.getString("responseCode"))) {
            loginContentView.setText(R.string.login_tip_code);
            tipView.setVisibility(View.VISIBLE);
            loginButton.setText(R.string.login_btn_tip_code);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.login_error_tip_code);
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.selector_btn_select_login_false);
            ToastUtils.show(ErrorCodes.getMessage(result.getString("responseCode")));
        }
    }
    // 登录
    @Event(value = R.id.btn_login)
    private void onClickLogin(View v) {
        // 触发登录操作
        EventSender.send(pcLoginSucessResult, v);
    }

    public boolean isMainThread() {
        // True only when the calling thread's looper is the main looper. A thread with no looper
        // gets null and so returns false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    // 取消登录
    @Event(value = R.id.tv_cancel_login)
    private void onClickCancelLogin(View v) {
        // finish
        finish();
    }

    // 关闭
    @Event(value = R.id.iv_close)
    private void onClickClose(View v) {
        // finish
        finish();
    }


}
