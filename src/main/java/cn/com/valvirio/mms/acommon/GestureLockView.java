/*
 * Shows a full-screen gesture-pattern lock over an activity. On construction it registers itself
 * with the host activity as lock type "1". Pattern input goes to PatternListener, and the result
 * drives setStage. CONFIRM_WRONG shows a retry message and resets the pattern after one second.
 * CHOICE_CONFIRMED shows success, removes the view from the content frame after 200 ms and marks
 * the activity unlocked. Fingerprint checking starts only through showVerifyPrompt and shares
 * cancelSignal with the cancel paths run on success and on detach. The back key sends the task to
 * the background instead of leaving the lock.
 */
package cn.com.valvirio.mms.acommon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.BaseMainActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.interfaces.FingerprintAuthCallback;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.widget.LockPatternView;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 图案锁
 */

public class GestureLockView extends LinearLayout {

    /**
     * Same value as the platform's LayoutParams.MATCH_PARENT.
     */
    private static final int MATCH_PARENT = -1;
    Activity activity;
    /**
     * A single instance, so postReset can remove a pending reset before posting it again.
     */
    Runnable resetRunnable = new ClearPatternTask(this);

    /**
     * Non-null only while a fingerprint request may be running; cancelFingerprint cancels it and
     * sets it back to null.
     */
    private CancellationSignal cancelSignal;

    private TextView statusText;
    LockPatternView lockPatternView;


    protected LockPatternView.OnPatternListener patternListener = new PatternListener(this);

    /**
     * 图案锁的各阶段
     */
    protected enum Stage {

        /**
         * Each stage carries a header string resource, a footer value and a flag for whether
         * pattern input is enabled.
         */
        INTRODUCTION(R.string.set_gesture_pwd, -1, true),
        CHOICE_TOO_SHORT(R.string.least_4_reset, -1, true),
        FIRST_CHOICE_VALID(R.string.lockpattern_pattern_entered_header, -1, false),
        NEED_TO_CONFIRM(R.string.lockpattern_need_to_confirm, -1, true),
        CONFIRM_WRONG(R.string.diff_last_gesture_input, -1, true),
        CHOICE_CONFIRMED(R.string.set_success, -1, false);

        private Stage(int headerMessage, int footerMessage, boolean patternEnabled) {
            this.headerMessage = headerMessage;
            this.footerMessage = footerMessage;
            this.patternEnabled = patternEnabled;
        }

        final int headerMessage;
        final int footerMessage;
        final boolean patternEnabled;
    }

    /**
     * The context must be an Activity, or the cast throws. The lock is registered only when the
     * host is a BaseActivity or a BaseMainActivity, and each gets the stored fingerprint setting.
     */
    public GestureLockView(Context context) {
        super(context);
        activity = (Activity) context;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setLocked(this, "1");
            ((BaseActivity) activity).setSetFinger(ConfigDao.getBoolean("fingerprint", false));
        } else if (activity instanceof BaseMainActivity) {
            ((BaseMainActivity) activity).setLocked(this, "1");
            ((BaseMainActivity) activity).setSetFinger(ConfigDao.getBoolean("fingerprint", false));
        }
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
        setLayoutParams(lp);
        setBackgroundResource(R.color.white);
        cancelFingerprint();
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the fingerprint request before detaching, so no scan result reaches a view that
        // has been removed.
        cancelFingerprint();
        super.onDetachedFromWindow();
    }

    public void showVerifyPrompt() {
        startFingerprintAuth();
    }

    private void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.layout_gesture_lock, this, true);
        statusText = (TextView) findViewById(R.id.text_lock_des);
        lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        setStage(Stage.INTRODUCTION);
        setFocusableInTouchMode(true);
        // Key events reach this listener only because the view is focusable in touch mode. Back is
        // consumed on ACTION_UP, while ACTION_DOWN falls through.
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

    /**
     * Fingerprint checking needs both the stored "fingerprint" flag and at least one enrolled
     * finger. Otherwise only the prompt to draw the pattern is shown. An existing signal is reused
     * rather than replaced.
     */
    private void startFingerprintAuth() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
        if (ConfigDao.getBoolean("fingerprint", false) && manager.hasEnrolledFingerprints()) {
            statusText.setText(MmsUtils.getString(R.string.verify_gesture));
            if (cancelSignal == null) {
                cancelSignal = new CancellationSignal();
            }
            // Called with no crypto object, flags 0 and no handler; the scan outcome reaches
            // GestureStageListener through FingerprintAuthCallback.
            manager.authenticate(null, 0, cancelSignal,
                    new FingerprintAuthCallback(new GestureStageListener(this)), null);
        } else {
            statusText.setText(MmsUtils.getString(R.string.draw_gesture_pwd_pic));
        }
    }

    /**
     * Shows red retry text. After 1000 ms it restores the black prompt, chosen by the same
     * fingerprint test as startFingerprintAuth.
     */
    final void showRetry() {
        statusText.setText(MmsUtils.getString(R.string.re_try));
        statusText.setTextColor(Color.RED);
        x.task().postDelayed(() -> {
            boolean fingerSetting = ConfigDao.getBoolean("fingerprint", false);
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
            statusText.setText(MmsUtils.getString(manager.hasEnrolledFingerprints() && fingerSetting ? R.string.verify_gesture : R.string.draw_gesture_pwd_pic));
            statusText.setTextColor(MmsUtils.getColor(R.color.text_black));
        }, 1000);
    }

    /**
     * The fingerprint request is cancelled at once, while removal waits 200 ms so the green
     * message stays visible. Only a BaseActivity host also gets onHook. Any exception during
     * removal is logged and swallowed.
     */
    final void showSuccess() {
        statusText.setText(MmsUtils.getString(R.string.verify_success));
        statusText.setTextColor(Color.GREEN);
        x.task().postDelayed(() -> {
            try {
                if (activity != null) {
                    // Relies on the lock having been added directly to the android.R.id.content
                    // FrameLayout.
                    FrameLayout group = (FrameLayout) activity.findViewById(android.R.id.content);
                    group.removeView(GestureLockView.this);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).setLocked(null, "0");
                        ((BaseActivity) activity).onHook();
                    } else if (activity instanceof BaseMainActivity) {
                        ((BaseMainActivity) activity).setLocked(null, "0");
                    }
                }
            } catch (Exception e) {
                LogUtil.e("GestureLockView identify failed. and exception is : " + e);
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
     * The display mode is reset to Correct first, so each stage starts from the normal look. Only
     * INTRODUCTION, CHOICE_CONFIRMED and CONFIRM_WRONG have effects.
     */
    final void setStage(Stage stage) {
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (stage) {
            case INTRODUCTION:
                lockPatternView.clearPattern();
                break;
            case CHOICE_CONFIRMED:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Success);
                showSuccess();
                break;
            case CONFIRM_WRONG:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                postReset();
                showRetry();
                break;
            case CHOICE_TOO_SHORT:
            case FIRST_CHOICE_VALID:
            case NEED_TO_CONFIRM:
            default:
                break;
        }
    }

    /**
     * 延迟重置图案锁
     */
    private void postReset() {
        // Removing before posting means repeated wrong attempts give one reset, one second after
        // the latest attempt.
        lockPatternView.removeCallbacks(resetRunnable);
        lockPatternView.postDelayed(resetRunnable, 1000L);
    }

    public void onAuthAborted() {

    }

}
