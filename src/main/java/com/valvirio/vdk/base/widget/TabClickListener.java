/*
 * Click handler shared by the tabs of a CommonTabLayout; it reads the tapped tab's index from the
 * view tag and either switches tabs or reports a repeat tap.
 */
package com.valvirio.vdk.base.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final CommonTabLayout tabLayout;

    TabClickListener(CommonTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer index, because the cast unboxes it: a null tag throws
        // NullPointerException and any other type throws ClassCastException.
        int position = (int) v.getTag();//必须用getTag
        // A tap on a new tab moves the selection before onIndexSelected fires. A tap on the tab
        // already current only fires onIndexChanged and does not call setCurrentTab.
        if (tabLayout.currentTab != position) {
            tabLayout.setCurrentTab(position);
            if (tabLayout.tabSelectListener != null) {
                tabLayout.tabSelectListener.onIndexSelected(position);
            }
        } else {
            if (tabLayout.tabSelectListener != null) {
                tabLayout.tabSelectListener.onIndexChanged(position);
            }
        }
    }
}
