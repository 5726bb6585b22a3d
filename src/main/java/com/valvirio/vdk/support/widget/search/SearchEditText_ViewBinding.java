/*
 * Connects a SearchEditText to its children. It finds the input and cancel views by id, stores
 * them in the target's fields, and attaches a SearchTextWatcher to the input and a
 * CancelClickListener to the cancel view. It keeps both views so unbind can detach the listeners
 * and null the fields, and unbind works only once.
 */
package com.valvirio.vdk.support.widget.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class SearchEditText_ViewBinding implements Unbinder {
  private SearchEditText target;

  private View searchView;
  private TextWatcher textWatcher;

  private View cancelView;

  @UiThread
  public SearchEditText_ViewBinding(SearchEditText target) {
    this(target, target);
  }

  @UiThread
  public SearchEditText_ViewBinding(SearchEditText target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names what needed
    // the view in that error.
    view = Utils.findRequiredView(source, R.id.input_et, "field 'mSearchEt' and method 'afterTextChanged'");
    target.mSearchEt = Utils.castView(view, R.id.input_et, "field 'mSearchEt'", EditText.class);
    // Kept here because unbind clears the target's field before it removes the watcher.
    searchView = view;
    textWatcher = new SearchTextWatcher(this, target);
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'mCancelTv' and method 'onCancelClick'");
    target.mCancelTv = Utils.castView(view, R.id.cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new CancelClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchEditText target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEt = null;
    target.mCancelTv = null;

    ((TextView) searchView).removeTextChangedListener(textWatcher);
    textWatcher = null;
    searchView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
