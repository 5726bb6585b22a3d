/*
 * Drawer listener for the main activity: slide and state-change events go to the
 * SimpleDrawerListener defaults, and opening or closing the drawer triggers nothing here.
 */
package cn.com.valvirio.mms.atalkie;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class TalkieDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final TalkieMainActivity activity;

    TalkieDrawerListener(TalkieMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }
}
