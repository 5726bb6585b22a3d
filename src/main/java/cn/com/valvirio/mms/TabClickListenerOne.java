/*
 * ButterKnife tab listener passing the clicked view to MainActivity.onTabClick, where tabs are
 * told apart. Its debouncing base ignores clicks that arrive before its posted re-enable runs.
 */
package cn.com.valvirio.mms;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 主页tab标签点击
 */
class TabClickListenerOne extends DebouncingOnClickListener {
    final MainActivity_ViewBinding binding;
    final MainActivity activity;

    TabClickListenerOne(MainActivity_ViewBinding binding, MainActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onTabClick(view);
    }
}
