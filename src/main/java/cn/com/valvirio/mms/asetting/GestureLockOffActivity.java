/*
 * Checks a drawn gesture against the stored one in AppConstants.userGesPwd and, on a match,
 * finishes and opens PwdOpenActivity. The LockPatternView reports strokes to patternListener. Each
 * finished pattern is checked with LockPatternUtils.checkPattern and moves the screen to
 * CHOICE_CONFIRMED or CONFIRM_WRONG through setStage. setStage resets the display mode and then
 * applies the stage's display. A wrong gesture shows red retry text and clears the drawing after
 * one second, while a pending clear is cancelled as soon as the user starts or clears a pattern.
 */
package cn.com.valvirio.mms.asetting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.widget.LockPatternUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.LockPatternView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_gesture_lock_off)
public class GestureLockOffActivity extends BaseActivity {
    /**
     * Every stage below passes this as its footer message.
     */
    private static final int UNSET = -1;

    @ViewInject(R.id.gesturepwd_create_lockview)
    LockPatternView lockPatternView;
    @ViewInject(R.id.text_lock_off_des)
    private TextView lockOffDesText;

    /**
     * Each stage bundles a header string, a footer value and whether pattern input is enabled.
     * setStage has cases only for INTRODUCTION, CONFIRM_WRONG and CHOICE_CONFIRMED; the other
     * stages only get the Correct display mode.
     */
    protected enum Stage {

        INTRODUCTION(R.string.set_gesture_pwd, UNSET,
                true),

        CHOICE_TOO_SHORT(R.string.least_4_reset, UNSET,
                true),

        FIRST_CHOICE_VALID(R.string.lockpattern_pattern_entered_header,
                UNSET, false),

        NEED_TO_CONFIRM(R.string.lockpattern_need_to_confirm, UNSET, true),

        CONFIRM_WRONG(R.string.diff_last_gesture_input, UNSET, true),

        CHOICE_CONFIRMED(R.string.set_success, UNSET, false);

        Stage(int headerMessage, int footerMessage, boolean patternEnabled) {
            this.headerMessage = headerMessage;
            this.footerMessage = footerMessage;
            this.patternEnabled = patternEnabled;
        }

        final int headerMessage;
        final int footerMessage;
        final boolean patternEnabled;
    }

    /**
     * The stage last applied by setStage.
     */
    private Stage stage = Stage.INTRODUCTION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPatternView();
    }

    private void setupPatternView() {
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);

        // INTRODUCTION clears any drawn pattern before the first attempt.
        setStage(Stage.INTRODUCTION);
    }

    @Event(R.id.btn_left)
    private void back(View v){
        finish();
    }

    //clear
    Runnable clearPatternRunnable = new Runnable() {
        // Posted by delayClearPattern, and removed whenever a new pattern starts or the pattern is
        // cleared.
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a pending clear so it cannot wipe a pattern the user has just started
            // drawing.
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        @Override
        public void onPatternCleared() {
            lockPatternView.removeCallbacks(clearPatternRunnable);
        }

        // Receives the completed pattern. Each attempt either passes, leading to the next screen,
        // or shows the retry state, with no limit on attempts.
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            //验证密码
            if (LockPatternUtils.checkPattern(AppConstants.userGesPwd, pattern)) {
                setStage(Stage.CHOICE_CONFIRMED);
            }else {
                setStage(Stage.CONFIRM_WRONG);
            }
        }

    };

    private void setStage(Stage newStage) {

        stage = newStage;

        // same for whether in confirmation mode or not
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

        // The mode was reset to Correct just before, so only CONFIRM_WRONG and CHOICE_CONFIRMED
        // switch it to Wrong or Success.
        switch (stage) {

            case INTRODUCTION:
                lockPatternView.clearPattern();
                break;
            case CONFIRM_WRONG:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // The wrong pattern stays visible for one second before it is cleared.
                delayClearPattern();
                lockOffDesText.setText(getString(R.string.re_try));
                lockOffDesText.setTextColor(Color.RED);
                break;

            case CHOICE_CONFIRMED:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Success);
                lockOffDesText.setText(getString(R.string.verify_success));
                lockOffDesText.setTextColor(Color.BLACK);
                ToastUtils.show(getString(R.string.verify_success));
                // finish() only marks this activity to close, so the next line still starts
                // PwdOpenActivity, and this screen is not left in the back stack.
                finish();
                toActivity(PwdOpenActivity.class);
                break;
        }
    }

    private void delayClearPattern() {
        // Removing before posting keeps at most one pending clear, so repeated wrong attempts
        // clear 1000 ms after the latest one.
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, 1000);
    }
}
