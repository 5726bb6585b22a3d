/*
 * Search box layout holding an input field and a cancel view, bound by ButterKnife after
 * inflation. Each text change shows the cancel view only while there is text and passes the full
 * text to an optional listener. Tapping cancel empties the field, which runs that same path with
 * empty text.
 */
package com.valvirio.vdk.support.widget.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.callback.SuccessCallback;

/**
 * Search input whose cancel button clears the text.
 */
@SuppressLint("AppCompatCustomView")
public class SearchEditText extends LinearLayout {
  @BindView(R.id.input_et) EditText mSearchEt;
  @BindView(R.id.cancel_tv)TextView mCancelTv;
  private SuccessCallback<String> listener;

  public SearchEditText(Context context) {
    super(context);
  }

  public SearchEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Binding needs the inflated children, since both views are found by id among them; before
    // this call the fields are null.
    ButterKnife.bind(this);
  }

  @OnTextChanged(R.id.input_et)
  public void afterTextChanged(Editable s) {
    mCancelTv.setVisibility(s.length() > 0 ? VISIBLE : GONE);
    if (listener != null) {
      // Sent on every change, deletions included, so clearing "abc" reports an empty string.
      listener.onSuccess(s.toString());
    }
  }

  @OnClick(R.id.cancel_tv)
  public void onCancelClick() {
    // setText(null) leaves empty text and fires the bound text watcher, which hides this cancel
    // view.
    mSearchEt.setText(null);
  }

  public EditText getSearchEt() {
    return mSearchEt;
  }

  public TextView getCancelTv() {
    return mCancelTv;
  }

  public String getSearchText() {
    return mSearchEt.getText().toString();
  }

  /**
   * 监听输入变化事件，包括所有按键
   *
   * @param listener 监听回调
   */
  public void setOnTextChangeListener(SuccessCallback<String> listener) {
    // Only one listener is kept; a new one replaces it, and null stops notifications.
    this.listener = listener;
  }
}
