package app.crash;

/**
 * Settings shared by the crash reporter, its sender service and the upload.
 */
public class CrashConfig {

    /**
     * Turns on the Bugly/* debug logs.
     */
    public static boolean debugMode = false;

    /**
     * The app's key pair, sent with every upload.
     */
    public static String appKeyId;
    public static String appKeySecret;

    /**
     * Where crash forms are posted.
     */
    public static final String UPLOAD_URL = "https://crash.cloudhost.example/v1/crash/upload";

    /**
     * The system property that, when set to a "host:port", points the upload at that HTTPS server,
     * the same one the app's other server addresses are pointed at.
     */
    public static final String LOCAL_SERVER_PROPERTY = "valvirio.server";

    public static String getUploadUrl() {
        String localServer = System.getProperty(LOCAL_SERVER_PROPERTY);
        if (localServer == null || localServer.isEmpty()) {
            return UPLOAD_URL;
        }
        return "https://" + localServer + UPLOAD_URL.replaceFirst("^[a-z]+://[^/]+", "");
    }
}
