/*
 * Wires ConfirmPwdFragment to its layout. The constructor looks up both password EditTexts, stores
 * them in the fragment fields and attaches a TextWatcher to each that forwards afterTextChanged to
 * the fragment's change handler. unbind reverses this once: it clears the fragment fields and
 * removes the same watcher instances it kept, and a second call throws.
 */
package com.valvirio.vdk.module.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvirio.vdk.R;

public class ConfirmPwdFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; this is how a repeated unbind is detected.
     */
    private ConfirmPwdFragment target;

    /**
     * Each view is kept with its watcher so that unbind can remove exactly the listener added
     * here.
     */
    private View newPwdView;
    private TextWatcher newPwdWatcher;
    private View confirmPwdView;
    private TextWatcher confirmPwdWatcher;

    @UiThread
    public ConfirmPwdFragment_ViewBinding(final ConfirmPwdFragment target, View source) {
        this.target = target;

        View view;
        // ButterKnife puts the description string into the error it raises when the id is not
        // found in source.
        view = Utils.findRequiredView(source, R.id.new_pwd_et, "field 'mNewPwdEt' and method 'onNewPwdTextChange'");
        target.mNewPwdEt = Utils.castView(view, R.id.new_pwd_et, "field 'mNewPwdEt'", EditText.class);
        newPwdView = view;
        newPwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only afterTextChanged forwards; the other two callbacks do nothing, so the handler
            // sees the final text of each edit.
            @Override
            public void afterTextChanged(Editable editable) {
                target.onNewPwdTextChange(editable);
            }
        };
        ((TextView) view).addTextChangedListener(newPwdWatcher);
        view = Utils.findRequiredView(source, R.id.confirm_pwd_et, "field 'mConfirmPwdEt' and method 'onConfirmPwdTextChange'");
        target.mConfirmPwdEt = Utils.castView(view, R.id.confirm_pwd_et, "field 'mConfirmPwdEt'", EditText.class);
        confirmPwdView = view;
        confirmPwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.onConfirmPwdTextChange(editable);
            }
        };
        ((TextView) view).addTextChangedListener(confirmPwdWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmPwdFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fragment fields are cleared first; then each watcher is taken off the view it was added
        // to, and both references are dropped.
        target.mNewPwdEt = null;
        target.mConfirmPwdEt = null;

        ((TextView) newPwdView).removeTextChangedListener(newPwdWatcher);
        newPwdWatcher = null;
        newPwdView = null;
        ((TextView) confirmPwdView).removeTextChangedListener(confirmPwdWatcher);
        confirmPwdWatcher = null;
        confirmPwdView = null;
    }
}
