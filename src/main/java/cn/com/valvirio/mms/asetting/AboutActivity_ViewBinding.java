/*
 * Binds AboutActivity's two TextViews and the check-version row, and attaches click listeners that
 * forward the row, the back button and the privacy-policy text to the activity's handlers. The
 * single-argument constructor uses the window's decor view as the root for every lookup. unbind()
 * may be called once: it nulls the activity fields, removes each listener and drops its view
 * references, and a second call throws.
 */
package cn.com.valvirio.mms.asetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.valvirio.mms.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(). unbind() also uses it to detect a second call.
   */
  private AboutActivity target;

  private View viewCheckNewVersion;

  private View viewBack;

  private View viewPrivacyPolicy;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Looks up views under the decor view, so every id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.text_valvirioM_version = Utils.findRequiredViewAsType(source, R.id.text_valvirioM_version, "field 'text_valvirioM_version'", TextView.class);
    target.text_new_version = Utils.findRequiredViewAsType(source, R.id.text_new_version, "field 'text_new_version'", TextView.class);
    // One lookup serves both the field and the click handler, so the same RelativeLayout instance
    // gets the listener.
    view = Utils.findRequiredView(source, R.id.relative_check_new_version, "field 'relative_check_new_version' and method 'checkVersion'");
    target.relative_check_new_version = Utils.castView(view, R.id.relative_check_new_version, "field 'relative_check_new_version'", RelativeLayout.class);
    viewCheckNewVersion = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous click
    // has finished being handled, so rapid taps start at most one check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkVersion(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_privacy_policy, "method 'privacyPolicy'");
    viewPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.privacyPolicy(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind() fail here, not on the nulled
    // view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_valvirioM_version = null;
    target.text_new_version = null;
    target.relative_check_new_version = null;

    // Removing the listeners stops the retained views from still calling back into the unbound
    // activity.
    viewCheckNewVersion.setOnClickListener(null);
    viewCheckNewVersion = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPrivacyPolicy.setOnClickListener(null);
    viewPrivacyPolicy = null;
  }
}
