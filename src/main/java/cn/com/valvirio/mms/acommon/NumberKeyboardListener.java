/*
 * Forwards number-keyboard events to `NumberLockView`: a returned number becomes the PIN input and
 * a delete removes one digit.
 */
package cn.com.valvirio.mms.acommon;

import cn.com.valvirio.mms.widget.NumberKeyboard;

class NumberKeyboardListener implements NumberKeyboard.OnNumberClickListener {
    final NumberLockView view;

    NumberKeyboardListener(NumberLockView view) {
        this.view = view;
    }

    @Override
    public void onNumberReturn(String number) {
        view.setNumPwd(number);
    }

    @Override
    public void onNumberDelete() {
        view.deleteDigit();
    }
}
