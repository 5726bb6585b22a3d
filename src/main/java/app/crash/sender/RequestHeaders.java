/*
 * Header names and values that HttpUtil.postForm sets before its own request headers.
 */
package app.crash.sender;

import java.util.HashMap;

public class RequestHeaders {
    public final HashMap<String, String> headers = new HashMap<String, String>();
}
