package cn.com.valvirio.mms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds MainActivity's tabs, tab bar and option-bar stub. Each tab click goes through its own
 * TabClickListener to onTabClick.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewTabSms;

  private View viewTabGroup;

  private View viewTabCircle;

  private View viewTabMe;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_tab_sms, "field 'tabSms' and method 'onTabClick'");
    target.tabSms = Utils.castView(view, R.id.text_tab_sms, "field 'tabSms'", TextView.class);
    viewTabSms = view;
    view.setOnClickListener(new TabClickListenerOne(this, target));
    view = Utils.findRequiredView(source, R.id.text_tab_group, "field 'tabGroup' and method 'onTabClick'");
    target.tabGroup = Utils.castView(view, R.id.text_tab_group, "field 'tabGroup'", TextView.class);
    viewTabGroup = view;
    view.setOnClickListener(new TabClickListenerTwo(this, target));
    view = Utils.findRequiredView(source, R.id.text_tab_circle, "field 'tabCircle' and method 'onTabClick'");
    target.tabCircle = Utils.castView(view, R.id.text_tab_circle, "field 'tabCircle'", TextView.class);
    viewTabCircle = view;
    view.setOnClickListener(new TabClickListenerThree(this, target));
    view = Utils.findRequiredView(source, R.id.text_tab_me, "field 'tabMe' and method 'onTabClick'");
    target.tabMe = Utils.castView(view, R.id.text_tab_me, "field 'tabMe'", TextView.class);
    viewTabMe = view;
    view.setOnClickListener(new TabClickListenerFour(this, target));
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'tabBar'", LinearLayout.class);
    target.optBarStub = Utils.findRequiredViewAsType(source, R.id.stub_opt_bar, "field 'optBarStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabSms = null;
    target.tabGroup = null;
    target.tabCircle = null;
    target.tabMe = null;
    target.tabBar = null;
    target.optBarStub = null;

    viewTabSms.setOnClickListener(null);
    viewTabSms = null;
    viewTabGroup.setOnClickListener(null);
    viewTabGroup = null;
    viewTabCircle.setOnClickListener(null);
    viewTabCircle = null;
    viewTabMe.setOnClickListener(null);
    viewTabMe = null;
  }
}
