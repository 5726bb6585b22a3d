/*
 * Wires BindMobileActivity's views and handlers. It finds each required view in the source tree
 * and casts it into the activity field, then attaches text watchers to the account and code fields
 * and click listeners to the send and bind buttons; each one forwards to the matching activity
 * method. The views and watchers are kept in fields so that unbind can detach exactly what was
 * attached and clear the activity's references. unbind can run successfully only once per
 * instance.
 */
package com.valvirio.vdk.module.login.activity;

import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valvirio.vdk.R;
import com.valvirio.vdk.module.login.base.MarginSingleActionBarActivity_ViewBinding;

public class BindMobileActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
    private BindMobileActivity target;

    private View accountEtView;
    private TextWatcher accountTextWatcher;
    private View validCodeEtView;
    private TextWatcher validCodeTextWatcher;
    private View sendValidCodeBtnView;
    private View bindBtnView;

    @UiThread
    public BindMobileActivity_ViewBinding(BindMobileActivity target) {
        // The window's decor view is the search root, so the activity's content view must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails, with an error naming this description, when the layout lacks the
        // id.
        view = Utils.findRequiredView(source, R.id.account_et, "field 'mAccountEt' and method 'onAccountTextChange'");
        target.mAccountEt = Utils.castView(view, R.id.account_et, "field 'mAccountEt'", EditText.class);
        accountEtView = view;
        // The watcher is kept in a field so that the same instance can be removed in unbind.
        accountTextWatcher = new BindMobileAccountWatcher(this, target);
        ((TextView) view).addTextChangedListener(accountTextWatcher);
        view = Utils.findRequiredView(source, R.id.valid_code_et, "field 'mValidCodeEt' and method 'onValidCodeTextChange'");
        target.mValidCodeEt = Utils.castView(view, R.id.valid_code_et, "field 'mValidCodeEt'", EditText.class);
        validCodeEtView = view;
        validCodeTextWatcher = new BindMobileValidCodeWatcher(this, target);
        ((TextView) view).addTextChangedListener(validCodeTextWatcher);
        view = Utils.findRequiredView(source, R.id.send_valid_code_btn, "field 'mSendValidCodeBtn' and method 'onSendClicked'");
        target.mSendValidCodeBtn = Utils.castView(view, R.id.send_valid_code_btn, "field 'mSendValidCodeBtn'", Button.class);
        sendValidCodeBtnView = view;
        // Listeners are built with both this binding and the activity, which lets a click reach
        // onSendClicked.
        view.setOnClickListener(new BindMobileSendListener(this, target));
        view = Utils.findRequiredView(source, R.id.bind_btn, "field 'mBindBtn' and method 'onBindBtnClicked'");
        target.mBindBtn = Utils.castView(view, R.id.bind_btn, "field 'mBindBtn'", Button.class);
        bindBtnView = view;
        view.setOnClickListener(new BindMobileBindListener(this, target));
    }

    @Override
    public void unbind() {
        BindMobileActivity target = this.target;
        // A second call throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are set back to null, so it does not keep views after
        // unbinding.
        target.mAccountEt = null;
        target.mValidCodeEt = null;
        target.mSendValidCodeBtn = null;
        target.mBindBtn = null;

        ((TextView) accountEtView).removeTextChangedListener(accountTextWatcher);
        accountTextWatcher = null;
        accountEtView = null;
        ((TextView) validCodeEtView).removeTextChangedListener(validCodeTextWatcher);
        validCodeTextWatcher = null;
        validCodeEtView = null;
        // Removing the click listeners drops objects that were built with the activity.
        sendValidCodeBtnView.setOnClickListener(null);
        sendValidCodeBtnView = null;
        bindBtnView.setOnClickListener(null);
        bindBtnView = null;

        // The parent's bindings are released last, the reverse of the constructor, which binds
        // them first.
        super.unbind();
    }
}
