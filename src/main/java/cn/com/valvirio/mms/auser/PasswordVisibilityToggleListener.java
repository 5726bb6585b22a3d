/*
 * Switches the modify-password screen's new-password field between plain text and masked text as
 * the checkbox changes, then puts the cursor after the last character.
 */
package cn.com.valvirio.mms.auser;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ModifyPswActivity activity;

    PasswordVisibilityToggleListener(ModifyPswActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows plain text and unchecked masks it; the method is picked from the checkbox
        // state alone, so this listener keeps no state of its own.
        if(isChecked){
            //显示密码
            activity.newPswEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            //隐藏密码
            activity.newPswEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //光标放到文字最后
        activity.newPswEdit.setSelection(activity.newPswEdit.getText().toString().length());
    }
}
