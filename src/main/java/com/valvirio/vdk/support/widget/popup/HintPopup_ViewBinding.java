package com.valvirio.vdk.support.widget.popup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

/**
 * Both views are wired to onViewClicked. The popup decides which clicks count.
 */
public class HintPopup_ViewBinding implements Unbinder {
  private HintPopup target;

  private View messageView;

  private View okView;

  @UiThread
  public HintPopup_ViewBinding(final HintPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.message_tv, "field 'mMessageTv' and method 'onViewClicked'");
    target.mMessageTv = Utils.castView(view, R.id.message_tv, "field 'mMessageTv'", TextView.class);
    messageView = view;
    view.setOnClickListener(new HintPopupClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.pop_ok_tv, "field 'mOkTv' and method 'onViewClicked'");
    target.mOkTv = Utils.castView(view, R.id.pop_ok_tv, "field 'mOkTv'", TextView.class);
    okView = view;
    view.setOnClickListener(new HintPopupClickListener2(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    HintPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageTv = null;
    target.mOkTv = null;

    messageView.setOnClickListener(null);
    messageView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}
