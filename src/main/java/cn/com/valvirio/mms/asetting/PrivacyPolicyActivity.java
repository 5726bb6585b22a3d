/*
 * Shows the privacy policy page in a WebView, with a back button that closes the screen.
 */
package cn.com.valvirio.mms.asetting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_privacy_policy)
public class PrivacyPolicyActivity extends BaseActivity {
    @ViewInject(R.id.web_privacy_policy)
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is requested each time the screen is created; nothing here waits for or checks
        // the load.
        webView.loadUrl("http://www.app.example/private.html");
    }

    @Event(R.id.left_btn)
    private void back(View v) {
        finish();
    }
}
