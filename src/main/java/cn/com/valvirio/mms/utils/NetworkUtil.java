package cn.com.valvirio.mms.utils;

import java.util.regex.Pattern;

import org.xutils.x;

/**
 * Network state of the application context (the upgrade SDK's checks) and a URL scheme test.
 */
public class NetworkUtil {

    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://.*", Pattern.DOTALL);

    public static boolean isNetworkAvailable() {
        return com.valvirio.upgradesdk.utils.NetworkUtil.isNetworkConnected(x.app());
    }

    public static boolean isWifiConnected() {
        return com.valvirio.upgradesdk.utils.NetworkUtil.isWifiConnected(x.app());
    }

    /**
     * True when the text starts with a scheme such as "http://".
     */
    public static boolean hasScheme(String text) {
        return text != null && SCHEME.matcher(text).matches();
    }
}
