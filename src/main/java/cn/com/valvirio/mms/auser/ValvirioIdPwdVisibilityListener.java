/*
 * Switches the Valvirio ID password field between plain and masked text, following the
 * show-password box that LoginModeDialogListener wires up when it inflates the ID form.
 */
package cn.com.valvirio.mms.auser;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class ValvirioIdPwdVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginModeDialogListener owner;


    ValvirioIdPwdVisibilityListener(LoginModeDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked installs the plain-text transformation and unchecked the dot-masking one.
            // Only the display changes, not the text.
            owner.activity.accountPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            owner.activity.accountPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Keep the cursor at the end after toggling visibility.
        Editable e = owner.activity.accountPwdInput.getText();
        if (e != null) {
            // The cast relies on the field's Editable also being a Spannable, which holds for
            // EditText content.
            Selection.setSelection((Spannable) e, e.length());
        }
    }
}
