/*
 * Receives an int index through two separate notifications, one for selection and one for change.
 */
package com.valvirio.vdk.base.entity;

public interface IndexCallback {

    void onIndexSelected(int index);
    void onIndexChanged(int index);
}
