/*
 * Shows the signed-in number, and the button opens UpdMobileActivity to change it. The screen
 * closes itself when event 500006 arrives.
 */
package cn.com.valvirio.mms.auser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.helper.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_show_replace_number)
public class UpdMobileTipActivity extends BaseActivity {

    @ViewInject(R.id.text_user_number)
    private TextView userNumberText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHandler();
    }

    @Override
    protected void onResume() {
        // The text is rebuilt on every resume, so coming back from UpdMobileActivity shows the
        // session number as it stands then.
        super.onResume();
        String mobile = String.valueOf(UserSession.getMobile());
        // A stored mobile of 0 becomes the string "0", and it is shown as an empty slot in the
        // formatted your_phone_number text.
        mobile = mobile.equals("0")?"":mobile;
        String userNumber = String.format(getString(R.string.your_phone_number), mobile);
        userNumberText.setText(userNumber);
    }

    @Event(2131361872)
    private void back(View view) {
        finish();
    }

    @Event(R.id.btn_replace_number)
    private void btnReplaceNUmber(View view) {
        toActivity(UpdMobileActivity.class);
    }

    @SwitchCase(value = 500006,info = "退出登录时,结束该页面")
    private void logout(){
        finish();
    }
}
