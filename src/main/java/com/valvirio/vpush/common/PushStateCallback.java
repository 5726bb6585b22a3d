/*
 * Base for push connection callbacks, where both hooks do nothing unless overridden.
 */
package com.valvirio.vpush.common;

public abstract class PushStateCallback {
    public void onOpen() {

    }

    public void onClose() {

    }
}
