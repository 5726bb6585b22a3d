/*
 * Runtime method annotation that carries message codes, a thread code defaulting to MAIN, and an
 * info text; the base activities pass these thread constants.
 */
package cn.com.valvirio.mms.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SwitchCase {
    int POSTING = 100000000;
    int MAIN = 200000000;
    int BACKGROUND = 300000000;
    int ASYNC = 400000000;

    int[] value();
    int threadMode() default MAIN;
    String info();
}
