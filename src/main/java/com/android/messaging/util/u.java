package com.android.messaging.util;

/**
 * MIME type tests of MMS parts: a text, c image, d audio, e video, f vCard.
 */
public final class u {

    private u() {
    }

    public static boolean a(String type) {
        return "text/plain".equalsIgnoreCase(type) || "text/html".equalsIgnoreCase(type)
                || "application/vnd.wap.xhtml+xml".equalsIgnoreCase(type);
    }

    public static boolean c(String type) {
        return startsWith(type, "image/");
    }

    public static boolean d(String type) {
        return startsWith(type, "audio/") || "application/ogg".equalsIgnoreCase(type);
    }

    public static boolean e(String type) {
        return startsWith(type, "video/");
    }

    public static boolean f(String type) {
        return "text/x-vcard".equalsIgnoreCase(type) || "text/vcard".equalsIgnoreCase(type);
    }

    private static boolean startsWith(String type, String prefix) {
        return type != null && type.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
