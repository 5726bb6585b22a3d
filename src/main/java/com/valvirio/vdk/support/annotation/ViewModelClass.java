/*
 * Runtime-retained type annotation naming a class, which the compiler restricts to
 * SupportViewModel or its subclasses, readable through reflection at run time.
 */
package com.valvirio.vdk.support.annotation;

import com.valvirio.vdk.base.viewmodel.SupportViewModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewModelClass {
    Class<? extends SupportViewModel> value();
}
