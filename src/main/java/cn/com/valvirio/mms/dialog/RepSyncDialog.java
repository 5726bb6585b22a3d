/*
 * Asks whether to sync, reusing the confirm layout. The message embeds the user's mobile number,
 * and the two buttons are relabelled so the left one means no sync and the right one means sync.
 * Each button dismisses first and then calls onAsync or onSync.
 */
package cn.com.valvirio.mms.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;
import cn.com.valvirio.mms.helper.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_confirm)
public class RepSyncDialog extends BaseDialog {
    @ViewInject(R.id.text_msg)
    private TextView messageText;
    /**
     * The layout's cancel button serves as the no-sync choice and the sure button as sync.
     */
    @ViewInject(R.id.btn_cancel)
    private Button asyncButton;
    @ViewInject(R.id.btn_sure)
    private Button syncButton;

    private RepSyncListener listener;

    public void setListener(RepSyncListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        String phone = String.valueOf(UserSession.getMobile());
        // phone is a String, so the isSync_des template needs a %s placeholder; a %d there would
        // make String.format throw IllegalFormatConversionException.
        String msg = String.format(getString(R.string.isSync_des), phone);
        messageText.setText(msg);

        String asyncText = getString(R.string.Async);
        asyncButton.setText(asyncText);

        String syncText = getString(R.string.sync);       //同步
        syncButton.setText(syncText);
    }


    @Event(value = R.id.btn_cancel)
    private void cancer(View view) {
        dismiss();
        if (listener != null) {
            listener.onAsync();
        }
    }

    @Event(value = R.id.btn_sure)
    private void callPhone(View view) {
        dismiss();
        if (listener != null) {
            listener.onSync();
        }
    }

    public interface RepSyncListener {
        //同步
        void onSync();

        //不同步
        void onAsync();
    }
}
