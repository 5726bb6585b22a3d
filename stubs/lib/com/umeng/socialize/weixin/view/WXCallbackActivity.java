// Stand-in for Umeng share's WeChat callback screen (vendor SDK, not served): no WeChat answers
// here, so the screen takes the intent it is started with and closes, as the SDK's screen does
// once it has passed WeChat's answer on.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
