/*
 * Adds scale enter and exit animations to a resizable popup and plays them on the pop_root_layout
 * view. Showing starts the enter animation after the window is added; dismissing plays the exit
 * animation, and only its end hook removes the window. A shared listener tracks whether an
 * animation is running, so show is ignored meanwhile and dismiss is retried later on the root
 * view's queue.
 */
package com.valvirio.vdk.base.popup;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valvirio.vdk.R;

public abstract class AnimPopup extends ResizablePopup {

    boolean mAnimRunning;

    private ViewGroup mRootView;
    private Animation mEnterAnim;
    /**
     * Package-private so the listener can tell the exit animation from the enter one by identity.
     */
    Animation mExitAnim;

    private Runnable mDelayerDismissRunnable = this::dismiss;

    public AnimPopup(Context context) {
        super(context);
    }

    @Override
    protected void setupPopupWindow(Context context) {
        super.setupPopupWindow(context);

        mEnterAnim = AnimationUtils.loadAnimation(context, R.anim.scale_center_in);
        mExitAnim = AnimationUtils.loadAnimation(context, R.anim.scale_center_out);

        PopAnimationListener listener = new PopAnimationListener(this);
        mEnterAnim.setAnimationListener(listener);
        mExitAnim.setAnimationListener(listener);
    }

    @Override
    protected void setupView(View rootView) {
        super.setupView(rootView);

        findRootView(rootView);
    }

    /**
     * Subclasses that replace setupView must call this, or show, dismiss and release dereference a
     * null root view.
     */
    protected void findRootView(View rootView) {
        mRootView = rootView.findViewById(R.id.pop_root_layout);
    }

    @CallSuper
    protected void onEnterAnimStart() {
    }

    @CallSuper
    protected void onEnterAnimEnd() {
    }

    @CallSuper
    protected void onExitAnimStart() {
    }

    @CallSuper
    protected void onExitAnimEnd() {
        // Calls the parent's dismiss, which detaches the keyboard watcher and then removes the
        // window.
        super.dismiss();
    }

    protected ViewGroup getRootView() {
        return mRootView;
    }

    @Override
    public void show(View anchor) {
        if (mAnimRunning) {
            // Ignore while an animation is running.
            return;
        }

        super.show(anchor);

        mRootView.startAnimation(mEnterAnim);
    }

    @Override
    public void dismiss() {
        if (!isShowing()) {
            return;
        }

        if (mAnimRunning) {
            mRootView.post(mDelayerDismissRunnable);
        } else {
            mRootView.startAnimation(mExitAnim);
        }
    }

    @Override
    public void release() {
        // Drops any pending dismiss retry and stops the animation so that no hook fires after
        // release.
        mRootView.removeCallbacks(mDelayerDismissRunnable);
        mRootView.clearAnimation();
        super.release();
    }
}
