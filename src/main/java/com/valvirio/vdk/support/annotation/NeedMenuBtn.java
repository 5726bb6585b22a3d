/*
 * Runtime-retained type annotation with one required boolean value, readable through reflection
 * while the app runs.
 */
package com.valvirio.vdk.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NeedMenuBtn {
    boolean value();
}
