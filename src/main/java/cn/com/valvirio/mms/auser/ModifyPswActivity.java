/*
 * Changes the signed-in user's password. next() checks the old and new entries in a fixed order
 * and writes the first failing rule's message into desText. Only when every check passes does it
 * send changePassword with the session's app token and mobile, and ModifyPswRequestCallback
 * handles the reply.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.helper.AccountApi;
import cn.com.valvirio.mms.helper.UserSession;
import cn.com.valvirio.mms.utils.PhoneUtils;
import cn.com.valvirio.mms.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_modify_psw)
public class ModifyPswActivity extends BaseActivity {

    @ViewInject(R.id.edit_old_psw)
    private EditText oldPswEdit;
    @ViewInject(R.id.edit_new_psw)
    EditText newPswEdit;
    @ViewInject(R.id.check_look_psw)
    private CheckBox lookPswCheck;
    @ViewInject(R.id.text_modify_psw_des)
    private TextView desText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        lookPswCheck.setOnCheckedChangeListener(new PasswordVisibilityToggleListener(this));
    }

    @Event(2131361872)
    private void back(View view) {
        finish();
    }

    @Event(2131361880)
    private void next(View view) {
        String oldPsw = oldPswEdit.getText().toString();
        String newPsw = newPswEdit.getText().toString();
        // Checks run in this order. With old "a1" and new "a1", the same-password message appears
        // before any format rule is tried. An empty old entry is reported even when the new one is
        // also empty.
        if (StringUtils.isEmpty(oldPsw)) {
            desText.setText(getString(R.string.old_pwd_cant_null));
            return;
        }

        if (StringUtils.isEmpty(newPsw)) {
            desText.setText(getString(R.string.new_pwd_cant_null));
            return;
        }
        if (oldPsw.equals(newPsw)) {
            desText.setText(getString(R.string.new_cant_equals_old));
            return;
        }

        if (!PhoneUtils.isValidPassword(newPsw)) {
            desText.setText(getResources().getString(R.string.password_desc));
            return;
        }
        // This point is reached only after every check above has passed. The result is handled by
        // the callback, not in this method.
        AccountApi.changePassword(UserSession.getAppToken(), String.valueOf(UserSession.getMobile()), oldPsw, newPsw, new ModifyPswRequestCallback(this));
    }

    @Event(2131361906)
    private void lookPsw(View view) {

    }

}
