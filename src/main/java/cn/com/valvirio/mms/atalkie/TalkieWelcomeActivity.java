/*
 * Welcome screen that decides, each time it resumes, whether to send a signed-in user on to
 * TalkieMainActivity or to show the login button. WelcomeLoginListener reports the result of the
 * login check. The login button starts login for a result under code 9006, and a successful login
 * also opens the main screen and closes this one.
 */
package cn.com.valvirio.mms.atalkie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseTalkieActivity;
import cn.com.valvirio.mms.core.SwitchCase;
import cn.com.valvirio.mms.helper.LoginChecker;
import cn.com.valvirio.mms.utils.MmsUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_talkie_welcome)
public class TalkieWelcomeActivity extends BaseTalkieActivity {

    @ViewInject(R.id.text_login)
    TextView loginText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These window calls come before super.onCreate because requestWindowFeature has to run
        // before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // 背景图沉浸式
        window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //底部导航栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //状态栏和导航栏透明
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
        registerHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume, not only on create, re-evaluates login after the user returns
        // from another screen.
        LoginChecker.checkLogin(new WelcomeLoginListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled login, leave the welcome screen as it
        // is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 9006){
            Intent intent = new Intent(this, TalkieMainActivity.class);
            // CLEAR_TOP finishes activities above an existing main screen instead of stacking a
            // second one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Event(R.id.text_login)
    private void onClickLogin(View view){
        MmsUtils.startLoginForResult(this, 9006);
    }

    @SwitchCase(info = "账号登录", value = 900001)
    private void hideLogin() {
        loginText.setVisibility(View.GONE);
    }

    public static void start(Context context){
        context.startActivity(createIntent(context));
    }

    /**
     * NEW_TASK lets a non-activity context, such as a service, start this screen. CLEAR_TOP brings
     * an existing welcome screen to the top by finishing the activities above it.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TalkieWelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
