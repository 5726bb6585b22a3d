package com.valvirio.vdk.support.widget.popup;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;

/**
 * Binds the InputPopup views, then the second input with its own click handler.
 */
public class DoubleInputPopup_ViewBinding extends InputPopup_ViewBinding {
  private DoubleInputPopup target;

  private View input2View;

  @UiThread
  public DoubleInputPopup_ViewBinding(final DoubleInputPopup target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.input2_et, "field 'mInput2Et' and method 'onInput2Clicked'");
    target.mInput2Et = Utils.castView(view, R.id.input2_et, "field 'mInput2Et'", EditText.class);
    input2View = view;
    view.setOnClickListener(new DoubleInputSecondClickListener(this, target));
  }

  @Override
  public void unbind() {
    DoubleInputPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInput2Et = null;

    input2View.setOnClickListener(null);
    input2View = null;

    super.unbind();
  }
}
