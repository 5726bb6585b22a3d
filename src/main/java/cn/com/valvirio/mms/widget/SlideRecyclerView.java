/*
 * A RecyclerView whose rows can be swiped left to reveal a delete button. onTouchEvent finds the
 * holder under the finger. For rows that are not draggable it only reports clicks. Otherwise
 * ACTION_DOWN records the row's content view, its adapter position and the delete button's width.
 * ACTION_MOVE scrolls the content between 0 and that width, and ACTION_UP settles it open or
 * closed by fling speed or by whether half the button is exposed. A Scroller animates the settling
 * through computeScroll, which also turns CLOSING and OPENING into CLOSE and OPEN.
 * setContentViewId must be called before touches arrive, because the content and button ids come
 * from it.
 */
package cn.com.valvirio.mms.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.com.valvirio.mms.core.BaseViewHolder;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.common.util.LogUtil;

public class SlideRecyclerView extends RecyclerView
{
    /**
     * States of the swiped row's delete button; mDelBtnState starts at 0, which is CLOSE.
     */
    private final int CLOSE = 0;
    private final int CLOSING = 1;
    private final int OPENING = 2;
    private final int OPEN = 3;

    /**
     * Duration in milliseconds of each Scroller animation.
     */
    private static final int SLIDE_TIME = 200;
    /**
     * Fling threshold in pixels per second, since velocity is computed over 1000 ms.
     */
    private static final int VELOCITY = 600;

    /**
     * Set on ACTION_DOWN and then read by the move handling, the delete button's click listener,
     * closeDelItem and computeScroll.
     */
    LinearLayout mItemView; // The view of the current Recycler
    private int mLastX, mLastY;
    int mPosition; // The current position
    int mDelBtnState;
    /**
     * Set from the delete button's width on each ACTION_DOWN in the CLOSE state.
     */
    private int mMaxLength; // The maximum swipe distance

    /**
     * Set once a move is mostly horizontal; it suppresses the click on ACTION_UP and is cleared
     * there.
     */
    private boolean isItemMoving;
    private boolean isDragging;
    /**
     * True while an animation started by startScroll runs, so computeScroll commits the
     * transitional state once when it ends.
     */
    private boolean isStartScroll;
    private boolean isEditMode;

    private int itemViewId;
    private int delViewId;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    ItemListener mListener;

    public SlideRecyclerView(Context context)
    {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mScroller = new Scroller(context, new LinearInterpolator());
        mVelocityTracker = VelocityTracker.obtain();
    }

    public void setContentViewId(int itemViewId, int delViewId)
    {
        this.itemViewId = itemViewId;
        this.delViewId = delViewId;
    }

    public void setItemListener(ItemListener mListener)
    {
        this.mListener = mListener;
    }

