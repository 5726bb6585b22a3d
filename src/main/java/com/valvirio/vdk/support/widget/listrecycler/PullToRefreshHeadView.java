/*
 * Pull-to-refresh header for a SmartRefresh layout that plays frame animations. While the user
 * drags, it shows the hint for the current state and picks a frame of the drag animation from the
 * pull percentage. On release it starts the loading animation, and on finish it stops it and shows
 * a fixed image. onStateChanged stores the latest state for onMoving to read, so frames advance
 * only after the layout has reported a pull or release state.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.valvirio.vdk.R;
import com.valvirio.vdk.R2;
import com.valvirio.vdk.support.callback.FiveArgCallback;

@SuppressWarnings("unused")
public class PullToRefreshHeadView extends LinearLayout implements RefreshHeader {

    /**
     * Handle returned by ButterKnife.bind; nothing in this class calls unbind on it.
     */
    protected Unbinder unbinder;

    @BindDrawable(R2.drawable.anim_pull_to_refresh_head_drag)
    Drawable mDragAnim;

    @BindDrawable(R2.drawable.anim_pull_to_refresh_head)
    Drawable mLoadAnim;

    @BindView(R2.id.anim_iv)
    ImageView mAnimIv;

    @BindView(R2.id.hint_tv)
    TextView mHintTv;

    /**
     * 最大帧索引
     */
    private int maxFrameIndex;

    private FiveArgCallback<Boolean, Float, Integer, Integer, Integer> movingListener;
    /**
     * Null until the first onStateChanged call; onMoving ignores movement while it is null.
     */
    private RefreshState refreshState;

    public PullToRefreshHeadView(Context context) {
        super(context);
    }

    public PullToRefreshHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PullToRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this);
        // Both drawables must be AnimationDrawables or the casts in the getters throw. With 11
        // drag frames, maxFrameIndex is 10.
        maxFrameIndex = getDragAnim().getNumberOfFrames() - 1;
    }

    public void setMovingListener(FiveArgCallback<Boolean, Float, Integer, Integer, Integer> movingListener) {
        this.movingListener = movingListener;
    }

    private AnimationDrawable getDragAnim() {
        return (AnimationDrawable) mDragAnim;
    }

    private AnimationDrawable getLoadAnim() {
        return (AnimationDrawable) mLoadAnim;
    }

    @NonNull
    public View getView() {
        return this;
    }

    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    //<editor-fold desc="皮肤设置">

    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    //</editor-fold>

    //<editor-fold desc="核心方法">

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (refreshState == null) {
            return;
        }
        switch (refreshState) {
            case PullDownToRefresh:
                mHintTv.setText(R.string.srl_header_pulling);
                break;
            case ReleaseToRefresh:
                mHintTv.setText(R.string.srl_header_release);
                break;
            // Any other state, such as Refreshing, leaves the hint and frame unchanged and skips
            // the listener.
            default:
                return;
        }
        if (percent < 0.5) {
            return;
        }
        // The first half of the pull only updates the hint. The second half is stretched to 0..1
        // and capped, so 0.75 becomes 0.5 and 1.3 becomes 1.
        percent = percent - 0.5f;
        percent = percent * 2f;
        if (percent > 1f) {
            percent = 1f;
        }
        // With maxFrameIndex 10, a remapped 0.5 selects frame 5 and 0.95 selects frame 9, because
        // the cast truncates; the last frame is reached only at exactly 1.
        int frameIndex = (int) (maxFrameIndex * percent);
        Drawable drawable = getDragAnim().getFrame(frameIndex);
        mAnimIv.setBackground(drawable);
        if (movingListener != null) {
            // The listener gets the remapped percent, not the raw value, and is called only when a
            // frame was shown.
            movingListener.invoke(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        getLoadAnim().stop();
        mAnimIv.setBackgroundResource(R.mipmap.anim_pull_to_refresh_head_25);
        mHintTv.setText(R.string.srl_header_finish);
        // The returned 200 is the delay in milliseconds the SmartRefresh layout waits before
        // closing the header.
        return 200;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        refreshState = newState;
    }

    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mHintTv.setText(R.string.srl_header_loading);
        AnimationDrawable loadAnim = getLoadAnim();
        mAnimIv.setBackground(loadAnim);
        loadAnim.start();
    }
    //</editor-fold>
}
