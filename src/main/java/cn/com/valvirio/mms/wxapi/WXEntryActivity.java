/*
 * Adds nothing to the social library's WXCallbackActivity and inherits all its behaviour.
 */
package cn.com.valvirio.mms.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
