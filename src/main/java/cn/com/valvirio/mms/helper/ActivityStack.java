/*
 * Keeps one process-wide record of open activities so they can be closed singly or all at once.
 * The stack is static and is created only on the first push, so every instance from getInstance
 * shares it. Until something is pushed, removeActivity and finishAll do nothing.
 */
package cn.com.valvirio.mms.helper;

import android.app.Activity;

import java.util.Stack;

import org.xutils.common.util.LogUtil;

/**
 * Activity堆栈
 */
public class ActivityStack {
    /**
     * Static, so it outlives any one instance; it stays null until the first push.
     */
    private static Stack<Activity> activityStack;
    private static ActivityStack instance;

    /**
     * 单一实例
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        try {
            if (activityStack == null) {
                activityStack = new Stack<>();
            }
            activityStack.add(activity);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    public void removeActivity(Activity activity) {
        try {
            if (activity != null && activityStack != null) {
                activityStack.remove(activity);
                activity.finish();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        try {
            // A stack that was never created counts as empty.
            int size = activityStack == null ? 0 : activityStack.size();
            if (size == 0) return;
            // Finishes activities in push order, oldest first, then empties the stack in a single
            // clear.
            for (int i = 0; i < size; i++) {
                Activity activity = activityStack.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
            activityStack.clear();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }
}
