/*
 * Lets a pager intercept multi-finger gestures even after a child view has asked it not to. It
 * remembers the last disallow-intercept request, and while that request is active and two or more
 * pointers are down, it lifts the request for that one dispatch and then puts it back.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultipleTouchViewPager extends ViewPager {

    /**
     * Last value passed to requestDisallowInterceptTouchEvent, including the temporary false/true
     * pair set inside dispatchTouchEvent.
     */
    private boolean mIsDisallowIntercept = false;

    public MultipleTouchViewPager(Context context) {
        super(context);
    }

    public MultipleTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // The flag is cleared only around this one dispatch, so the pager can intercept the
        // multi-touch event, then set back to true so the child keeps its claim on single-finger
        // events.
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
        } else {
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }
}
