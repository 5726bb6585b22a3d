/*
 * Runtime-retained marker annotation for types or methods; it has no values, so only its presence
 * carries meaning.
 */
package com.valvirio.vdk.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RecyclerItemClick {}
