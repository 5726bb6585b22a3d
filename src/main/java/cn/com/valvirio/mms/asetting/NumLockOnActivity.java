/*
 * Sets up a four-digit numeric lock. Digits come from the on-screen keyboard, and step tracks
 * whether the code is being entered for the first time or confirmed. The keyboard and text
 * listeners receive this activity, and postDelayedResult hands its flag and message to
 * NumLockOnUiRunnable 200 ms later. finishSetup stores the digits as safePwd with openType "2",
 * copies the fingerprint choice and moves on to SafetyActivity; resetInput returns to first entry.
 */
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

    /**
     * Holds MODE_NEW or MODE_CONFIRM; resetInput sets it back to MODE_NEW.
     */
    int step;
    /**
     * The code entered so far. It is created in setupKeyboard, emptied in place by resetInput and
     * saved by finishSetup.
     */
    StringBuffer enteredDigits;
    /**
     * From the launching intent, and false when the extra is missing. When true, finishSetup turns
     * on the stored fingerprint setting.
     */
    boolean fingerprint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityTracker; finishSetup calls ActivityTracker.remove after saving.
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
        // Created before the listeners are attached, so it exists before any digit can arrive.
        enteredDigits = new StringBuffer();
        keyboard.setOnNumberClick(new NumLockOnKeyboardListener(this));
        // Only the fourth box is watched, since digits fill the boxes in order.
        passwordDigit4.setOnMyTextChangedListener(new NumLockOnTextListener(this));
    }

    /**
     * 延迟显示结果
     */
    final void postDelayedResult(boolean isFirst, final String msg){
        // The result appears 200 ms after this call, on the looper of the calling thread.
        new Handler().postDelayed(new NumLockOnUiRunnable(this, isFirst, msg), 200);

    }

    private void finishSetup() {
        ToastUtils.show(getString( R.string.set_success));
        // Stored under the key that NumLockOffActivity reads. openType "2" marks the numeric lock;
        // the gesture screen writes "1" and PwdOpenActivity writes "0" for off.
        ConfigDao.save("safePwd", enteredDigits.toString());
        ConfigDao.save("openType", "2");
        if (fingerprint) {
            ConfigDao.putBoolean("fingerprint", true);
        }
        toActivity(SafetyActivity.class);
        ActivityTracker.remove();
    }

    @Event(R.id.btn_right)
    private void reset(View v) {
        resetInput();
    }

    /**
     * Back to first entry: clears the boxes, restores the hint, empties the code, and hides the
     * reset button and error line.
     */
    private void resetInput(){
        step = MODE_NEW;
        clearDigits();
        hintText.setText("请输入您的数字密码");
        // Emptied in place, so the same buffer object stays in use.
        enteredDigits.delete(0, enteredDigits.length());
        titleBar.setRightVisible(View.GONE);
        errorText.setVisibility(View.INVISIBLE);
    }

    /**
     * The first empty box from the left gets the digit; a fifth digit is dropped.
     */
    void addDigit(String newDigit) {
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

    /**
     * Clears the rightmost filled box, and does nothing when all are empty.
     */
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

    @Event(R.id.btn_left)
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
