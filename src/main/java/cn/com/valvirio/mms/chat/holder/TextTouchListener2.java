/*
 * Touch listener for the outgoing text view that uses the holder's longPressed flag. ACTION_DOWN
 * clears the flag, and ACTION_UP is consumed only after a long press, so the release does not
 * reach click handling. Every other event passes through.
 */
package cn.com.valvirio.mms.chat.holder;

import android.view.MotionEvent;
import android.view.View;

class TextTouchListener2 implements View.OnTouchListener{

    final OutTextViewHolder holder;

    TextTouchListener2(OutTextViewHolder holder){
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            if(holder.longPressed){
                return true;
            }else{
                return false;
            }
        }else if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            holder.longPressed = false;
            return false;
        }else{
            return false;
        }
    }
}
