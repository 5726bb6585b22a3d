package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import cn.com.valvirio.mms.core.BaseViewHolder;
import cn.com.valvirio.mms.helper.SlideLayoutManager;

/**
 * Swipe row: the first child is the content and fills the width, the second child is the menu,
 * laid out to the right of the content. Dragging left reveals the menu; on release the row settles
 * open when more than half of the menu shows. A row of a list drags only while its holder's
 * isDraggable says so. Open rows are tracked by SlideLayoutManager, so a touch on any row first
 * closes the others.
 */
public class SlideLayout extends ViewGroup {

    private static final int SLIDE_TIME = 200;

    private final Scroller scroller;
    private final int touchSlop;

    private OnSlideListener slideListener;
    private boolean open;

    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes every open row.
     */
    public static void closeAllItem() {
        SlideLayoutManager.getInstance().closeOthers(null);
    }

    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        setOpen(false, true);
    }

    /**
     * Moves the row to the open or closed position, animated or at once. The listener hears only
     * a change of state.
     */
    public void setOpen(boolean open, boolean anim) {
        int target = open ? getMenuWidth() : 0;
        scroller.forceFinished(true);
        if (anim) {
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SLIDE_TIME);
            invalidate();
        } else {
            scrollTo(target, 0);
        }
        if (this.open != open) {
            this.open = open;
            SlideLayoutManager.getInstance().register(this, open);
            if (slideListener != null) {
                slideListener.onSlide(open);
            }
        }
    }

    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                measureChild(content, widthMeasureSpec, heightMeasureSpec);
                width = content.getMeasuredWidth();
            } else {
                measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            height = content.getMeasuredHeight();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        if (getChildCount() > 1) {
            getChildAt(1).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, height);
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
        // Keeps an open row open when the menu width changes.
        if (open && scroller.isFinished()) {
            scrollTo(getMenuWidth(), 0);
        }
    }

    private boolean isDraggable() {
        if (!(getParent() instanceof RecyclerView)) {
            return true;
        }
        RecyclerView.ViewHolder holder = ((RecyclerView) getParent()).getChildViewHolder(this);
        return !(holder instanceof BaseViewHolder) || ((BaseViewHolder) holder).isDraggable();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A touch while another row is open only closes that row.
                if (SlideLayoutManager.getInstance().closeOthers(this)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (dx > touchSlop && dx > dy && isDraggable()) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = Math.abs(ev.getX() - downX);
                    if (dx <= touchSlop || dx <= Math.abs(ev.getY() - downY) || !isDraggable()) {
                        return true;
                    }
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                int scrollX = getScrollX() + (int) (lastX - ev.getX());
                lastX = ev.getX();
                scrollTo(Math.max(0, Math.min(scrollX, getMenuWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setOpen(getScrollX() > getMenuWidth() / 2, true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * A row taken out of its list while open (its item deleted, or scrolled away) closes, so the
     * screen hears that no row is open any more and the view comes back closed when reused.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (open) {
            setOpen(false, false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlideListener {
        void onSlide(boolean open);
    }
}
