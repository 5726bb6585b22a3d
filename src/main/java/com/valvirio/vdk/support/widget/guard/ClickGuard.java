/*
 * Ignores presses that come too soon after the last accepted one. guard installs checkQuickClick
 * as the touch listener through ViewUtils.setTouchListenerRecursive, and unguard installs null.
 * Only ACTION_DOWN is checked: one that falls within getIntervalTime of the last accepted press
 * under the same key is consumed by returning true. By default all views share one key, so a press
 * on one guarded view also blocks the others.
 */
package com.valvirio.vdk.support.widget.guard;

import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;

import com.valvirio.vdk.a.debug.DebugUtil;
import com.valvirio.vdk.a.debug.LogUtil2;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.input.ViewUtils;

import java.util.Map;

/**
 * @desc 点击防护，忽略过快的重复点击
 */
public class ClickGuard {

    public static final int MIN_CLICK_INTERVAL = 500;

    /**
     * Holds the last accepted press time per key; after clear, every key counts as last pressed at
     * time 0.
     */
    private Map<Integer, Long> clickTimes = new ArrayMap<>(1);

    public void guard(View view){
        ViewUtils.setTouchListenerRecursive(view, (v, event) -> checkQuickClick(v, event));
    }

    public void unguard(View view){
        ViewUtils.setTouchListenerRecursive(view, null);
    }

    /**
     * 判断是否是快速点击
     *
     * @return 快速点击返回ture，否则false
     */
    private boolean checkQuickClick(View view, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            long lastClickTime = getLastClickTime(view);
            long cutTime = DebugUtil.currentTimeMillis();
            LogUtil2.getLogger((ViewModelApplication) view.getContext().getApplicationContext()).debug("checkQuickClick , lastClickTime : ",lastClickTime, " , cutTime : " + cutTime, " , id : " ,getKey(view));
            // With the 500 ms default, after a press accepted at 1000, a press at 1300 is ignored
            // and not recorded. A press at 1600 is then accepted, because 600 is not under 500.
            if (cutTime - lastClickTime < getIntervalTime(view)) {
                LogUtil2.getLogger((ViewModelApplication) view.getContext().getApplicationContext()).debug("checkQuickClick , ignore");
                return true;
            }else {
                LogUtil2.getLogger((ViewModelApplication) view.getContext().getApplicationContext()).debug("checkQuickClick , execute");
                recordClickTime(view, cutTime);
            }
        }
        return false;
    }

    private long getLastClickTime(View view) {
        int key = getKey(view);
        Long time = clickTimes.get(key);
        if(time == null){
            return 0;
        }
        return time;
    }

    // 全局模式下所有View共用同一个key
    private int getKey(View view){
        // -1 is also View.NO_ID, so if a subclass turns global mode off, views without an id share
        // this same entry.
        return isGlobalKey() ? -1 : view.getId();
    }

    private void recordClickTime(View view, long time) {
        clickTimes.put(getKey(view), time);
    }

    public void clear(){
        clickTimes.clear();
    }

    protected boolean isGlobalKey(){
        return true;
    }

    protected long getIntervalTime(View view){
        return MIN_CLICK_INTERVAL;
    }


}
