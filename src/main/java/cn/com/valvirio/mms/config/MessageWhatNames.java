/*
 * Turns int codes and MmsAction instances into readable constant names, mainly for log output.
 * Each lookup method builds its table lazily on its first call by reflecting over the public
 * static final fields of ResponseCodes or MmsAction. The table maps each field's value back to the
 * field's name. Later calls reuse the cached table, and values that are not found fall back to a
 * default string.
 */
package cn.com.valvirio.mms.config;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.xutils.common.util.LogUtil;

public class MessageWhatNames {

    /**
     * Null until the first getWhatName call. After that it caches value-to-name pairs from
     * ResponseCodes.
     */
    private static SparseArray<String> whatNames;
    private static ArrayMap<MmsAction, String> requestNames;

    /**
     * For example, if ResponseCodes declared a public static final int FOO = 5, getWhatName(5)
     * would return "FOO". An undeclared 7 returns "7".
     */
    public static String getWhatName(int what) {
        if(whatNames == null) {
            whatNames = new SparseArray<>();
            Field[] fields = ResponseCodes.class.getDeclaredFields();
            int size = fields == null ? 0 : fields.length;
            for (int i=0; i<size; i++) {
                Field field = fields[i];
                try {
                    int mod = field.getModifiers();
                    // Only public static final fields of type int are taken. Instance fields and
                    // other types are skipped, so field.getInt(null) reads a static value.
                    if (int.class.equals(field.getType()) && Modifier.isFinal(mod) && Modifier.isPublic(mod) && Modifier
                            .isStatic(mod)) {
                        int ci = field.getInt(null);
                        // On a repeated value the thrown exception is caught just below and
                        // logged. The name already stored for that value is kept.
                        if (whatNames.indexOfKey(ci) > -1) {
                            throw new RuntimeException(
                                    "The OptWhat class has duplicate what : " + ci);
                        } else {
                            whatNames.put(ci, field.getName());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("Field error. " + field.getName(), e);
                }
            }
        }
        String result = whatNames.get(what);
        return result != null ? result : String.valueOf(what);
    }

    /**
     * Same lazy reflection as getWhatName, but over MmsAction's own static constants of type
     * MmsAction.
     */
    public static String getRequestName(MmsAction mmsService) {
        if(requestNames == null) {
            requestNames = new ArrayMap<>();
            Field[] fields = MmsAction.class.getDeclaredFields();
            int size = fields == null ? 0 : fields.length;
            for (int i=0; i<size; i++) {
                Field field = fields[i];
                try {
                    int mod = field.getModifiers();
                    if (MmsAction.class.equals(field.getType()) && Modifier.isFinal(mod) &&
                            Modifier.isPublic(mod) && Modifier.isStatic(mod)) {
                        // Passing null to field.get reads the static field's value.
                        MmsAction mmsAction = (MmsAction) field.get(null);
                        if (requestNames.indexOfKey(mmsAction) > -1) {
                            throw new RuntimeException(
                                    "The OptWhat class has duplicate what : " + mmsAction);
                        } else {
                            requestNames.put(mmsAction, field.getName());
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("Field error. " + field.getName(), e);
                }
            }
        }
        String result = requestNames.get(mmsService);
        // Any action that is not a declared constant is reported as "REQ_CODE".
        return result != null ? result : "REQ_CODE";
    }

}
