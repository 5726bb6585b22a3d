/*
 * Stands in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a
 * pull-to-refresh / pull-to-load-more container over its single content child, with the members
 * that this app calls. A child implementing RefreshHeader or
 * RefreshFooter becomes the header or footer; the other child is the content.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    /** Finger travel to gap ratio. */
    private static final float DRAG_RATE = 0.5f;
    /** The gap stops growing at this many header (footer) heights. */
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int ANIMATION_DURATION = 250;

    /** Current state. */
    protected RefreshState mState = RefreshState.None;
    /** Once set, no load more starts. */
    protected boolean mFooterNoMoreData;
    private OnRefreshLoadMoreListener mRefreshListener;
    protected OnRefreshLoadMoreListener mLoadMoreListener;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;

    private final int mTouchSlop;
    /** Trigger height used when there is no header (footer) to measure. */
    private final int mDefaultSpinnerHeight;
    private int mInitializedHeaderHeight;
    private int mInitializedFooterHeight;

    /** Gap above (positive) or below (negative) the content, in px. */
    private int mSpinner;
    private float mDragSpinner;
    private float mLastY;
    private boolean mDragging;
    private boolean mPullingDown;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultSpinnerHeight = DensityUtil.dp2px(60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            }
        }
    }

    //<editor-fold desc="setters">

    /**
     * Sets the listener told of refresh and load more.
     */
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    /**
     * Replaces the footer view.
     */
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        mInitializedFooterHeight = 0;
        addView(footer.getView());
        return this;
    }

    /**
     * Enables or disables pull-down refresh.
     */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /**
     * With this on, load more also starts when the content is scrolled to its end.
     */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public RefreshFooter getRefreshFooter() {
        return mRefreshFooter;
    }
    //</editor-fold>

    //<editor-fold desc="state">

    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    /**
     * Ends a refresh at once, as a success.
     */
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    /**
     * Ends a load more at once, as a success.
     */
    public SmartRefreshLayout finishLoadMore() {
        finishLoadMore(0, true);
        return this;
    }

    /**
     * Ends a refresh after delay ms: the header's onFinish runs, then the gap closes.
     */
    public SmartRefreshLayout finishRefresh(int delay, boolean success) {
        finishAfter(delay, RefreshState.Refreshing, mRefreshHeader, success);
        return this;
    }

    /**
     * Ends a load more after delay ms: the footer's onFinish runs, then the gap closes.
     */
    public RefreshLayout finishLoadMore(int delay, boolean success) {
        finishAfter(delay, RefreshState.Loading, mRefreshFooter, success);
        return this;
    }

    private void finishAfter(int delay, final RefreshState running, final RefreshInternal component,
                             final boolean success) {
        Runnable finish = () -> {
            if (mState != running) {
                return;
            }
            int wait = component != null ? component.onFinish(this, success) : 0;
            setState(RefreshState.None);
            if (wait > 0) {
                postDelayed(() -> animateSpinner(0), wait);
            } else {
                animateSpinner(0);
            }
        };
        if (delay <= 0) {
            finish.run();
        } else {
            postDelayed(finish, delay);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        int height = headerHeight();
        animateSpinner(height);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, height, maxDrag(height));
            mRefreshHeader.onStartAnimator(this, height, maxDrag(height));
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        int height = footerHeight();
        if (mRefreshFooter != null) {
            animateSpinner(-height);
            mRefreshFooter.onReleased(this, height, maxDrag(height));
            mRefreshFooter.onStartAnimator(this, height, maxDrag(height));
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }
    //</editor-fold>

    //<editor-fold desc="touch">

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (mDragging) {
                    mLastY = ev.getY();
                    dragBy(dy * DRAG_RATE, ev.getX());
                    return true;
                }
                if (Math.abs(dy) < mTouchSlop) {
                    break;
                }
                if (!canStartDrag(dy > 0)) {
                    // Measured afresh from here, so a pull that follows a scroll to the edge works.
                    mLastY = ev.getY();
                    break;
                }
                mDragging = true;
                mPullingDown = dy > 0;
                mDragSpinner = mSpinner;
                mLastY = ev.getY();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canStartDrag(boolean down) {
        if (mState != RefreshState.None || mSpinner != 0 || mAnimator != null) {
            return false;
        }
        View content = getContentView();
        if (down) {
            return mEnableRefresh && (content == null || !canScroll(content, -1));
        }
        return mEnableLoadMore && mRefreshFooter != null && !mFooterNoMoreData
                && (content == null || !canScroll(content, 1));
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dragBy(float delta, float x) {
        if (mPullingDown) {
            int height = headerHeight();
            mDragSpinner = Math.max(0, Math.min(mDragSpinner + delta, maxDrag(height)));
            setState(mDragSpinner >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mRefreshHeader != null && mRefreshHeader.isSupportHorizontalDrag() && getWidth() > 0) {
                mRefreshHeader.onHorizontalDrag(x / getWidth(), (int) x, getWidth());
            }
        } else {
            int height = footerHeight();
            mDragSpinner = Math.min(0, Math.max(mDragSpinner + delta, -maxDrag(height)));
            setState(-mDragSpinner >= height ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(Math.round(mDragSpinner), true);
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if ((dyConsumed > 0 || dyUnconsumed > 0) && mEnableAutoLoadMore && mEnableLoadMore
                && mState == RefreshState.None && mSpinner == 0 && !mFooterNoMoreData
                && mLoadMoreListener != null && !target.canScrollVertically(1)) {
            startLoadMore();
        }
    }
    //</editor-fold>

    //<editor-fold desc="spinner">

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mSpinner == target) {
            mAnimator = null;
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (mAnimator == a) {
                    mAnimator = null;
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        layoutComponents();
        if (spinner >= 0 && mRefreshHeader != null) {
            int height = headerHeight();
            mRefreshHeader.onMoving(dragging, spinner / (float) height, spinner, height, maxDrag(height));
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            int height = footerHeight();
            mRefreshFooter.onMoving(dragging, -spinner / (float) height, -spinner, height, maxDrag(height));
        }
    }

    private int headerHeight() {
        int height = mRefreshHeader == null ? 0 : mRefreshHeader.getView().getMeasuredHeight();
        return height > 0 ? height : mDefaultSpinnerHeight;
    }

    private int footerHeight() {
        int height = mRefreshFooter == null ? 0 : mRefreshFooter.getView().getMeasuredHeight();
        return height > 0 ? height : mDefaultSpinnerHeight;
    }

    private static int maxDrag(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }
    //</editor-fold>

    //<editor-fold desc="layout">

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isComponent(child)) {
                return child;
            }
        }
        return null;
    }

    private boolean isComponent(View view) {
        return (mRefreshHeader != null && view == mRefreshHeader.getView())
                || (mRefreshFooter != null && view == mRefreshFooter.getView());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isComponent(child)) {
                measureChild(child, widthMeasureSpec, unspecified);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        if (content != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        layoutComponents();
        if (mRefreshHeader != null && mInitializedHeaderHeight != headerHeight()) {
            mInitializedHeaderHeight = headerHeight();
            mRefreshHeader.onInitialized(this, mInitializedHeaderHeight, maxDrag(mInitializedHeaderHeight));
        }
        if (mRefreshFooter != null && mInitializedFooterHeight != footerHeight()) {
            mInitializedFooterHeight = footerHeight();
            mRefreshFooter.onInitialized(this, mInitializedFooterHeight, maxDrag(mInitializedFooterHeight));
        }
    }

    /**
     * Puts header and footer in the gap the content leaves; outside it they are clipped away.
     */
    private void layoutComponents() {
        int width = getWidth();
        int height = getHeight();
        if (mRefreshHeader != null) {
            View view = mRefreshHeader.getView();
            if (mRefreshHeader.getSpinnerStyle() == SpinnerStyle.Scale) {
                view.layout(0, 0, width, Math.max(mSpinner, 0));
            } else {
                view.layout(0, mSpinner - view.getMeasuredHeight(), width, mSpinner);
            }
        }
        if (mRefreshFooter != null) {
            View view = mRefreshFooter.getView();
            if (mRefreshFooter.getSpinnerStyle() == SpinnerStyle.Scale) {
                view.layout(0, height + Math.min(mSpinner, 0), width, height);
            } else {
                view.layout(0, height + mSpinner, width, height + mSpinner + view.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
    //</editor-fold>
}
