/*
 * Extends the fragment controller so that the fragment most recently shown through
 * replaceFragmentWithStack becomes the target for activity results and back presses. The single
 * currentFragment field holds that target. It stays null until the first replace, so until then
 * results are dropped and back presses report that they were not handled.
 */
package com.valvirio.vdk.base.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.valvirio.vdk.base.activity.FragmentController;

/**
 * 当前Fragment 导航器 ,
 * 记录通过{@link CurrentFragmentRouter#replaceFragmentWithStack(int, BaseFragment, boolean)} 显示的Fragment ,
 * 并向其分发onActivityResult , BackPressed事件
 */

public class CurrentFragmentRouter extends FragmentController{

    //当前正在显示的Fragment
    private BaseFragment currentFragment;

    public CurrentFragmentRouter(FragmentManager fm) {
        super(fm);
    }


    /**
     * 跳转Fragment , 并将其记录为当前Fragment
     */
    @Override
    public void replaceFragmentWithStack(int containerViewId, BaseFragment fragment, boolean pop) {
        super.replaceFragmentWithStack(containerViewId, fragment, pop);
        // Assigned after the superclass call, so if that call throws, the previous fragment stays
        // current.
        currentFragment = fragment;
    }

    /**
     * 向当前Fragment分发onActivityResult
     */
    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     *
     * 返回事件优先传递到Fragment
     */
    @Override
    protected boolean dispatchBackPressed() {
        return currentFragment != null ? currentFragment.handleBackPressed() : false;
    }
}
