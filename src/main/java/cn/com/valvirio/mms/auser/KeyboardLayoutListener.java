/*
 * On every global layout pass, measures how much of the root view lies below the visible window
 * frame. It then animates the activity's root layout up, or back to zero, over 130 ms. When the
 * slide up ends, loginDes is hidden, and when the slide back ends it is shown again.
 */
package cn.com.valvirio.mms.auser;

import org.xutils.common.util.DensityUtil;

class KeyboardLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    final LoginActivity activity;

    KeyboardLayoutListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public void onGlobalLayout() {
        android.graphics.Rect rect = new android.graphics.Rect();
        activity.containerLayout.getWindowVisibleDisplayFrame(rect);
        int i = rect.bottom;
        // Hidden height in pixels is the root view height minus the visible frame bottom, e.g.
        // 1920 - 1100 = 820.
        i = activity.containerLayout.getRootView().getHeight() - i;
        android.view.ViewPropertyAnimator animator = activity.rootLayout.animate();
        animator.setDuration(130L);
        // The shift is a fifth of the screen height, e.g. 384 px on a 1920 px screen.
        float shift = (float) ((double) DensityUtil.getScreenHeight() * 0.20000000000000001D);
        // A large hidden area below the visible frame means the soft keyboard is shown
        if (i > 250) {
            animator.translationY(-shift).withEndAction(new HideViewTask(this)).start();
        } else {
            animator.translationY(0.0F).withEndAction(new ShowViewTask(this)).start();
        }
    }
}
