/*
 * Collects a four-digit code to turn the numeric lock off. initListeners reads the saved safePwd
 * once and hands it, with this activity, to the listener on the fourth digit box; the keyboard
 * listener gets this activity. addDigit fills boxes left to right, removeDigit clears from the
 * right and clearAll empties them all. clearDelayed schedules NumLockOffDelayRunnable 200 ms
 * later.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.widget.NumberKeyboard;
import cn.com.valvirio.mms.widget.PasswordTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_num_lock_off)
public class NumLockOffActivity extends BaseActivity {
    @ViewInject(R.id.pt_num1)
    PasswordTextView passwordDigit1;
    @ViewInject(R.id.pt_num2)
    PasswordTextView passwordDigit2;
    @ViewInject(R.id.pt_num3)
    PasswordTextView passwordDigit3;
    @ViewInject(R.id.pt_num4)
    PasswordTextView passwordDigit4;
    @ViewInject(R.id.text_num_lock_off_des)
    TextView descText;
    @ViewInject(R.id.num_keyboard)
    private NumberKeyboard keyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListeners();
    }

    /**
     * 初始化输入监听
     */
    private void initListeners() {
        // Read once on create, so the listener receives the value stored at that moment.
        // NumLockOnActivity saves it under the same key.
        final String pwd = ConfigDao.getValue("safePwd");
        keyboard.setOnNumberClick(new NumLockOffKeyboardListener(this));
        // Only the fourth box gets a text listener. Because digits fill the boxes in order, that
        // box changes only when the fourth digit is entered, removed or cleared.
        passwordDigit4.setOnMyTextChangedListener(new NumLockOffTextListener(this, pwd));
    }

    /**
     * 延时清除密码输入框
     */
    final void clearDelayed() {
        // The Handler is bound to the looper of the calling thread, so the runnable runs there
        // after the 200 ms delay.
        new Handler().postDelayed(new NumLockOffDelayRunnable(this), 200);
    }

    @Event(R.id.left_btn)
    private void back(View v) {
        finish();
    }

    final void clearAll() {
        passwordDigit1.setTextContent("");
        passwordDigit2.setTextContent("");
        passwordDigit3.setTextContent("");
        passwordDigit4.setTextContent("");
    }

    /**
     * Puts the digit in the first empty box. For example, with "1", "2", "", "" a new "5" lands in
     * the third box; with all four filled, the digit is dropped.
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
     * 从后向前删
     */
    final void removeDigit() {
        // Clears the last filled box. For example, with "1", "2", "3", "" it empties the third;
        // with all boxes empty nothing changes.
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
}
