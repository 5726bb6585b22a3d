/*
 * Enables the title bar's right button of CircleCreateActivity only while the watched text is
 * non-empty.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.interfaces.SimpleTextWatcher;

class CircleCreateTextWatcher extends SimpleTextWatcher {

    final CircleCreateActivity activity;

    CircleCreateTextWatcher(CircleCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character counts, including spaces: " " enables the button and "" disables it.
        if (s.length() > 0) {
            activity.titleBar.setRightEnable(true);
        } else {
            activity.titleBar.setRightEnable(false);
        }
    }

}
