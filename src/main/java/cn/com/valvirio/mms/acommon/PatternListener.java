/*
 * Reacts to the gesture pattern view of a GestureLockView. Starting or clearing a pattern cancels
 * any pending resetRunnable posted on that view. A finished pattern is checked with
 * LockPatternUtils, which moves the lock view to CHOICE_CONFIRMED on a match or to CONFIRM_WRONG
 * otherwise.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.widget.LockPatternUtils;
import cn.com.valvirio.mms.widget.LockPatternView;

import java.util.List;

class PatternListener implements LockPatternView.OnPatternListener {
    final GestureLockView lockView;

    PatternListener(GestureLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void onPatternStart() {
        // Keeps a reset queued by an earlier attempt from running while the new pattern is being
        // drawn.
        lockView.lockPatternView.removeCallbacks(lockView.resetRunnable);
        reset();
    }

    @Override
    public void onPatternCleared() {
        lockView.lockPatternView.removeCallbacks(lockView.resetRunnable);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A null pattern leaves the stage unchanged.
        if (pattern == null) {
            return;
        }// 确定手势密码
        LockPatternUtils utils = new LockPatternUtils(lockView.activity);
        if (utils.checkPattern(pattern)) {
            lockView.setStage(GestureLockView.Stage.CHOICE_CONFIRMED);
        } else {// 手势密码不一致
            lockView.setStage(GestureLockView.Stage.CONFIRM_WRONG);
        }
    }

    private void reset() {
    }
}
