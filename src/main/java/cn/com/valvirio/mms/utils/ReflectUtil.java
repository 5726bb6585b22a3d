/*
 * Wraps Java reflection to write a field by name and to call a method by name with typed
 * arguments. Every failure is logged through LogUtil and swallowed: a failed write leaves the
 * field unchanged, and a failed call returns null.
 */
package cn.com.valvirio.mms.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.common.util.LogUtil;

/**
 * 反射工具类
 */
public class ReflectUtil {

    /**
     * 私有类属性设值
     * @param object
     * @param fieldName
     * @param target
     */
    public static void setPrivateField(Object object, String fieldName, Object target) {
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass is not found; the call then logs and does nothing.
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);

            field.set(object, target);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * 通过反射调用对象的公有方法
     * @param object 目标实例
     * @param methodName 方法名
     * @param params 参数
     * @param <T> 返回值类型
     * @return 方法返回值
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokePrivateMethod(Object object, String methodName, ReflectParam ... params) {
        T result = null;
        try {
            int partCount = params == null ? 0 : params.length;
            if (partCount <= 0) {
                // getMethod resolves public methods, inherited ones included; a null or empty
                // params array selects the no-argument overload.
                Method method = object.getClass().getMethod(methodName);
                method.setAccessible(true);
                result = (T) method.invoke(object);
            } else {
                Class<?>[] types = new Class<?>[params.length];
                Object[] values = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    // Types must equal the declared parameter types exactly: an int parameter
                    // needs int.class, not Integer.class, while its value may be a boxed Integer
                    // because invoke unboxes it.
                    types[i] = params[i].getType();
                    values[i] = params[i].getValue();
                }
                Method method = object.getClass().getMethod(methodName, types);
                method.setAccessible(true);
                result = (T) method.invoke(object, values);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return result;
    }

    public static class ReflectParam {
        private Class<?> type;
        private Object value;

        public ReflectParam(Class<?> type, Object value) {
            this.type = type;
            this.value = value;
        }

        public Class<?> getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }
}