    /**
     * Handles rows that cannot slide. DOWN closes any open row and records this row. UP reports a
     * click and consumes the event unless the list is being dragged. Every other case goes to
     * RecyclerView's own handling, so the list still scrolls.
     */
    private boolean handleItemClick(MotionEvent ev, BaseViewHolder holder)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                closeDelItem();
                this.mItemView = holder.findView(itemViewId);
                this.mPosition = holder.getAdapterPosition();
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging && mListener != null)
                {
                    mListener.onItemClick(this.mItemView, this.mPosition);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private BaseViewHolder getTouchViewHolder(float x, float y)
    {
        View childView = findChildViewUnder(x, y);
        // Assumes every child holder is a BaseViewHolder.
        return childView == null ? null : (BaseViewHolder) getChildViewHolder(childView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        BaseViewHolder currentViewHolder = getTouchViewHolder(ev.getX(), ev.getY());
        if (currentViewHolder == null)
        {
            LogUtil.d("View holder is null.");
            // A touch that lands on no row closes an open row and returns false, so the list
            // itself does not handle it.
            closeDelItem();
            return false;
        }

        View itemView = currentViewHolder.findView(itemViewId);
        if (itemView == null)
        {
            LogUtil.d("item view is null. itemViewId = " + itemViewId);
            return super.onTouchEvent(ev);
        }
        if (!currentViewHolder.isDraggable())
        {
            LogUtil.d("can not slide");
            return handleItemClick(ev, currentViewHolder);
        }

        // 禁止父控件拦截触摸事件
        getParent().requestDisallowInterceptTouchEvent(true);

        // 记录触摸事件，用于计算滑动速率
        if (mVelocityTracker == null)
            mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Only a closed list starts a new swipe. The row, its position and the open
                // distance are captured here.
                if (mDelBtnState == CLOSE)
                {
                    LogUtil.d("ACTION_DOWN, state CLOSE.");
                    this.mItemView = currentViewHolder.findView(itemViewId);
                    this.mPosition = currentViewHolder.getAdapterPosition();
                    TextView btn = currentViewHolder.findView(delViewId);
                    this.mMaxLength = btn.getWidth();
                    // The listener is set again on each DOWN. It closes the row at once, with no
                    // animation, after reporting the delete.
                    btn.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mListener.onItemDelClick(mPosition);
                            mItemView.scrollTo(0, 0);
                            mDelBtnState = CLOSE;
                        }
                    });
                } else
                {
                    // A DOWN while a row is open only starts closing it. A DOWN during OPENING or
                    // CLOSING does nothing. Both return false, so the rest of that gesture is not
                    // handled here.
                    if (mDelBtnState == OPEN)
                    {
                        LogUtil.d("ACTION_DOWN, state OPEN.");
                        closeDelItem();
                        return false;
                    }
                    else
                    {
                        LogUtil.d("ACTION_DOWN, state OTHER. = " + mDelBtnState);
                    }
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left: going from x 300 to x 280 gives dx
                // 20, which scrolls the content 20 px left and reveals more of the button.
                int dx = mLastX - x;
                int dy = mLastY - y;
                mLastX = x;
                mLastY = y;

                // Without a recorded row, such as after a DOWN that was rejected, moves are
                // consumed and ignored.
                if (mItemView == null)
                    return true;

                int itemScrollX = mItemView.getScrollX();
                // Only moves that are more horizontal than vertical scroll the row.
                if (Math.abs(dx) > Math.abs(dy))
                {
                    isItemMoving = true;
                    // 偏移
                    int newScrollX = itemScrollX + dx;
                    // 限定滑动范围 0 <-> mMaxLength
                    if (newScrollX <= 0)
                    {
                        mItemView.scrollTo(0, 0);
                        return true;
                    }
                    if (newScrollX >= mMaxLength)
                    {
                        mItemView.scrollTo(mMaxLength, 0);
                        return true;
                    }
                    mItemView.scrollBy(dx, 0);
                }
                // Once a horizontal slide has begun, later moves are consumed even if vertical, so
                // the list does not scroll under the row.
                if (isItemMoving)
                    return true;
                break;

            case MotionEvent.ACTION_UP:
                // A tap counts as a click only if the row never slid and the list was not dragged.
                if (!isItemMoving && !isDragging && mListener != null)
                {
                    mListener.onItemClick(this.mItemView, this.mPosition);
                }
                isItemMoving = false;
                // 当手指离开屏幕时，求出滑动速率
                mVelocityTracker.computeCurrentVelocity(1000);
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();

                int upScrollX = mItemView.getScrollX(); // 滑动的位置
                LogUtil.d(StringUtils.format("ACTION_UP xVelocity = %.2f, yVelocity = %.2f, upScrollX = %d", xVelocity, yVelocity, upScrollX));

                // 如果水平的滑动速率大于垂直的滑动速率，且绝对值大于VELOCITY
                if (Math.abs(xVelocity) > VELOCITY && Math.abs(xVelocity) > Math.abs(yVelocity))
                {
                    // A fast leftward fling opens the rest of the way. With mMaxLength 200, a
                    // velocity of -900 at scrollX 80 animates 120 px.
                    if (xVelocity <= -VELOCITY)
                    {
                        int distance = mMaxLength - upScrollX;
                        mDelBtnState = OPENING;
                        startScroll(distance, upScrollX);
                        if (mListener != null)
                        {
                            mListener.onItemDelShow();
                        }
                    } else if (upScrollX > 0 && xVelocity > VELOCITY)
                    {
                        // 向右快速滑动，关闭
                        mDelBtnState = CLOSING;
                        startScroll(-upScrollX, upScrollX);
                    }
                } else
                {
                    // For a slow release, half the button is the cut-off: with width 200, scrollX
                    // 100 opens and 99 closes, while 0 leaves the row untouched.
                    if (upScrollX >= mMaxLength / 2)
                    {
                        int distance = mMaxLength - upScrollX;
                        mDelBtnState = OPENING;
                        startScroll(distance, upScrollX);
                        if (mListener != null)
                        {
                            mListener.onItemDelShow();
                        }
                    } else if (upScrollX > 0 && upScrollX < mMaxLength / 2)
                    {
                        mDelBtnState = CLOSING;
                        startScroll(-upScrollX, upScrollX);
                    }
                }
                // Cleared so the next gesture's velocity is not mixed with this one's.
                mVelocityTracker.clear();
                break;
            default:
                break;
        }
        // Seeds the next MOVE's dx; on DOWN this is the only place mLastX and mLastY are set.
        mLastX = x;
        mLastY = y;
        return super.onTouchEvent(ev);
    }

    /**
     * Acts only from OPEN, on the last recorded row. The state becomes CLOSE at once rather than
     * CLOSING, and isStartScroll is not set, so computeScroll just plays the animation.
     */
    public void closeDelItem()
    {
        if (mDelBtnState != OPEN)
        {
            LogUtil.d("closeDelItem state = " + mDelBtnState);
            return;
        }

        // Scrolls back by the full open distance from the current offset, ending at 0 when the row
        // was fully open.
        mScroller.startScroll(mItemView.getScrollX(), 0, -mMaxLength, 0, SLIDE_TIME);
        invalidate();

        mDelBtnState = CLOSE;
        if (mListener != null)
            mListener.onItemDelHide();
    }

    /**
     * Animates the row from startX by distance; the flag lets computeScroll finish the OPENING or
     * CLOSING state when the animation ends.
     */
    private void startScroll(int distance, int startX)
    {
        mScroller.startScroll(startX, 0, distance, 0, SLIDE_TIME);
        isStartScroll = true;
        invalidate();
    }

    /**
     * Called during drawing. While the Scroller runs, each step moves the row to the current x and
     * invalidates again for the next frame. On the first call after it finishes, the state is
     * committed once.
     */
    @Override
    public void computeScroll()
    {
        if (mItemView == null)
        {
            return;
        }

        if (mScroller.computeScrollOffset())
        {
            mItemView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            this.invalidate();
        } else if (isStartScroll)
        {
            isStartScroll = false;
            if (mDelBtnState == CLOSING)
            {
                mDelBtnState = CLOSE;
                LogUtil.d("CLOSING ---> CLOSE");
            }
            if (mDelBtnState == OPENING)
            {
                mDelBtnState = OPEN;
                LogUtil.d("OPENING ---> OPEN");
            }
        }
    }

    public boolean isItemOpened()
    {
        synchronized (this)
        {
            // OPENING counts as opened, so a row still animating open is reported as opened.
            return mDelBtnState == OPENING || mDelBtnState == OPEN;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // 回收VelocityTracker
        if (mVelocityTracker != null)
        {
            // onTouchEvent obtains a new tracker if the view receives touches again after this.
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state)
    {
        super.onScrollStateChanged(state);
        // True only while the user is dragging the list, which suppresses row clicks on release.
        isDragging = state == RecyclerView.SCROLL_STATE_DRAGGING;
    }

    public interface ItemListener
    {
        /**
         * 删除
         *
         * @param position
         */
        void onItemDelClick(int position);

        void onItemDelShow();

        void onItemDelHide();

        /**
         * 列表项点击事件
         *
         * @param itemView
         * @param position
         */
        void onItemClick(View itemView, int position);
    }
}
