/*
 * Forwards number-keyboard presses to NumLockOffActivity. A returned digit string goes to
 * addDigit, and a delete press goes to removeDigit.
 */
package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.widget.NumberKeyboard;

class NumLockOffKeyboardListener implements NumberKeyboard.OnNumberClickListener {
    final NumLockOffActivity activity;
    NumLockOffKeyboardListener(NumLockOffActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onNumberReturn(String number) {
        activity.addDigit(number);
    }

    @Override
    public void onNumberDelete() {
        activity.removeDigit();
    }
}
