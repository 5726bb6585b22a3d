/*
 * Tracks the app's activities through the platform lifecycle callbacks. It keeps static counters
 * of started and resumed activities and a weak reference to the most recently started activity,
 * which the static getters expose. onActivitySaveInstanceState stores the activity's toString and
 * simple class name in the bundle and sets the persisted "isOnSaveState" flag. onActivityCreated
 * later reads those values to detect a recreation under a new instance, and then requests the lock
 * view. onActivityStopped arms a flag so that the next onActivityResumed sends event 500039.
 */
package cn.com.valvirio.mms.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.com.valvirio.mms.atalkie.SwitchTalkieRoomActivity;
import cn.com.valvirio.mms.atalkie.TalkieRoomActivity;
import cn.com.valvirio.mms.database.dao.ConfigDao;
import cn.com.valvirio.mms.utils.EventSender;
import cn.com.valvirio.mms.utils.MmsUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	
	//保存 Activity 状态的Key值
	public static String simpleNameKey = "onSaveSimpleName";
	
    /**
     * Number of activities currently resumed. Paused decrements it and clamps it at 0, so
     * isNoActivityResumed never sees a negative value.
     */
    private static AtomicInteger resumedCount = new AtomicInteger(0);
    /**
     * Number of activities currently started. Moving from 0 to 1 is treated as the app returning
     * to the foreground.
     */
    private static AtomicInteger startedCount = new AtomicInteger(0);
    /**
     * Set when the current activity stops and cleared on every resume, so only the first resume
     * after such a stop sends event 500039. Unlike the counters, this field is per instance.
     */
    private boolean pendingResumeEvent = false;

    private static WeakReference<Activity> currentActivity = null;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    	
    	// In the default open type, only TalkieRoomActivity takes part in the save and restore
    	// check; every other activity returns at once.
    	if(MmsUtils.isOpenTypeDefault() && !(activity instanceof TalkieRoomActivity))  {
    		return;
    	}
    	
    	String activityName = activity.toString();
    	String simpleName = activity.getClass().getSimpleName();
    	
    	// A first-time creation has no saved bundle, so there is nothing to compare.
    	if(savedInstanceState == null) {
    		return;
    	}
    	
    	// Both keys are written by onActivitySaveInstanceState; an empty address means that method
    	// did not save this bundle.
    	String lastClassAddress = savedInstanceState.getString("onSaveClassAddress");
		String lastSimpleName = savedInstanceState.getString(simpleNameKey);
    	
		if(TextUtils.isEmpty(lastClassAddress)) {
			return;
		}
    	
    	boolean isOnSaveState = ConfigDao.getBoolean("isOnSaveState", false);

    	// 如果进程重新恢复了，则不做处理。
    	boolean isRestoreState = activityName.equals(lastClassAddress);
    	// Example: if the bundle holds "X@1a" and the new activity's toString is "X@2b" with the
    	// same simple name "X", while the saved flag is still true, the case counts as a change of
    	// space. The same toString, a different class, or a cleared flag returns early.
    	boolean isChangeSpace = !isRestoreState && isOnSaveState && simpleName.equals(lastSimpleName);
    	if(!isChangeSpace) {
    		return;
    	}
    	
    	LockViewHelper.onActivityStop(activity);
    	// Clearing the flag stops later creations from matching the same save again;
    	// isChangeSpaceShowLock records that the lock should show.
    	ConfigDao.putBoolean("isOnSaveState", false); 
    	ConfigDao.putBoolean("isChangeSpaceShowLock", true); 
    	
    	ConfigDao.save(ActivityLifecycleTracker.simpleNameKey, lastSimpleName);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    	
		// Drops the reference to the previous activity before it is replaced by the one now
		// starting.
		if(currentActivity != null) {
			currentActivity.clear();
		}
		
		currentActivity = new WeakReference<Activity>(activity);

    	startedCount.incrementAndGet();
        // The check runs after the increment, so it is true only when this start raised the count
        // from 0 to 1.
        if (startedCount.get() <= 1) { // when app come back from background.
        	ForegroundNotifier.onAppForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount.incrementAndGet();
        if (pendingResumeEvent) {
            EventSender.send(500039, activity);
        }

        pendingResumeEvent = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount.decrementAndGet();
        // Guards against more pauses than resumes, for example from activities resumed before this
        // tracker was registered.
        if (resumedCount.get() < 0 ) {
        	resumedCount.set(0);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    	
    	// Only the most recently started activity, or any activity when none is recorded, triggers
    	// the lock hook and arms the resume event. Stops of older activities are ignored here but
    	// still decrement the count.
    	if(currentActivity == null || activity == currentActivity.get()) {
        	LockViewHelper.onActivityStop(activity);
    		
    		// Stopping SwitchTalkieRoomActivity does not arm the resume event.
    		if(!(activity instanceof SwitchTalkieRoomActivity)) {
    			pendingResumeEvent = true;
    		}
    	}

    	startedCount.decrementAndGet();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    	if(MmsUtils.isOpenTypeDefault() && !(activity instanceof TalkieRoomActivity))  {
    		return;
    	}
    	
    	// toString identifies this particular instance; onActivityCreated compares it with the new
    	// instance after recreation.
    	String activityName = activity.toString();
    	String simpleName = activity.getClass().getSimpleName();
    	outState.putString("onSaveClassAddress", activityName);
    	outState.putString(simpleNameKey, simpleName);

    	ConfigDao.putBoolean("isOnSaveState", true); 
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static boolean isNoActivityResumed() {
        return resumedCount.get() <= 0;
    }
    
    public static int getResumedCount() {
    	return resumedCount.get();
    }

    public static FragmentActivity getCurrentActivity() {
    	// The cast assumes the current activity is a FragmentActivity; a plain Activity would
    	// throw ClassCastException. If the referent has been collected, this returns null.
    	return currentActivity == null ? null : (FragmentActivity)currentActivity.get();
	}
}
