/*
 * Routes integer message codes to annotated handler methods by reflection. register scans the
 * target's own declared methods for @SwitchCase and stores each method under threadMode plus code
 * in a SparseArray the caller supplies. dispatch looks up the same key in that array, so register
 * must run first on it. invokeHandler fits the arguments to the method's parameter count and calls
 * the method. When a handler runs, params are enabled and the app is in debug mode, the receipt is
 * logged.
 */
package cn.com.valvirio.mms.core;

import android.util.SparseArray;

import cn.com.valvirio.mms.config.AppConstants;
import cn.com.valvirio.mms.config.MessageWhatNames;
import cn.com.valvirio.mms.utils.StringUtils;

import java.lang.reflect.Method;

import org.xutils.common.util.LogUtil;

public class MessageDispatcher {

    public static void dispatch(Object target, SparseArray<Method> handlers,
                                 int threadMode, Params params) {
        if (invokeHandler(target, handlers,
                makeKey(threadMode, params.getCode()), params.getArgs())) {
            // Logs only after a handler was found and returned without an exception.
            if (params.isEnabled() && org.xutils.x.isDebug()) {
                Class<?> cls = target.getClass();
                String threadName = AppConstants.threadNameOf(threadMode);
                String what = MessageWhatNames.getWhatName(params.getCode());
                LogUtil.i(StringUtils.format(
                        "Class %s[%d] receive a message in thread %s ..., what = %s",
                        cls.getName(), target.hashCode(), threadName, what));
            }
        }
    }

    public static void register(Object target, SparseArray<Method> handlers) {
        Class<?> componentClass = target.getClass();
        // getDeclaredMethods skips inherited methods, so handlers in a superclass are not
        // registered.
        Method[] methods = componentClass.getDeclaredMethods();
        int length = methods == null ? 0 : methods.length;
        for (int i = 0; i < length; i++) {
            Method method = methods[i];
            SwitchCase handlerAnnotation = method.getAnnotation(SwitchCase.class);
            if (handlerAnnotation != null) {
                if (org.xutils.x.isDebug()) {
                    LogUtil.d("Load " + target.getClass().getName() + "." + method.getName());
                }
                // Lets private handler methods be invoked.
                method.setAccessible(true);
                int threadMode = handlerAnnotation.threadMode();
                for (int code : handlerAnnotation.value()) {
                    // A later method with the same key overwrites an earlier one, and the order of
                    // getDeclaredMethods is not specified.
                    handlers.put(makeKey(threadMode, code), method);
                }
            }
        }
    }

    private static boolean invokeHandler(Object target, SparseArray<Method> handlers, int key, Object... args) {
        Method method = handlers.get(key);
        if (method == null) return false;
        try {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes != null && parameterTypes.length != 0) {
                // Extra arguments are dropped and missing ones become null; e.g. a method with
                // three parameters given [a] receives (a, null, null). A null for a primitive
                // parameter throws IllegalArgumentException, which is caught below.
                int count = args == null ? 0 : args.length;
                Object[] parameters = new Object[parameterTypes.length];
                for (int i = 0; i < parameters.length; i++) {
                    parameters[i] = count > i ? args[i] : null;
                }
                method.invoke(target, parameters);
            } else {
                method.invoke(target);
            }
        } catch (Exception e) {
            LogUtil.e(String.format("ReflexProxy invoke method error. %s.%s ", target.getClass().getName(), method.getName()), e);
            // Failures, including those thrown by the handler itself and wrapped in
            // InvocationTargetException, are logged and reported as false, so dispatch skips its
            // log.
            return false;
        }
        return true;
    }

    private static int makeKey(int threadMode, int code) {
        // Keys are plain sums, e.g. mode 1000 with code 5 gives 1005, so two pairs with equal sums
        // share one slot.
        return threadMode + code;
    }

}
