/*
 * Toggles the search screen's empty-result view from a filtered list: hidden when the list has
 * items, shown when it is empty.
 */
package cn.com.valvirio.mms.acircle;

import android.view.View;

import java.util.List;

class CircleSearchResultRunnable implements Runnable {

    final CircleSearchActivity.ResultFilter adapter;
    final List list;

    CircleSearchResultRunnable(CircleSearchActivity.ResultFilter adapter, List list) {
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void run() {
        // For 3 results gone holds GONE; for 0 it holds VISIBLE.
        int gone = list.size() > 0 ? View.GONE : View.VISIBLE;
        adapter.activity.noResultView.setVisibility(gone);
    }

}
