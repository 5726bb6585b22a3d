/*
 * Popup with a numeric progress bar and a single cancel button. The config is the plain base type
 * and fillHolder changes nothing, so callers move the bar themselves through the holder's
 * getProgressBar(). A cancel click is forwarded to the listener given to setCancelListener, if one
 * is set.
 */
package com.valvirio.upgradesdk.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.valvirio.upgradesdk.R;
import com.valvirio.upgradesdk.base.ConfigurableDialog;

/**
 * 显示进度条的对话框
 */
public class UpgradeProgressDialog
        extends ConfigurableDialog<UpgradeProgressDialog.ProgressHolder, ConfigurableDialog.DialogConfig> {
    View.OnClickListener cancelListener;

    @Override
    public UpgradeProgressDialog populateHolder(ProgressHolder holder) {
        return fillHolder(holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.upgrade_progressbar_dialog;
    }

    public UpgradeProgressDialog(Context context) {
        super(context);

        // 消费内容视图上的所有触摸事件
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public ProgressHolder createHolder() {
        return new ProgressHolder(getContentView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel button is given this listener, so the id check passes for every
                // click that arrives; a null cancelListener drops it.
                if (v.getId() == R.id.upgrade_progressbar_dialog_cancel_exit_bt) {
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            }
        });
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Returns without touching the holder, so setConfigAndBind only stores the config here.
     */
    public UpgradeProgressDialog fillHolder(ProgressHolder holder) {
        return this;
    }

    @Override
    public void bindHolder(ProgressHolder holder) {
    }


    public class ProgressHolder extends DialogHolder {
        private NumberProgressBar progressBar;
        private Button cancelButton;

        public ProgressHolder(View rootView, View.OnClickListener listener) {
            super(rootView, listener);
        }

        @Override
        public void bindViews(View rootView) {
            progressBar = rootView.findViewById(R.id.upgrade_progressbar_dialog_progress_bar);
            // The bar starts at zero when the holder binds, which happens once per dialog, inside
            // the base constructor.
            progressBar.setProgress(0);
            cancelButton = rootView.findViewById(R.id.upgrade_progressbar_dialog_cancel_exit_bt);
        }

        @Override
        public void setClickListeners(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
        }

        /**
         * Callers drive the progress through this bar; it is null once clearViews has run.
         */
        public NumberProgressBar getProgressBar() {
            return progressBar;
        }

        @Override
        public void clearViews() {
            setClickListeners(null);
            progressBar = null;
            cancelButton = null;
        }
    }
}
