/*
 * Wires ChangePwdActivity's views and handlers. Five views are stored into activity fields: three
 * password inputs, the submit button and the forgot-password link. Text watchers go on the three
 * inputs and click listeners on five views, namely the submit button, the link and the three
 * visibility icons. The icons are looked up only for their clicks and have no activity field.
 * Every view, and every watcher that was attached, is kept so that unbind can remove exactly
 * those; unbind can succeed only once.
 */
package com.valvirio.vdk.module.login.activity;

import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity_ViewBinding;
import com.valvirio.vdk.support.widget.pwd.IllegalCharacterFilterEdit;

public class ChangePwdActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
    private ChangePwdActivity target;

    private View oldPwdEtView;
    private TextWatcher oldPwdTextWatcher;
    private View newPwdEtView;
    private TextWatcher newPwdTextWatcher;
    private View confirmPwdEtView;
    private TextWatcher confirmPwdTextWatcher;
    private View changePwdBtnView;
    private View forgetPwdTvView;
    private View oldWatchIconView;
    private View newWatchIconView;
    private View confirmWatchIconView;

    @UiThread
    public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
        // The decor view is the search root, so the content view must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing id fails here with an error naming the field and handler in this description.
        view = Utils.findRequiredView(source, R.id.old_pwd_et, "field 'mOldPwdEt' and method 'onOldPwdTextChange'");
        target.mOldPwdEt = Utils.castView(view, R.id.old_pwd_et, "field 'mOldPwdEt'", IllegalCharacterFilterEdit.class);
        oldPwdEtView = view;
        // Each watcher is stored so that unbind can remove the same instance.
        oldPwdTextWatcher = new ChangePwdOldPwdWatcher(this, target);
        ((TextView) view).addTextChangedListener(oldPwdTextWatcher);
        view = Utils.findRequiredView(source, R.id.new_pwd_et, "field 'mNewPwdEt' and method 'onNewPwdTextChange'");
        target.mNewPwdEt = Utils.castView(view, R.id.new_pwd_et, "field 'mNewPwdEt'", IllegalCharacterFilterEdit.class);
        newPwdEtView = view;
        newPwdTextWatcher = new ChangePwdNewPwdWatcher(this, target);
        ((TextView) view).addTextChangedListener(newPwdTextWatcher);
        view = Utils.findRequiredView(source, R.id.confirm_pwd_et, "field 'mConfirmPwdEt' and method 'onConfirmPwdTextChange'");
        target.mConfirmPwdEt = Utils.castView(view, R.id.confirm_pwd_et, "field 'mConfirmPwdEt'", IllegalCharacterFilterEdit.class);
        confirmPwdEtView = view;
        confirmPwdTextWatcher = new ChangePwdConfirmPwdWatcher(this, target);
        ((TextView) view).addTextChangedListener(confirmPwdTextWatcher);
        view = Utils.findRequiredView(source, R.id.change_pwd_btn, "field 'mChangePwdBtn' and method 'onChangePwdBtnClicked'");
        target.mChangePwdBtn = Utils.castView(view, R.id.change_pwd_btn, "field 'mChangePwdBtn'", Button.class);
        changePwdBtnView = view;
        // The submit listener forwards to onChangePwdBtnClicked, where the password checks run.
        view.setOnClickListener(new ChangePwdBtnListener(this, target));
        view = Utils.findRequiredView(source, R.id.forget_or_not_set_pwd_tv, "field 'mForgetOrNotSetPwdTv' and method 'onForgetOrNotSetPwdTvClicked'");
        target.mForgetOrNotSetPwdTv = Utils.castView(view, R.id.forget_or_not_set_pwd_tv, "field 'mForgetOrNotSetPwdTv'", TextView.class);
        forgetPwdTvView = view;
        view.setOnClickListener(new ChangePwdForgetListener(this, target));
        // The icons must exist in the layout even though no field receives them. Their handlers
        // take a CheckBox parameter.
        view = Utils.findRequiredView(source, R.id.old_pwd_watch_icon, "method 'onOldPwdWatchIconClicked'");
        oldWatchIconView = view;
        // Like the other two icons, the old-password icon gets a listener built with this binding
        // and the activity.
        view.setOnClickListener(new ChangePwdWatchIconListener(this, target));
        view = Utils.findRequiredView(source, R.id.new_pwd_watch_icon, "method 'onNewPwdWatchIconClicked'");
        newWatchIconView = view;
        view.setOnClickListener(new NewPwdWatchClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.confirm_pwd_watch_icon, "method 'onConfirmPwdWatchIconClicked'");
        confirmWatchIconView = view;
        view.setOnClickListener(new ConfirmPwdWatchClickListener(this, target));
    }

    @Override
    public void unbind() {
        ChangePwdActivity target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All five view fields of the activity are set to null, so it does not keep views after
        // unbinding.
        target.mOldPwdEt = null;
        target.mNewPwdEt = null;
        target.mConfirmPwdEt = null;
        target.mChangePwdBtn = null;
        target.mForgetOrNotSetPwdTv = null;

        ((TextView) oldPwdEtView).removeTextChangedListener(oldPwdTextWatcher);
        oldPwdTextWatcher = null;
        oldPwdEtView = null;
        ((TextView) newPwdEtView).removeTextChangedListener(newPwdTextWatcher);
        newPwdTextWatcher = null;
        newPwdEtView = null;
        ((TextView) confirmPwdEtView).removeTextChangedListener(confirmPwdTextWatcher);
        confirmPwdTextWatcher = null;
        confirmPwdEtView = null;
        // Click listeners are removed from all five clickable views, including the three icons
        // that have no activity field.
        changePwdBtnView.setOnClickListener(null);
        changePwdBtnView = null;
        forgetPwdTvView.setOnClickListener(null);
        forgetPwdTvView = null;
        oldWatchIconView.setOnClickListener(null);
        oldWatchIconView = null;
        newWatchIconView.setOnClickListener(null);
        newWatchIconView = null;
        confirmWatchIconView.setOnClickListener(null);
        confirmWatchIconView = null;

        // The parent's bindings are released after this class's own, the reverse of construction.
        super.unbind();
    }
}
