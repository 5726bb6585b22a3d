/*
 * Connects SetupPersonInfoActivity's picture view, name field and finish button to their fields
 * and handlers. The constructor adds click listeners and a text watcher, and unbind removes each
 * of them and clears the fields.
 */
package com.valvirio.vdk.module.login.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity_ViewBinding;
import com.valvirio.vdk.support.widget.image.RoundImageView;

public class SetupPersonInfoActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
  private SetupPersonInfoActivity target;

  private View headIvView;

  /**
   * The name field and its watcher are kept together so unbind can remove exactly this watcher
   * instance.
   */
  private View userNameEtView;

  private TextWatcher userNameEtTextWatcher;

  private View finishBtnView;

  @UiThread
  public SetupPersonInfoActivity_ViewBinding(SetupPersonInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupPersonInfoActivity_ViewBinding(final SetupPersonInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both the field and the handler, and appears in the exception thrown if
    // head_iv is absent.
    view = Utils.findRequiredView(source, R.id.head_iv, "field 'mHeadIv' and method 'onHeadIvClicked'");
    target.mHeadIv = Utils.castView(view, R.id.head_iv, "field 'mHeadIv'", RoundImageView.class);
    headIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadIvClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name_et, "field 'mUserNameEt' and method 'onConfirmPwdChange'");
    target.mUserNameEt = Utils.castView(view, R.id.user_name_et, "field 'mUserNameEt'", EditText.class);
    userNameEtView = view;
    // Only onTextChanged is forwarded, so onConfirmPwdChange sees the field's text on every
    // change; the other two callbacks are empty.
    userNameEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam turns the CharSequence into the Editable the handler expects, and throws if it
        // is not one.
        target.onConfirmPwdChange(Utils.castParam(p0, "onTextChanged", 0, "onConfirmPwdChange", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s,
          int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(userNameEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.finish_btn, "field 'mFinishBtn' and method 'onFinishBtnClicked'");
    target.mFinishBtn = Utils.castView(view, R.id.finish_btn, "field 'mFinishBtn'", Button.class);
    finishBtnView = view;
    // The debounced listener calls onFinishBtnClicked, which shows a popup and submits the form.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SetupPersonInfoActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are nulled first, then every listener and watcher added in the
    // constructor is detached through the saved views.
    target.mHeadIv = null;
    target.mUserNameEt = null;
    target.mFinishBtn = null;

    headIvView.setOnClickListener(null);
    headIvView = null;
    ((TextView) userNameEtView).removeTextChangedListener(userNameEtTextWatcher);
    userNameEtTextWatcher = null;
    userNameEtView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;

    // The parent binding is released after this class's own views.
    super.unbind();
  }
}
