/*
 * Popup with a cancel button and a download button that the caller labels through a config and
 * listens to. fillHolder copies the config strings onto the buttons. One shared click listener
 * forwards each button click to the matching caller-set listener by view id.
 */
package com.valvirio.upgradesdk.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.valvirio.upgradesdk.R;
import com.valvirio.upgradesdk.base.ConfigurableDialog;

public class DataNetworkPromptDialog
        extends ConfigurableDialog<DataNetworkPromptDialog.DataNetworkPromptHolder, DataNetworkPromptDialog.DataNetworkPromptConfig> {
    /**
     * Both listeners are read only when a click arrives, so they can be set after construction; a
     * null value drops that click.
     */
    View.OnClickListener cancelListener;
    View.OnClickListener downloadListener;

    @Override
    public ConfigurableDialog<DataNetworkPromptHolder,
            DataNetworkPromptConfig> populateHolder(DataNetworkPromptHolder holder) {
        return fillHolder(holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.upgrade_data_network_prompt_dialog;
    }

    public DataNetworkPromptDialog(Context context) {
        super(context);

        // 消费内容视图上的所有触摸事件
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Child views such as the buttons get the touch first, so their clicks still work;
                // only touches that reach the content view itself are consumed here.
                return true;
            }
        });
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setDownloadListener(View.OnClickListener listener) {
        this.downloadListener = listener;
    }

    /**
     * config must already be set, since getConfig() is dereferenced. Only non-empty strings change
     * a button: the title becomes the cancel button's label, and the content, parsed as HTML,
     * becomes the download button's label. A null or empty value leaves that button's text and
     * visibility as they were.
     */
    public DataNetworkPromptDialog fillHolder(DataNetworkPromptHolder holder) {
        String titleText = getConfig().title;
        String contentText = getConfig().content;

        if (!TextUtils.isEmpty(titleText)) {
            holder.cancelButton.setText(titleText);
            holder.cancelButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            holder.downloadButton.setText(Html.fromHtml(contentText));
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public DataNetworkPromptHolder createHolder() {
        // Built inside the base constructor; the anonymous listener reads the listener fields only
        // at click time.
        return new DataNetworkPromptHolder(getContentView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.upgrade_data_network_prompt_dialog_cancel_bt && cancelListener != null) {
                    cancelListener.onClick(v);
                } else if (id == R.id.upgrade_data_network_prompt_dialog_download_bt && downloadListener != null) {
                    downloadListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void bindHolder(DataNetworkPromptHolder holder) {

    }


    public class DataNetworkPromptHolder extends DialogHolder {
        private Button cancelButton;
        private Button downloadButton;

        public DataNetworkPromptHolder(View rootView, View.OnClickListener listener) {
            super(rootView, listener);
        }

        /**
         * The button fields have no initializers, so values assigned here while the base
         * constructor runs are not reset afterwards.
         */
        @Override
        public void bindViews(View rootView) {
            cancelButton = rootView.findViewById(R.id.upgrade_data_network_prompt_dialog_cancel_bt);
            downloadButton = rootView.findViewById(R.id.upgrade_data_network_prompt_dialog_download_bt);
        }

        @Override
        public void setClickListeners(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
            downloadButton.setOnClickListener(listener);
        }

        /**
         * Detaches the shared listener before dropping the references, so the buttons stop calling
         * into this dialog.
         */
        @Override
        public void clearViews() {
            setClickListeners(null);
            cancelButton = null;
            downloadButton = null;
        }
    }


    /**
     * title and content are private, but fillHolder reads them directly, which Java allows inside
     * the enclosing class; the setters return this for chaining.
     */
    public static class DataNetworkPromptConfig extends DialogConfig {
        private String title;
        private String content;

        public DataNetworkPromptConfig setTitle(String title) {
            this.title = title;
            return this;
        }

        public DataNetworkPromptConfig setContent(String content) {
            this.content = content;
            return this;
        }
    }
}
