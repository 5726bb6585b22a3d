/*
 * Popup with version, description and size text views plus cancel and download buttons. A
 * PromptConfig supplies the strings, and fillHolder copies each non-empty one into its view and
 * makes it visible. One shared click listener routes the two buttons to caller-set listeners by
 * view id. Holder views are public, so callers can also adjust them directly.
 */
package com.valvirio.upgradesdk.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvirio.upgradesdk.R;
import com.valvirio.upgradesdk.base.ConfigurableDialog;

public class UpgradePromptDialog
        extends ConfigurableDialog<UpgradePromptDialog.PromptHolder, UpgradePromptDialog.PromptConfig> {
    /**
     * Read by the holder's shared listener at click time; a null value means that click is
     * ignored.
     */
    View.OnClickListener cancelListener;
    View.OnClickListener downloadListener;

    @Override
    public ConfigurableDialog<PromptHolder,
            PromptConfig> populateHolder(PromptHolder holder) {
        return fillHolder(holder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.upgrade_prompt_dialog;
    }

    public UpgradePromptDialog(Context context) {
        super(context);

        // 消费内容视图上的所有触摸事件
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
     * config must be set first, or getConfig() throws. Each string changes its view only when
     * non-empty, so a null or empty value leaves the view as it was: the three text views stay
     * hidden from bindViews, and the buttons keep their current text and visibility. Refilling
     * with a now-empty field does not hide text shown earlier. Example: a config with only version
     * set shows the version line and leaves content and size hidden.
     */
    public UpgradePromptDialog fillHolder(PromptHolder holder) {
        String versionText = getConfig().version;
        String contentText = getConfig().content;
        String sizeText = getConfig().size;
        String cancelBtText = getConfig().cancelText;
        String downloadBtText = getConfig().downloadText;

        if (!TextUtils.isEmpty(versionText)) {
            holder.versionView.setText(versionText);
            holder.versionView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(contentText)) {
            // Html.fromHtml turns markup in the content into styled text instead of showing the
            // tags literally.
            holder.contentView.setText(Html.fromHtml(contentText));
            holder.contentView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(sizeText)) {
            holder.sizeView.setText(sizeText);
            holder.sizeView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(cancelBtText)) {
            holder.cancelButton.setText(cancelBtText);
            holder.cancelButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(downloadBtText)) {
            holder.downloadButton.setText(downloadBtText);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    public PromptHolder createHolder() {
        // Created inside the base constructor, before this class's field initializers run; the
        // listener reads cancelListener and downloadListener only when a click happens.
        return new PromptHolder(getContentView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.upgrade_prompt_dialog_cancel && cancelListener != null) {
                    cancelListener.onClick(v);
                } else if (id == R.id.upgrade_prompt_dialog_download && downloadListener != null) {
                    downloadListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void bindHolder(PromptHolder holder) {

    }


    public class PromptHolder extends DialogHolder {
        public TextView versionView;
        public TextView contentView;
        public TextView sizeView;
        public Button cancelButton;
        public Button downloadButton;

        public PromptHolder(View rootView, View.OnClickListener listener) {
            super(rootView, listener);
        }

        /**
         * Hides the three text views so only those that fillHolder later fills appear, and leaves
         * the buttons' visibility untouched. The fields have no initializers, so these assignments
         * survive after the base constructor returns.
         */
        @Override
        public void bindViews(View rootView) {
            versionView = rootView.findViewById(R.id.upgrade_prompt_dialog_version);
            contentView = rootView.findViewById(R.id.upgrade_prompt_dialog_upgrade_content);
            sizeView = rootView.findViewById(R.id.upgrade_prompt_dialog_upgrade_size);
            cancelButton = rootView.findViewById(R.id.upgrade_prompt_dialog_cancel);
            downloadButton = rootView.findViewById(R.id.upgrade_prompt_dialog_download);
            versionView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
        }

        @Override
        public void setClickListeners(View.OnClickListener listener) {
            cancelButton.setOnClickListener(listener);
            downloadButton.setOnClickListener(listener);
        }

        /**
         * Removes the shared click listener from both buttons before dropping all five references.
         */
        @Override
        public void clearViews() {
            setClickListeners(null);
            versionView = null;
            contentView = null;
            sizeView = null;
            cancelButton = null;
            downloadButton = null;
        }
    }

    /**
     * Fields are public and the setters return this for chaining; cancelText has no setter, so it
     * is set only by assigning the field.
     */
    public static class PromptConfig extends DialogConfig {
        public String version;
        public String content;
        public String size;
        public String cancelText;
        public String downloadText;

        public PromptConfig setVersion(String version) {
            this.version = version;
            return this;
        }

        public PromptConfig setContent(String content) {
            this.content = content;
            return this;
        }

        public PromptConfig setSize(String size) {
            this.size = size;
            return this;
        }

        public PromptConfig setDownloadText(String downloadText) {
            this.downloadText = downloadText;
            return this;
        }

        /**
         * Prints every field, with unset ones shown as null.
         */
        @Override
        public String toString() {
            return "DataBuilder{" +
                    "versionText='" + version + '\'' +
                    ", contentText='" + content + '\'' +
                    ", upgradeSizeText='" + size + '\'' +
                    ", cancelBtText='" + cancelText + '\'' +
                    ", downloadBtText='" + downloadText + '\'' +
                    '}';
        }
    }
}
