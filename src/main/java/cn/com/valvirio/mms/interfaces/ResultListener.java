/*
 * Splits a ResponseWrapper outcome into a success callback and a failure callback.
 */
package cn.com.valvirio.mms.interfaces;

import cn.com.valvirio.mms.core.ResponseWrapper;

public interface ResultListener {

    public void onSucceeded(ResponseWrapper data);

    public void onFailed(ResponseWrapper data);

}
