/*
 * ObservableData specialised to Object values, for observers that need no particular type.
 */
package com.valvirio.vdk.base.observer;

public class DefaultObserver extends ObservableData<Object> {
}
