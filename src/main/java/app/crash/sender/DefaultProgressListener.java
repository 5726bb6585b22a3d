/*
 * Empty implementation of the HttpUtil.ProgressListener marker interface.
 */
package app.crash.sender;

public final class DefaultProgressListener implements HttpUtil.ProgressListener {
}
