/*
 * Wires SelectMobileActivity's list and confirm button fields and its two click handlers onto
 * views found under the given root, and undoes all of it on unbind.
 */
package com.valvirio.vdk.module.login.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity_ViewBinding;
import com.valvirio.vdk.support.widget.listrecycler.ListRecycler;

public class SelectMobileActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
  private SelectMobileActivity target;

  private View confirmBtnView;

  private View bindMobileTvView;

  @UiThread
  public SelectMobileActivity_ViewBinding(SelectMobileActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectMobileActivity_ViewBinding(final SelectMobileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mMobileListLr = Utils.findRequiredViewAsType(source, R.id.mobile_list_lr, "field 'mMobileListLr'", ListRecycler.class);
    View view;
    // One lookup serves both the mConfirmBtn field and its click handler; the view is kept so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onConfirmBtnClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmBtnClicked();
      }
    });
    // bind_mobile_tv only gets a click handler and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.bind_mobile_tv, "method 'onBindMobileTvClicked'");
    bindMobileTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindMobileTvClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectMobileActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobileListLr = null;
    target.mConfirmBtn = null;

    // The listeners are removed so the views stop calling into the unbound activity.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    bindMobileTvView.setOnClickListener(null);
    bindMobileTvView = null;

    // The parent's bindings are released last, the reverse of the order in the constructor.
    super.unbind();
  }
}
