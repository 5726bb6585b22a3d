/*
 * Wraps a FragmentManager to put fragments into a container and to hand activity results and back
 * presses to the fragments it holds. Both replace methods run one transaction: replace the
 * container's content, optionally add the step to the back stack, then commit allowing state loss.
 * release() drops the manager, so any later call here throws NullPointerException.
 */
package com.valvirio.vdk.base.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.util.collection.CollectionUtils;

import java.util.List;

public class FragmentController {

    private FragmentManager fragmentManager;

    public FragmentController(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void release() {
        fragmentManager = null;
    }

    public void replaceFragment(int frameLayout, BaseFragment fragment) {
        replaceFragmentWithStack(frameLayout, fragment, false);
    }

    /**
     * replace fragment to frameLayout.
     *
     * @param frameLayout          view id for replace
     * @param fragment             replace fragment
     * @param retrieveFragmentHost open back stack,if param retrieveFragmentHost is true
     */
    public void replaceFragmentWithStack(int frameLayout, BaseFragment fragment, boolean retrieveFragmentHost) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(frameLayout, fragment);
        if (retrieveFragmentHost) {
            // Recording the transaction with no name lets the Back key undo this replace and
            // restore the previous fragment.
            fragmentTransaction.addToBackStack(null);
        }
        // This commit does not throw when it runs after the activity saved its state, but the
        // change can be lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * @see
     * {@link android.app.Activity#onActivityResult(int, int, Intent)}
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (CollectionUtils.isEmpty(fragments)) {
            return;
        }

        for (Fragment fragment : fragments) {
            // Each fragment receives every result whatever its request code, so each fragment has
            // to pick out its own requests.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @see
     * {@link android.app.Activity#onBackPressed()}
     */
    protected boolean dispatchBackPressed() {
        List<Fragment> fragments = fragmentManager.getFragments();
        boolean isBackPressed = false;
        if (CollectionUtils.isEmpty(fragments)) {
            return isBackPressed;
        }

        for (Fragment fragment : fragments) {
            // Only BaseFragment instances are asked, and plain fragments are skipped.
            if (BaseFragment.class.isAssignableFrom(fragment.getClass())) {
                // The non-short-circuit | makes every BaseFragment run handleBackPressed even
                // after one has returned true. For example, A returns true and B returns false:
                // both are called and the result is true.
                isBackPressed = isBackPressed | ((BaseFragment) fragment).handleBackPressed();
            }
        }

        return isBackPressed;
    }
}
