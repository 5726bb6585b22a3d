/*
 * Shows a full-screen four-digit PIN lock over an activity and registers it with the host as lock
 * type "2". NumberKeyboardListener turns key presses into setNumPwd and deleteDigit calls. These
 * fill the four PasswordTextView fields from left to right and clear them from right to left. A
 * text change in the fourth field joins all four fields and compares them with the stored
 * "safePwd". A match removes the overlay 200 ms later, and a mismatch clears the fields after 500
 * ms. Fingerprint checking starts only through restartFingerprint and shares cancelSignal with the
 * cancel paths on success and on detach.
 */
package cn.com.valvirio.mms.acommon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseMainActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.interfaces.FingerprintAuthCallback;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.NumberKeyboard;
import cn.com.valvirio.mms.widget.PasswordTextView;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 密码锁
 */

public class NumberLockView extends RelativeLayout {

    private TextView statusText;

    private PasswordTextView firstDigit, secondDigit, thirdDigit, fourthDigit;

    private NumberKeyboard keyboard;

    private CancellationSignal cancelSignal;

    private Activity activity;

    public NumberLockView(Context context) {
        super(context);
        // The context must be an Activity, or the cast throws.
        activity = (Activity) context;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setLocked(this, "2");
            ((BaseActivity) activity).setSetFinger(ConfigDao.getBoolean("fingerprint", false));
        } else if (activity instanceof BaseMainActivity) {
            ((BaseMainActivity) activity).setLocked(this, "2");
            ((BaseMainActivity) activity).setSetFinger(ConfigDao.getBoolean("fingerprint", false));
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setBackgroundResource(R.color.white);
        cancelFingerprint();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the fingerprint request before detaching, so no scan result reaches a view that
        // has been removed.
        cancelFingerprint();
        super.onDetachedFromWindow();
    }

    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.layout_num_lock, this, true);
        firstDigit = (PasswordTextView) findViewById(R.id.pt_num1);
        secondDigit = (PasswordTextView) findViewById(R.id.pt_num2);
        thirdDigit = (PasswordTextView) findViewById(R.id.pt_num3);
        fourthDigit = (PasswordTextView) findViewById(R.id.pt_num4);
        keyboard = (NumberKeyboard) findViewById(R.id.num_keyboard);
        statusText = (TextView) findViewById(R.id.text_num_lock_des);
        setFocusableInTouchMode(true);
        // Back is consumed on ACTION_UP and moves the task to the background; focus in touch mode
        // lets the view receive the key.
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    activity.moveTaskToBack(true);
                    return true;
                }
            }
            return false;
        });
    }

    private void bindListeners() {
        keyboard.setOnNumberClick(new NumberKeyboardListener(this));
        // The stored PIN is read once, when the listeners are bound, and must be non-null for the
        // comparison below.
        String pwd = ConfigDao.getValue("safePwd");
        fourthDigit.setOnMyTextChangedListener(v -> {
            // Joins the four fields in order; for example, keys 1, 2, 3 and 4 give "1234".
            String inputPwd =
                firstDigit.getTextContent()
                + secondDigit.getTextContent()
                + thirdDigit.getTextContent()
                + fourthDigit.getTextContent();
            if (pwd.equals(inputPwd)) {
                showSuccess();
            } else {
                showRetry();
            }
        });
    }

    /**
     * Fingerprint checking needs the stored flag and at least one enrolled finger, otherwise it
     * asks for the number PIN. An existing signal is reused.
     */
    private void startFingerprintAuth() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
        if (ConfigDao.getBoolean("fingerprint", false) && manager.hasEnrolledFingerprints()) {
            statusText.setText(MmsUtils.getString(R.string.verify_password));
            if (cancelSignal == null) {
                cancelSignal = new CancellationSignal();
            }
            manager.authenticate(null, 0, cancelSignal,
                new FingerprintAuthCallback(new LockViewCallbackImpl(this)), null);
        } else {
            statusText.setText(MmsUtils.getString(R.string.plz_enter_num_pwd));
        }
    }

    final void showRetry() {
        // The digits clear at 500 ms, before the prompt text is restored at 1000 ms.
        scheduleClear();
        statusText.setText(MmsUtils.getString(R.string.re_try));
        statusText.setTextColor(Color.RED);
        x.task().postDelayed(() -> {
            boolean fingerSetting = ConfigDao.getBoolean("fingerprint", false);
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
            statusText.setText(MmsUtils.getString(manager.hasEnrolledFingerprints() && fingerSetting ? R.string.verify_password : R.string.plz_enter_num_pwd));
            statusText.setTextColor(MmsUtils.getColor(R.color.text_black));
        }, 1000);
    }

    /**
     * The fingerprint request is cancelled at once, while the overlay is removed after 200 ms.
     * Only a BaseActivity host also gets onHook, and removal errors are logged.
     */
    final void showSuccess() {
        statusText.setText(MmsUtils.getString(R.string.verify_success));
        statusText.setTextColor(Color.GREEN);
        x.task().postDelayed(() -> {
            try {
                if (activity != null) {
                    FrameLayout group = (FrameLayout) activity.findViewById(android.R.id.content);
                    group.removeView(NumberLockView.this);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).setLocked(null, "0");
                        ((BaseActivity) activity).onHook();
                    } else if (activity instanceof BaseMainActivity) {
                        ((BaseMainActivity) activity).setLocked(null, "0");
                    }
                }
            } catch (Exception e) {
                LogUtil.e("NumberLockView identify failed. and exception is : " + e);
            }
        }, 200);
        cancelFingerprint();
    }

    private void cancelFingerprint() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    /**
     * After the delay, clears all four fields and restores their selector background.
     */
    private void scheduleClear() {
        x.task().postDelayed(() -> {
            clearDigits();
            setPwdBac(R.drawable.xml_selector_num_lock);
        }, 500);
    }

    private void clearDigits() {
        firstDigit.setTextContent("");
        secondDigit.setTextContent("");
        thirdDigit.setTextContent("");
        fourthDigit.setTextContent("");
    }

    /**
     * Puts the key into the first empty field. Once all four are filled, further keys are dropped;
     * for example, with "1" and "2" entered, the next key goes to the third field.
     */
    final void setNumPwd(String key) {
        if (TextUtils.isEmpty(firstDigit.getTextContent())) {
            firstDigit.setTextContent(key);
        } else if (TextUtils.isEmpty(secondDigit.getTextContent())) {
            secondDigit.setTextContent(key);
        } else if (TextUtils.isEmpty(thirdDigit.getTextContent())) {
            thirdDigit.setTextContent(key);
        } else if (TextUtils.isEmpty(fourthDigit.getTextContent())) {
            fourthDigit.setTextContent(key);
        }
    }

    /**
     * Clears the last filled field; with all four empty, it does nothing.
     */
    final void deleteDigit() {
        if (!TextUtils.isEmpty(fourthDigit.getTextContent())) {
            fourthDigit.setTextContent("");
        } else if (!TextUtils.isEmpty(thirdDigit.getTextContent())) {
            thirdDigit.setTextContent("");
        } else if (!TextUtils.isEmpty(secondDigit.getTextContent())) {
            secondDigit.setTextContent("");
        } else if (!TextUtils.isEmpty(firstDigit.getTextContent())) {
            firstDigit.setTextContent("");
        }
    }

    /**
     * Applies the same background resource to all four fields.
     */
    public void setPwdBac(int resId) {
        firstDigit.setBackgroundResource(resId);
        secondDigit.setBackgroundResource(resId);
        thirdDigit.setBackgroundResource(resId);
        fourthDigit.setBackgroundResource(resId);
    }

    /**
     * The only public way to start the fingerprint prompt on this view.
     */
    public void restartFingerprint() {
        startFingerprintAuth();
    }
}
