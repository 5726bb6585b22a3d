/*
 * A single-confirm dialog over a fixed layout. Its one click handler reports onConfirm to the
 * listener, if set, and always dismisses.
 */
package cn.com.valvirio.mms.dialog;

import android.view.View;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.dialog_img_title_msg)
public class ImgTitleMsgDialog extends BaseDialog {
    private ImgTitleListener listener;

    public void setListener(ImgTitleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {

    }

    /**
     * Bound by a raw resource id, which must exist in dialog_img_title_msg for the click to reach
     * this handler.
     */
    @Event(value = 2131362571)
    private void sureOpenBurnMsg(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    public interface ImgTitleListener {
        void onConfirm();
    }
}
