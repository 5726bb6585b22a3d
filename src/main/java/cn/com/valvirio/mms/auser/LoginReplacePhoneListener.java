/*
 * When the message dialog finishes, reads the phone number from the login input that matches the
 * type (2 account, 0 phone, 1 mobile) and opens LoginRepPhoneActivity with it in the
 * replace_mobile extras.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;

import cn.com.valvirio.mms.dialog.MessageDialog;

class LoginReplacePhoneListener implements MessageDialog.MessageListener {

    final LoginActivity activity;
    final int type;

    LoginReplacePhoneListener(LoginActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onFinish() {
        // Any other type leaves the number empty, and the replace-phone screen still opens with an
        // empty string.
        String mobile = "";
        if(type == 2){
            mobile = activity.accountInput.getText().toString();
        }else if(type == 0){
            mobile = activity.phoneInput.getText().toString();
        }else if(type == 1){
            mobile = activity.mobileInput.getText().toString();
        }
        Bundle extras = new Bundle();
        extras.putString("replace_mobile", mobile);
        extras.putString("type", "replace_mobile");
        activity.toActivity(LoginRepPhoneActivity.class, extras);
    }
}
