/*
 * Binds a ComplexPwdEditText: it attaches a text watcher to the source view and fills the tag
 * spacing and the min and max lengths from resources. unbind removes the watcher and drops both
 * references.
 */
package com.valvirio.vdk.support.widget.pwd;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.BasePwdEditText_ViewBinding;

public class ComplexPwdEditText_ViewBinding extends BasePwdEditText_ViewBinding {
    private ComplexPwdEditText target;
    private View source;
    private TextWatcher textWatcher;

    @UiThread
    public ComplexPwdEditText_ViewBinding(ComplexPwdEditText target) {
        // The view is its own source, so the watcher goes on the same EditText.
        this(target, target);
    }

    @UiThread
    public ComplexPwdEditText_ViewBinding(ComplexPwdEditText target, View source) {
        super(target, source.getContext());
        this.target = target;
        this.source = source;
        textWatcher = new ComplexPwdTextWatcher(this, target);
        ((TextView) source).addTextChangedListener(textWatcher);

        Resources resources = source.getContext().getResources();
        target.mTagSpace = resources.getDimensionPixelSize(R.dimen.pwd_input_tag_space);
        target.mMinLength = resources.getInteger(R.integer.num_pwd_max_length);
        target.mMaxLength = resources.getInteger(R.integer.complex_pwd_max_length);
    }

    @Override
    public void unbind() {
        // target doubles as the bound flag, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        ((TextView) source).removeTextChangedListener(textWatcher);
        textWatcher = null;

        source = null;
        super.unbind();
    }
}
