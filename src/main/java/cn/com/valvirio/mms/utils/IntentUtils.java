/*
 * Reads a serializable Intent extra, giving null for a null name or Intent.
 */
package cn.com.valvirio.mms.utils;

import android.content.Intent;

public class IntentUtils {
    @SuppressWarnings("unchecked")
    public static <T> T getExtraSerializable(String name, Intent intent) {
        return (name == null || intent == null) ? null : (T) intent.getSerializableExtra(name);
    }
}
