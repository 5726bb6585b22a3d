/*
 * Keeps a popup's animation-running flag in step with its enter and exit animations and calls the
 * matching start and end hooks.
 */
package com.valvirio.vdk.base.popup;

import android.view.animation.Animation;

class PopAnimationListener implements Animation.AnimationListener {

    final AnimPopup popup;

    PopAnimationListener(AnimPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        popup.mAnimRunning = true;
        // Any animation other than the exit one is treated as the enter animation.
        if (animation == popup.mExitAnim) {
            popup.onExitAnimStart();
        } else {
            popup.onEnterAnimStart();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == popup.mExitAnim) {
            popup.onExitAnimEnd();
        } else {
            popup.onEnterAnimEnd();
        }
        // Cleared after the end hook, so the flag is still set while onExitAnimEnd removes the
        // window.
        popup.mAnimRunning = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
