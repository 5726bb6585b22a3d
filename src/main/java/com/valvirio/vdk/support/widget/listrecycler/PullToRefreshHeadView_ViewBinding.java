/*
 * Looks up the header's image and hint views by id in a source view, which is the header itself by
 * default, and loads both animation drawables from that view's context. unbind clears only the two
 * view references.
 */
package com.valvirio.vdk.support.widget.listrecycler;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class PullToRefreshHeadView_ViewBinding implements Unbinder {
  private PullToRefreshHeadView target;

  @UiThread
  public PullToRefreshHeadView_ViewBinding(PullToRefreshHeadView target) {
    this(target, target);
  }

  @UiThread
  public PullToRefreshHeadView_ViewBinding(PullToRefreshHeadView target, View source) {
    this.target = target;

    target.mAnimIv = Utils.findRequiredViewAsType(source, R.id.anim_iv, "field 'mAnimIv'", ImageView.class);
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'mHintTv'", TextView.class);
    Context context = source.getContext();
    // These drawables are loaded from resources on each bind; the header's onFinishInflate reads
    // the drag drawable's frame count right after binding.
    target.mDragAnim = ContextCompat.getDrawable(context, R.drawable.anim_pull_to_refresh_head_drag);
    target.mLoadAnim = ContextCompat.getDrawable(context, R.drawable.anim_pull_to_refresh_head);
  }

  @Override
  @CallSuper
  public void unbind() {
    PullToRefreshHeadView target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAnimIv = null;
    target.mHintTv = null;
  }
}
