/*
 * Base class for a password EditText that draws either masked (cipher) or plain text, and that
 * holds a callback for finished input. After inflation, onFinishInflate clears the background,
 * binds the tag dimensions, and then calls initResources and setupViews in that order. Because
 * onFinishInflate is final, subclasses hook in only through those two methods. onDraw chooses
 * between drawCipherText and normal EditText drawing by cipherTextMode, which starts as true.
 */
package com.valvirio.vdk.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.valvirio.vdk.R;
import com.valvirio.vdk.support.callback.SuccessCallback;

/**
 * 密文编辑框的基类，保存文本输入完成回调，统一处理文本draw的流程
 *
 */
@SuppressLint("AppCompatCustomView")
public abstract class BasePwdEditText extends EditText {
  /**
   * Nothing in this class calls this callback, so subclasses decide when to deliver the finished
   * text.
   */
  protected SuccessCallback<String> inputFinishListener;
  private boolean cipherTextMode = true;

  @BindDimen(R.dimen.pwd_input_tag_width) protected int mTagWidth;
  @BindDimen(R.dimen.pwd_input_tag_height) protected int mTagHeight;

  public BasePwdEditText(Context context) {
    super(context);
  }

  public BasePwdEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BasePwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BasePwdEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public boolean isCipherTextMode() {
    return cipherTextMode;
  }

  public void setCipherTextMode(boolean cipherTextMode) {
    this.cipherTextMode = cipherTextMode;
    // The cursor is hidden in cipher mode and shown in plain mode. postInvalidate then redraws in
    // the new mode.
    this.setCursorVisible(!cipherTextMode);
    this.postInvalidate();
  }

  public void setInputFinishListener(SuccessCallback<String> inputFinishListener) {
    this.inputFinishListener = inputFinishListener;
  }

  @Override protected final void onFinishInflate() {
    super.onFinishInflate();
    this.setBackground(null);
    // Binding happens only here, and onFinishInflate runs only for views inflated from layout XML.
    // A view built in code through a constructor therefore keeps mTagWidth and mTagHeight at 0.
    ButterKnife.bind(this);
    Context context = this.getContext();
    initResources(context, context.getResources(), context.getTheme());
    setupViews();
  }

  @Override protected void onDraw(Canvas canvas) {
    if (cipherTextMode) {
      drawCipherText(canvas);
    } else {
      drawPlainText(canvas);
    }
  }

  /**
   * 绘制密文
   */
  protected abstract void drawCipherText(Canvas canvas);

  /**
   * 绘制明文
   */
  @SuppressLint("WrongCall")
  protected void drawPlainText(Canvas canvas) {
    // Plain mode uses EditText's own drawing, which includes the cursor made visible by
    // setCipherTextMode(false).
    super.onDraw(canvas);
  }

  /**
   * 初始化资源
   *
   * @param context
   *     Context
   * @param res
   *     {@link Resources}
   * @param theme
   *     {@link android.content.res.Resources.Theme}
   */
  protected abstract void initResources(Context context, Resources res, Resources.Theme theme);

  /**
   * 初始化资源后调用，由子类完成设置
   */
  protected abstract void setupViews();
}
