/*
 * Runtime-retained annotation for types or methods holding a required int array, readable through
 * reflection at run time.
 */
package com.valvirio.vdk.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RecyclerItemChildClick {
    int[] value();
}
