/*
 * Touch listener for TextInHolder's text view that clears longPressed on ACTION_DOWN and returns
 * it on ACTION_UP. After a long press, returning true consumes the release.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.MotionEvent;
import android.view.View;

class TextTouchListener implements View.OnTouchListener{
    final TextInHolder host;

    TextTouchListener(TextInHolder host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            return host.longPressed;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            host.longPressed = false;
            return false;
        }
        // Other actions, such as moves or cancels, pass through to the view.
        return false;
    }
}
