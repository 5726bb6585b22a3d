/*
 * A ViewPager whose page swiping can be switched off at runtime. When canSlide is false, both
 * touch hooks return false without reaching the pager, so drags neither start nor continue a page
 * change; setCurrentItem is not touch-driven and still works.
 */
package com.valvirio.vdk.base.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SetupSlideViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves as a plain ViewPager until setCanSlide(false) is called.
     */
    private boolean canSlide = true;

    public SetupSlideViewPager(@NonNull Context context) {
        super(context);
    }

    public SetupSlideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit matters: with canSlide false, super.onTouchEvent is never called, so
        // the pager's drag state is not updated by this event either.
        return canSlide && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSlide && super.onInterceptTouchEvent(ev);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }
}
