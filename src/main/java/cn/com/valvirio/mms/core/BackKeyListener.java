package cn.com.valvirio.mms.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the back key while the dialog is not dismissable.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final BaseDialog dialog;

    BackKeyListener(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && !dialog.dismissable;
    }
}
