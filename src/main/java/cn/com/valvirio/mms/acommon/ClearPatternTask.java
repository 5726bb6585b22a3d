/*
 * Runnable that clears the pattern drawn on the given GestureLockView's lockPatternView when it
 * runs.
 */
package cn.com.valvirio.mms.acommon;

class ClearPatternTask implements Runnable {
    final GestureLockView lockView;

    ClearPatternTask(GestureLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void run() { // 清除手势
        lockView.lockPatternView.clearPattern();
    }
}
