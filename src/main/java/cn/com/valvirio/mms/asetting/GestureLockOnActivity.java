/*
 * Walks the user through drawing a new unlock pattern twice and, when both drawings match, saves
 * it as the gesture lock. The Stage enum describes each step. setStage applies a stage to the
 * header, the error line, input, the display mode and the 3x3 preview, and patternListener moves
 * between stages as drawings finish. The first accepted drawing is kept in the static pattern
 * field, which the listener, resetRunnable and finishSetup all read. Drawings that are too short
 * or do not match are shown in the wrong mode and cleared one second later by resetRunnable.
 */
package cn.com.valvirio.mms.asetting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.ActivityTracker;
import cn.com.valvirio.mms.utils.MmsUtils;
import cn.com.valvirio.mms.utils.ToastUtils;
import cn.com.valvirio.mms.widget.LockPatternUtils;
import cn.com.valvirio.mms.widget.LockPatternView;
import cn.com.valvirio.mms.widget.actionbar.SingleActionBar;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_gesture_lock_on)
public class GestureLockOnActivity extends BaseActivity {
    @ViewInject(R.id.gesturepwd_create_lockview)
    LockPatternView lockPatternView;
    @ViewInject(R.id.text_gesture_error_des)
    private TextView errorDes;
    @ViewInject(R.id.text_set_gesture_des)
    private TextView gestureDes;
    @ViewInject(R.id.title_bar)
    private SingleActionBar titleBar;
    /**
     * Small preview grid indexed [row][column] like the lock cells. initPreviewViews replaces this
     * placeholder array, and the slots stay null until then.
     */
    private View[][] previewViews = new View[3][3];
    /**
     * First accepted drawing, or null when none is kept. Because it is static, it is shared by
     * every instance of this screen and outlives any one of them.
     */
    public static List<LockPatternView.Cell> pattern;
    /**
     * Taken from the launching intent. When true, finishSetup also turns on the stored fingerprint
     * setting.
     */
    private boolean fingerprint ;
    private static final int unsetColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityTracker here; finishSetup calls ActivityTracker.remove once the
        // pattern is saved.
        ActivityTracker.add(this);
        readFingerprintExtra();
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        // Must run before setStage, because highlightPreview indexes previewViews whenever the
        // static pattern is non-null, and an earlier instance may have left it non-null.
        initPreviewViews();
        setStage(Stage.INTRODUCTION);
    }

    private void initPreviewViews() {
        // Preview ids 0 to 8 run row by row: id n goes to row n / 3, column n % 3, so preview_5
        // becomes [1][2].
        previewViews = new View[3][3];
        previewViews[0][0] = findViewById(R.id.gesturepwd_setting_preview_0);
        previewViews[0][1] = findViewById(R.id.gesturepwd_setting_preview_1);
        previewViews[0][2] = findViewById(R.id.gesturepwd_setting_preview_2);
        previewViews[1][0] = findViewById(R.id.gesturepwd_setting_preview_3);
        previewViews[1][1] = findViewById(R.id.gesturepwd_setting_preview_4);
        previewViews[1][2] = findViewById(R.id.gesturepwd_setting_preview_5);
        previewViews[2][0] = findViewById(R.id.gesturepwd_setting_preview_6);
        previewViews[2][1] = findViewById(R.id.gesturepwd_setting_preview_7);
        previewViews[2][2] = findViewById(R.id.gesturepwd_setting_preview_8);
    }

    private void readFingerprintExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives false.
            fingerprint = intent.getBooleanExtra("fingerprint", false);
        }
    }

    @Event(R.id.btn_right)
    private void reset(View view) {
        // The reset button is revealed only in NEED_TO_CONFIRM; resetting drops back to
        // INTRODUCTION and hides it again.
        resetToIntroduction();
    }

    /**
     * Current stage. onPatternDetected reads it to decide whether a finished drawing is a first
     * choice or a confirmation.
     */
    Stage stage = Stage.INTRODUCTION;

    /**
     * Sets the given background on the preview cells of the current pattern.
     */
    private void highlightPreview(int res) {
        if (pattern == null) {
            return;
        }
        for (LockPatternView.Cell cell : pattern) {
            // The row and column of each cell pick the matching preview view.
            previewViews[cell.getRow()][cell.getColumn()].setBackgroundResource(res);
        }
    }

    /**
     * Posted by scheduleReset. It clears the drawn lines and the preview before dropping pattern,
     * since highlightPreview needs the cells. The stage is left as CHOICE_TOO_SHORT or
     * CONFIRM_WRONG, and the listener treats both like INTRODUCTION for the next drawing.
     */
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
            highlightPreview(R.drawable.ic_lock_circle_normal);
            pattern = null;
        }
    };
    /**
     * Keep track internally of where the user is in choosing a pattern.
     */
    protected enum Stage {

        INTRODUCTION(R.string.set_gesture_pwd, unsetColor, true),
        /**
         * This header is a format string, which setStage fills with the minimum length 4.
         */
        CHOICE_TOO_SHORT(R.string.least_4_reset,unsetColor, true),
        /**
         * Transient: setStage moves straight on to NEED_TO_CONFIRM, and the listener never sets
         * this stage.
         */
        FIRST_CHOICE_VALID(R.string.lockpattern_pattern_entered_header,unsetColor, false),
        NEED_TO_CONFIRM(R.string.lockpattern_need_to_confirm, unsetColor, true),
        CONFIRM_WRONG(R.string.diff_last_gesture_input,unsetColor, true),
        CHOICE_CONFIRMED(R.string.set_success,unsetColor, false);

        Stage(int headerMessage,int footerMessage, boolean patternEnabled) {
            this.headerMessage = headerMessage;
            this.footerMessage = footerMessage;
            this.patternEnabled = patternEnabled;
        }

        final int headerMessage;
        final int footerMessage;
        final boolean patternEnabled;
    }

    /**
     * Updates the texts first, then enables or disables input and resets the display mode to
     * Correct. Last it runs the stage-specific work, which may override the mode or chain to
     * another stage.
     */
    private void setStage(Stage stage) {
        this.stage = stage;
        // Too short shows the error line and leaves the header as it was. A wrong confirmation
        // turns the header red. Any other stage shows its own header in black and hides the error
        // line.
        if (stage == Stage.CHOICE_TOO_SHORT){
            errorDes.setVisibility(View.VISIBLE);
            errorDes.setText(getResources().getString(stage.headerMessage, 4));
        } else if (stage == Stage.CONFIRM_WRONG){
            gestureDes.setText(getString(R.string.diff_last_gesture_input));
            gestureDes.setTextColor(MmsUtils.getColor(R.color.red));
        } else {
            gestureDes.setText(stage.headerMessage);
            errorDes.setVisibility(View.INVISIBLE);
            gestureDes.setTextColor(MmsUtils.getColor(R.color.text_black));
        }
        if (stage.patternEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }
        // the rest of the stuff varies enough that it is easier just to handle
        // on a case by case basis.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

        switch (this.stage) {
            case INTRODUCTION:
                highlightPreview(R.drawable.ic_lock_circle_normal);
                lockPatternView.clearPattern();
                break;
            case CHOICE_TOO_SHORT:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                // The short drawing stays visible in the wrong mode for one second before
                // resetRunnable clears it.
                scheduleReset();
                break;
            case FIRST_CHOICE_VALID:
                // Recursive call, so NEED_TO_CONFIRM at once replaces the FIRST_CHOICE_VALID
                // header and its disabled input.
                setStage(Stage.NEED_TO_CONFIRM);
                break;
            case NEED_TO_CONFIRM:
                titleBar.setRightVisible(View.VISIBLE);
                // Shows the first drawing in blue on the preview while the user repeats it.
                highlightPreview(R.drawable.ic_lock_circle_blue);
                lockPatternView.clearPattern();
                break;
            case CONFIRM_WRONG:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                errorDes.setVisibility(View.INVISIBLE);
                scheduleReset();
                break;
            case CHOICE_CONFIRMED:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Success);
                highlightPreview(R.drawable.ic_lock_circle_green);
                // Saving and leaving happen right away, in the same call that shows the success
                // mode.
                finishSetup();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a success toast and stores the pattern through LockPatternUtils. It records openType
     * "1", which PwdOpenActivity treats as switched on, and copies the fingerprint choice. Then it
     * opens SafetyActivity and calls ActivityTracker.remove.
     */
    private void finishSetup() {
        ToastUtils.show(getString(R.string.set_success));
        // Save the pattern
        LockPatternUtils lockPatternUtils = new LockPatternUtils(this);
        lockPatternUtils.saveLockPattern(pattern);
        LockPatternUtils.patternToString(pattern);
        if (fingerprint) {
            ConfigDao.putBoolean("fingerprint", true);
        }
        ConfigDao.save("openType", "1");
        toActivity(SafetyActivity.class);
        ActivityTracker.remove();
    }

    private void scheduleReset() {
        // Removing first keeps at most one reset pending, so repeated failures restart the
        // one-second delay instead of stacking.
        lockPatternView.removeCallbacks(resetRunnable);
        lockPatternView.postDelayed(resetRunnable, 1000);
    }

    /**
     * The pattern listener that responds according to a user choosing a new
     * lock pattern.
     */
    protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            // Starting or clearing a drawing cancels a pending reset, so the reset cannot wipe
            // lines the user is drawing.
            lockPatternView.removeCallbacks(resetRunnable);
        }

        public void onPatternCleared() {
            lockPatternView.removeCallbacks(resetRunnable);
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        public void onPatternDetected(List<LockPatternView.Cell> newPattern) {
            switch (stage) {

                case INTRODUCTION:
                case CHOICE_TOO_SHORT:
                case CONFIRM_WRONG:
                    // Fewer than 4 cells is rejected. A 3-cell drawing leads to CHOICE_TOO_SHORT,
                    // while a 4-cell one is stored and moves to NEED_TO_CONFIRM.
                    if (newPattern.size() < 4) {
                        stage = Stage.CHOICE_TOO_SHORT;
                        pattern = newPattern;
                        setStage(stage);
                    } else {
                        pattern = newPattern;
                        stage = Stage.NEED_TO_CONFIRM;
                        setStage(stage);
                    }
                    break;

                case NEED_TO_CONFIRM:
                    // List.equals compares element by element in order, so the same cells drawn in
                    // a different order count as a mismatch.
                    if (pattern.equals(newPattern)) {
                        stage = Stage.CHOICE_CONFIRMED;
                        setStage(stage);
                    }else{
                        stage = Stage.CONFIRM_WRONG;
                        // A mismatch discards the first drawing. Its preview is reset before
                        // pattern is cleared, and the user must draw a new first choice.
                        highlightPreview(R.drawable.ic_lock_circle_normal);
                        pattern = null;
                        setStage(stage);
                    }
                    break;
                // Input is disabled in these stages, so no drawing is expected here.
                case CHOICE_CONFIRMED:
                    break;
                case FIRST_CHOICE_VALID:
                    break;
            }
        }

        @Override
        public void onPatternDetectCancel() {
            // A cancelled drawing restarts from the introduction. pattern is not cleared here, but
            // the next accepted drawing replaces it.
            stage = Stage.INTRODUCTION;
            setStage(stage);
        }

    };

    @Event(R.id.btn_left)
    private void back(View v) {
        finish();
    }

    /**
     * Restores the header and hides the reset button and error line; setStage then clears the
     * drawing and resets the preview.
     */
    private void resetToIntroduction() {
        gestureDes.setText(getString(R.string.set_gesture_pwd));
        gestureDes.setTextColor(Color.BLACK);
        titleBar.setRightVisible(View.GONE);
        errorDes.setVisibility(View.INVISIBLE);
        setStage(Stage.INTRODUCTION);
    }

}
