/*
 * Applies the welcome screen's login check after a fixed 1500 ms delay through the task manager.
 * An unavailable or failed check reveals the login button, while a signed-in user is sent to
 * TalkieMainActivity and the welcome screen is closed.
 */
package cn.com.valvirio.mms.atalkie;

import android.content.Intent;
import android.view.View;

import cn.com.valvirio.mms.database.dto.UserDto;
import cn.com.valvirio.mms.helper.LoginChecker;

import org.xutils.x;

class WelcomeLoginListener implements LoginChecker.LoginCheckListener {
    final TalkieWelcomeActivity activity;

    WelcomeLoginListener(TalkieWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnavailable() {
        x.task().postDelayed(()->activity.loginText.setVisibility(View.VISIBLE), 1500L);
    }

    @Override
    public void onFailed() {
        x.task().postDelayed(()->activity.loginText.setVisibility(View.VISIBLE), 1500L);
    }

    @Override
    public void onLoggedIn(UserDto loginUser) {
        x.task().postDelayed(()->{
            Intent intent = new Intent(activity, TalkieMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }, 1500L);
    }
}
