/*
 * Base class for an animated view shown in a pop-up window. Attaching the view to a window calls
 * the subclass's startAnimation, and detaching it calls stopAnimation. Nothing is drawn until
 * setAnimStart(true), because draw skips all drawing while the flag is false. Subclasses call
 * notifyAnimFinish to pass null to the registered finish callback.
 */
package com.valvirio.vdk.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import cn.com.valvirio.mms.R;

import com.valvirio.vdk.support.callback.SuccessCallback;

/**
 * Popuwindow中显示的动画view的基类
 *
 */

public abstract class BasePopAnimView extends View {
  /**
   * ButterKnife.bind fills this from a dimension resource in the constructor, so it is set before
   * onAttachedToWindow starts the animation.
   */
  @BindDimen(R.dimen.pop_view_anim_paint_size) protected int mStrokeWidth;
  private boolean animStarted = false;
  private SuccessCallback<Void> animFinishListener;

  public BasePopAnimView(Context context) {
    super(context);
    ButterKnife.bind(this);
  }

  public void setAnimFinishListener(SuccessCallback<Void> animFinishListener) {
    this.animFinishListener = animFinishListener;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startAnimation();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopAnimation();
  }

  public boolean isAnimStarted() {
    return animStarted;
  }

  public void setAnimStart(boolean animStarted) {
    this.animStarted = animStarted;
    // postInvalidate queues a redraw, so the flag change shows even when it is set from a thread
    // other than the UI thread.
    postInvalidate();
  }

  protected abstract void startAnimation();

  protected abstract void stopAnimation();

  /**
   * This method is final so subclasses cannot bypass the flag. While the flag is false, neither
   * the background nor onDraw runs.
   */
  @Override public final void draw(Canvas canvas) {
    if (animStarted) {
      super.draw(canvas);
    }
  }

  public void notifyAnimFinish() {
    if (animFinishListener != null) {
      animFinishListener.onSuccess(null);
    }
  }
}
