/*
 * Binding class for BasePopAnimView, used by ButterKnife.bind. Every constructor ends by reading
 * the stroke width dimension, in pixels, into the target's mStrokeWidth.
 */
package com.valvirio.vdk.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.valvirio.vdk.R;

public class BasePopAnimView_ViewBinding implements Unbinder {
  @UiThread
  public BasePopAnimView_ViewBinding(BasePopAnimView target) {
    this(target, target.getContext());
  }

  @Deprecated
  @UiThread
  public BasePopAnimView_ViewBinding(BasePopAnimView target, View source) {
    // The View is used only for its Context, so the resource is resolved from the source and not
    // from the target.
    this(target, source.getContext());
  }

  @UiThread
  public BasePopAnimView_ViewBinding(BasePopAnimView target, Context context) {
    Resources res = context.getResources();
    target.mStrokeWidth = res.getDimensionPixelSize(R.dimen.pop_view_anim_paint_size);
  }

  /**
   * Only a resource value was copied in, so there is nothing to release.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
