// Stand-in for Umeng share's WeChat callback screen (vendor SDK, not served): WeChat never calls back here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
