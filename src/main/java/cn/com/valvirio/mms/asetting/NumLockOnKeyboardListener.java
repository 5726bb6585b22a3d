/*
 * Forwards number-keyboard presses to NumLockOnActivity. A returned digit string goes to addDigit,
 * and a delete press goes to removeDigit.
 */
package cn.com.valvirio.mms.asetting;

import cn.com.valvirio.mms.widget.NumberKeyboard;

class NumLockOnKeyboardListener implements NumberKeyboard.OnNumberClickListener {
    final NumLockOnActivity activity;
    NumLockOnKeyboardListener(NumLockOnActivity activity) {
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
