/*
 * Binding class for BasePwdEditText, used by ButterKnife.bind. Every constructor resolves both
 * password tag dimensions, in pixels, from the context's resources into mTagWidth and mTagHeight.
 */
package com.valvirio.vdk.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.valvirio.vdk.R;

public class BasePwdEditText_ViewBinding implements Unbinder {
  @UiThread
  public BasePwdEditText_ViewBinding(BasePwdEditText target) {
    this(target, target.getContext());
  }

  @Deprecated
  @UiThread
  public BasePwdEditText_ViewBinding(BasePwdEditText target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public BasePwdEditText_ViewBinding(BasePwdEditText target, Context context) {
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels, and any nonzero size comes out
    // as at least 1 pixel.
    target.mTagWidth = res.getDimensionPixelSize(R.dimen.pwd_input_tag_width);
    target.mTagHeight = res.getDimensionPixelSize(R.dimen.pwd_input_tag_height);
  }

  /**
   * Only dimension values were copied in, and no views or listeners were bound, so unbinding has
   * nothing to clear.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
