/*
 * Wires FindPwdActivity's views and handlers. It stores the phone field and the confirm button in
 * the activity, attaches a text watcher to the field and click listeners to the confirm button and
 * the change-login-type link, and detaches all three in unbind. The link is looked up only for its
 * click and has no activity field.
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

public class FindPwdActivity_ViewBinding extends MarginSingleActionBarActivity_ViewBinding {
    private FindPwdActivity target;

    private View numEtView;
    private TextWatcher numTextWatcher;
    private View confirmBtnView;
    private View changeLoginTypeView;

    @UiThread
    public FindPwdActivity_ViewBinding(FindPwdActivity target) {
        // The decor view is the search root, so the content view must be set before this
        // constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindPwdActivity_ViewBinding(FindPwdActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.num_et, "field 'mNumEt' and method 'onPhoneTextChange'");
        target.mNumEt = Utils.castView(view, R.id.num_et, "field 'mNumEt'", EditText.class);
        numEtView = view;
        // The watcher is stored so that unbind can remove the same instance.
        numTextWatcher = new PhoneTextWatcher(this, target);
        ((TextView) view).addTextChangedListener(numTextWatcher);
        view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onConfirmBtnClicked'");
        target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", Button.class);
        confirmBtnView = view;
        view.setOnClickListener(new ConfirmClickListener(this, target));
        // The view is required even though no field receives it, so a layout without this id fails
        // to bind.
        view = Utils.findRequiredView(source, R.id.change_login_type_tv, "method 'onChangeLoginTypeClicked'");
        changeLoginTypeView = view;
        view.setOnClickListener(new FindPwdChangeLoginTypeListener(this, target));
    }

    @Override
    public void unbind() {
        FindPwdActivity target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNumEt = null;
        target.mConfirmBtn = null;

        ((TextView) numEtView).removeTextChangedListener(numTextWatcher);
        numTextWatcher = null;
        numEtView = null;
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
        changeLoginTypeView.setOnClickListener(null);
        changeLoginTypeView = null;

        // The parent's bindings are released after this class's own.
        super.unbind();
    }
}
