package com.android.messaging.util;

/**
 * MIME type tests of MMS parts.
 */
public final class ContentType {

    private ContentType() {
    }

    public static boolean isTextType(String type) {
        return "text/plain".equalsIgnoreCase(type) || "text/html".equalsIgnoreCase(type)
                || "application/vnd.wap.xhtml+xml".equalsIgnoreCase(type);
    }

    public static boolean isImageType(String type) {
        return startsWith(type, "image/");
    }

    public static boolean isAudioType(String type) {
        return startsWith(type, "audio/") || "application/ogg".equalsIgnoreCase(type);
    }

    public static boolean isVideoType(String type) {
        return startsWith(type, "video/");
    }

    public static boolean isVCardType(String type) {
        return "text/x-vcard".equalsIgnoreCase(type) || "text/vcard".equalsIgnoreCase(type);
    }

    private static boolean startsWith(String type, String prefix) {
        return type != null && type.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
