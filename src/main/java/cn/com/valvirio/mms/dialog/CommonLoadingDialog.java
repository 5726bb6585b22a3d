/*
 * Shows the same square progress layout as the cache-clear popup with a fixed entering label.
 * onStart sizes the window and initViews sets the text; there is no setter for the message and no
 * completed state.
 */
package cn.com.valvirio.mms.dialog;

import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.dialog_clear_loading)
public class CommonLoadingDialog extends BaseDialog {
    @ViewInject(R.id.pro_clear_loading)
    private ProgressBar progressBar;
    @ViewInject(R.id.text_msg)
    private TextView messageText;


    @Override
    public void onStart() {
        setFullWidth(false);
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            // 设置window属性
            int side = (int) (DensityUtil.getScreenWidth() * 0.28);
            window.setLayout(side, side);
        }
    }

    @Override
    protected void initViews() {
        messageText.setText(getString(R.string.enter_in));
    }

}
