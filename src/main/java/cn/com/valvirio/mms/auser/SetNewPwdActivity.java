/*
 * Sets a new password for the number passed as the "mobile" parameter. The sure button starts
 * disabled, and two input watchers hold this activity. A tap sends resetPassword, and
 * SetNewPwdRequestCallback handles the result.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.helper.AccountApi;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_set_new_pwd)
public class SetNewPwdActivity extends BaseActivity {

    @Event(2131362059)
    private void back(View view) {
        finish();
    }

    @ViewInject(R.id.edit_enter_new_pwd)
    EditText newPwdEdit;
    @ViewInject(R.id.edit_confirm_pwd)
    EditText confirmPwdEdit;
    @ViewInject(R.id.text_set_pwd_des)
    private TextView desText;

    @ViewInject(R.id.btn_sure)
    Button sureButton;

    /**
     * Replaced in initViews by the "mobile" parameter, which is the number that resetPassword is
     * sent for.
     */
    private String mobile = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
        initViews();
    }

    private void initViews() {
        mobile = (String) getParam("mobile");
        sureButton.setEnabled(false);
        newPwdEdit.addTextChangedListener(new NewPwdInputWatcher(this));
        confirmPwdEdit.addTextChangedListener(new NewPwdConfirmWatcher(this));
    }


    @Event(R.id.btn_sure)
    private void setNewPwd(View view) {
        String newPwd = newPwdEdit.getText().toString();
        // Only the first field's text is sent. In this class, the confirm field is read only by
        // its watcher.
        AccountApi.resetPassword(mobile, newPwd, new SetNewPwdRequestCallback(this));
    }

}
