/*
 * Fixed-length numeric password field that draws one marker per slot in place of its text and
 * reports the entered value once every slot is filled. ButterKnife binding fills mMaxLength and
 * mNotifyDelayed and routes text changes to afterTextChanged, which schedules a delayed
 * PwdCheckTask. setupViews derives the cell layout that drawCipherText uses.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;

import butterknife.BindInt;
import butterknife.OnTextChanged;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.thread.WeakRunnable;
import com.valvirio.vdk.base.widget.BasePwdEditText;

import java.lang.ref.WeakReference;

public class NumPwdEditText extends BasePwdEditText {
  @BindInt(R.integer.num_pwd_max_length)int mMaxLength;
  @BindInt(R.integer.pwd_input_finish_notify_delayed)int mNotifyDelayed;
  Drawable tagNormal, tagSelected;
  private int offsetX, offsetY, cellWidth;
  /**
   * A single reusable task, so removeCallbacks can cancel a pending report whenever the text
   * changes again.
   */
  private PwdCheckTask checkTask = new PwdCheckTask(this);
  private static final class PwdCheckTask extends WeakRunnable<NumPwdEditText>{
    private String password;

    public PwdCheckTask(NumPwdEditText reference) {
      super(reference);
    }

    public void setPassword(String password) {
      this.password = password;
    }

    @Override
    public void runWithReference(WeakReference<NumPwdEditText> reference) {
      reference.get().notifyPasswordComplete(password);
    }
  }

  public NumPwdEditText(Context context) {
    super(context);
  }

  public NumPwdEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NumPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initResources(Context context, Resources resources, Resources.Theme theme) {
    tagNormal = resources.getDrawable(R.mipmap.input_pwd_edit_tag_normal, theme);
    tagSelected = resources.getDrawable(R.mipmap.input_pwd_edit_tag_select, theme);
    // Both markers get the same bounds once here, so drawing them only needs canvas translation.
    tagNormal.setBounds(0,0, mTagWidth, mTagHeight);
    tagSelected.setBounds(0,0,mTagWidth,mTagHeight);
  }

  @Override
  protected void setupViews() {
    // Posted so the sizes are read later instead of during setup, when width and height may still
    // be zero. For example, width 600 with six slots gives cellWidth 100, and a 40-wide marker
    // gets offsetX 30.
    post(() -> {
      offsetY = (getHeight() - mTagHeight) / 2;
      cellWidth = getWidth() / mMaxLength;
      offsetX = (cellWidth - mTagWidth) / 2;
      invalidate();
    });
  }

  @Override
  protected void drawCipherText(Canvas canvas) {
    int length = getText().length();
    canvas.save();
    // Adding the scroll offsets cancels the view's own scroll translation, which keeps the markers
    // fixed.
    canvas.translate(offsetX + getScrollX(), offsetY + getScrollY());
    // Every slot is drawn, filled for the typed ones: with 2 of 6 typed, it draws 2 selected
    // markers and then 4 normal ones.
    for (int i = 0; i < mMaxLength; i++) {
      if (i < length) {
        tagSelected.draw(canvas);
      } else {
        tagNormal.draw(canvas);
      }
      canvas.translate(cellWidth, 0);
    }
    canvas.restore();
  }

  @OnTextChanged
  public void afterTextChanged(Editable s) {
    // Cancelling first means that deleting a digit within the delay stops a stale password from
    // being reported.
    removeCallbacks(checkTask);
    // Reports only at exactly mMaxLength characters, and only if a listener is set at this moment.
    if (s.length() == mMaxLength && inputFinishListener != null) {
      String password = s.toString();
      checkTask.setPassword(password);
      postDelayed(checkTask, mNotifyDelayed);
    }
  }

  private void notifyPasswordComplete(String password) {
    inputFinishListener.onSuccess(password);
  }
}
