/*
 * Page-change listener for CircleMessageActivity that keeps the activity reference but overrides
 * no callbacks.
 */
package cn.com.valvirio.mms.acircle;

import cn.com.valvirio.mms.interfaces.PageChangeAdapter;

class CircleMessageListener extends PageChangeAdapter {

    final CircleMessageActivity activity;

    CircleMessageListener(CircleMessageActivity activity)  {
        this.activity = activity;
    }

}
