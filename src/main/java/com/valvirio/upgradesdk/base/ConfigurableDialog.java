/*
 * Adds a config object to the holder-based dialog: a caller stores a config, then either refills
 * the existing holder via populateHolder or passes it back through onHolderCreated.
 */
package com.valvirio.upgradesdk.base;

import android.content.Context;

/**
 * 可用配置项对象来构建的对话框
 */
public abstract class ConfigurableDialog<T extends DialogBase.DialogHolder, B extends ConfigurableDialog.DialogConfig>
        extends DialogBase<T> {
    public B config;

    public ConfigurableDialog(Context context) {
        super(context);
    }

    /**
     * 设置配置选项并重新绑定对话框
     *
     * @param config 配置选项对象
     * @return ConfigurableDialog this
     * @see #setConfigAndRebind(DialogConfig)
     */
    public ConfigurableDialog setConfigAndBind(B config) {
        this.config = config;
        // populateHolder receives the holder built in the constructor, which is null once
        // dispose() has run.
        populateHolder(getHolder());
        return this;
    }

    /**
     * 设置配置选项并重新引入布局对象
     *
     * @param config 配置选项对象
     * @return ConfigurableDialog this
     * @see #setConfigAndBind(DialogConfig)
     */
    public ConfigurableDialog setConfigAndRebind(B config) {
        this.config = config;
        onHolderCreated(getHolder());
        return this;
    }

    public B getConfig() {
        return config;
    }

    public abstract ConfigurableDialog populateHolder(T holder);

    /**
     * Left empty so the base constructor, which calls this before config is assigned, reads no
     * config; setConfigAndRebind therefore only stores the config unless a subclass overrides
     * this.
     */
    @Override
    public void onHolderCreated(T holder) {
        // do nothing
    }

    public static abstract class DialogConfig {
    }
}
