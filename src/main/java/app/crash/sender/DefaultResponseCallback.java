/*
 * Empty implementation of the method-less HttpUtil.ResponseCallback interface.
 */
package app.crash.sender;

public final class DefaultResponseCallback implements HttpUtil.ResponseCallback {
}
