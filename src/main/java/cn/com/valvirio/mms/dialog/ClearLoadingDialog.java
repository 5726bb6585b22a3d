/*
 * Shows a square progress popup with a message while a cache clear runs, then switches to a
 * completed state and closes itself. onStart sizes the window, and initViews shows the custom
 * message or a default. showComplete swaps the progress drawables and text and schedules
 * ClearLoadingDismissTask 1.5 s later.
 */
package cn.com.valvirio.mms.dialog;

import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.dialog_clear_loading)
public class ClearLoadingDialog extends BaseDialog {
    @ViewInject(R.id.pro_clear_loading)
    private ProgressBar progressBar;
    @ViewInject(R.id.text_msg)
    private TextView messageText;

    private String message;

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
        // A null or empty message falls back to the clearing-cache string.
        messageText.setText(TextUtils.isEmpty(message) ? getString(R.string.clearing_cache) : message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Writes to the injected views, so it only works after they exist and initViews has run.
     */
    public void showComplete() {
        progressBar.setIndeterminateDrawable(x.app().getDrawable(R.drawable.ic_clear_complete));
        progressBar.setProgressDrawable(x.app().getDrawable(R.drawable.ic_clear_complete));
        messageText.setText(getString(R.string.complete_clear));
        x.task().postDelayed(new ClearLoadingDismissTask(this), 1500);
    }
}
