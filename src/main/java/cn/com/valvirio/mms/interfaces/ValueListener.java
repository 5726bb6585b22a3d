/*
 * Single-method callback that receives one int value.
 */
package cn.com.valvirio.mms.interfaces;

public interface ValueListener {

    void onValue(int value);

}
