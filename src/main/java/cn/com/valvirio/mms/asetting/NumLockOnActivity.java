package cn.com.valvirio.mms.asetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.ActivityTracker;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.NumberKeyboard;
import cn.com.valvirio.mms.widget.PasswordTextView;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_num_lock_on)
public class NumLockOnActivity extends BaseActivity {
    /**
     *  第一次输入
     */
    public final static int MODE_NEW = 0;

    /**
     *  再次确认
     */
    public final static int MODE_CONFIRM = 2;

    @ViewInject(R.id.pt_num1)
    PasswordTextView passwordDigit1;
    @ViewInject(R.id.pt_num2)
    PasswordTextView passwordDigit2;
    @ViewInject(R.id.pt_num3)
    PasswordTextView passwordDigit3;
    @ViewInject(R.id.pt_num4)
    PasswordTextView passwordDigit4;
    @ViewInject(R.id.text_num_des)
    TextView hintText;
    @ViewInject(R.id.text_num_error_des)
    TextView errorText;
    @ViewInject(R.id.title_bar)
    SingleActionBar titleBar;
    @ViewInject(R.id.num_keyboard)
    private NumberKeyboard keyboard;

    int step;
    StringBuffer enteredDigits;
    boolean fingerprint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        initialize();
    }

    private void initialize() {
        Intent intent = getIntent();
        if(intent != null){
            fingerprint  = intent.getBooleanExtra("fingerprint", false);
        }
        setupKeyboard();
    }

    /**
     * 添加数字按钮
     */
    private void setupKeyboard() {
        enteredDigits = new StringBuffer();
        keyboard.setOnNumberClick(new NumberKeyboard.OnNumberClickListener() {
            @Override
            public void onNumberClicked(int number) {
                final String newDigit = String.valueOf(number);
                addDigit(newDigit);
            }

            @Override
            public void removeNumber() {
                removeDigit();
            }
        });
        passwordDigit4.setOnMyTextChangedListener(new PasswordTextView.OnMyTextChangedListener() {

            @Override
            public void onTextChanged() {
                String enteredPwd = passwordDigit1.getTextContent() + passwordDigit2.getTextContent()
                        + passwordDigit3.getTextContent() + passwordDigit4.getTextContent();
                if (step == MODE_NEW) {
                    if (enteredPwd.length() < 4) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(getResources().getString(R.string.least_4_reset, 4));
                        postDelayedResult(false, getResources().getString(R.string.least_4_reset, 4));
                    } else {
                        enteredDigits.append(enteredPwd);
                        step = MODE_CONFIRM;
                        hintText.setText(R.string.lockpattern_need_to_confirm);
                        errorText.setVisibility(View.INVISIBLE);
                        titleBar.setRightVisible(View.VISIBLE);
                        clearDigits();
                    }
                } else {
                    if (enteredPwd.equals(enteredDigits.toString())) {
                        postDelayedResult(true, getString(R.string.set_success));
                    } else {
                        postDelayedResult(false, getString(R.string.diff_last_gesture_input));
                    }
                }
            }
        });
    }

    /**
     * 延迟显示结果
     */
    private void postDelayedResult(boolean succeed, final String msg){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearDigits();
                if(succeed){
                    finishSetup();
                } else {
                    hintText.setText(R.string.diff_last_gesture_input);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(msg);
                }
            }
        }, 200);

    }

    private void finishSetup() {
        ToastUtils.show(getString( R.string.set_success));
        ConfigDao.save("safePwd", enteredDigits.toString());
        ConfigDao.save("openType", "2");
        if (fingerprint) {
            ConfigDao.putBoolean("fingerprint", true);
        }
        toActivity(SafetyActivity.class);
        ActivityTracker.remove();
    }

    @Event(R.id.text_reset)
    private void reset(View v) {
        resetInput();
    }

    private void resetInput(){
        step = MODE_NEW;
        clearDigits();
        hintText.setText("请输入您的数字密码");
        enteredDigits.delete(0, enteredDigits.length());
        titleBar.setRightVisible(View.GONE);
        errorText.setVisibility(View.INVISIBLE);
    }

    private void addDigit(String newDigit) {
        if (TextUtils.isEmpty(passwordDigit1.getTextContent())) {
            passwordDigit1.setTextContent(newDigit);
        } else if (TextUtils.isEmpty(passwordDigit2.getTextContent())) {
            passwordDigit2.setTextContent(newDigit);
        } else if (TextUtils.isEmpty(passwordDigit3.getTextContent())) {
            passwordDigit3.setTextContent(newDigit);
        } else if (TextUtils.isEmpty(passwordDigit4.getTextContent())) {
            passwordDigit4.setTextContent(newDigit);
        }
    }

    final void removeDigit() {
        if (!TextUtils.isEmpty(passwordDigit4.getTextContent())) {
            passwordDigit4.setTextContent("");
        } else if (!TextUtils.isEmpty(passwordDigit3.getTextContent())) {
            passwordDigit3.setTextContent("");
        } else if (!TextUtils.isEmpty(passwordDigit2.getTextContent())) {
            passwordDigit2.setTextContent("");
        } else if (!TextUtils.isEmpty(passwordDigit1.getTextContent())) {
            passwordDigit1.setTextContent("");
        }
    }

    @Event(R.id.left_btn)
    private void back(View v) {
        finish();
    }

    final void clearDigits() {
        passwordDigit1.setTextContent("");
        passwordDigit2.setTextContent("");
        passwordDigit3.setTextContent("");
        passwordDigit4.setTextContent("");
    }
}
