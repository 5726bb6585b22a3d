/*
 * Observer that hands each value to a method of a lifecycle owner by reflection. onChanged first
 * checks the value against the method's single parameter. It then finds the ViewModelApplication
 * through the owner: an activity, a service, or a fragment's host activity. Finally it passes the
 * application, owner and value to ReflectUtil.invokeMethod.
 */
package com.valvirio.vdk.base.observer;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.Nullable;

import com.valvirio.vdk.a.debug.ReflectUtil;
import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.service.BaseService;

import java.lang.reflect.Method;

public class ViewModelObserver implements Observer<Object> {

    private LifecycleOwner owner;
    /**
     * The target method, which must take exactly one parameter whenever a non-null value arrives.
     */
    private java.lang.reflect.Method method;

    public ViewModelObserver(LifecycleOwner owner, Method method) {
        this.owner = owner;
        this.method = method;
    }

    @Override
    public void onChanged(@Nullable Object responseData) {
        checkParameterType(responseData);
        //process the onChanged event
        ViewModelApplication application = resolveApplication(owner);
        ReflectUtil.invokeMethod(application, method, owner, responseData);
    }

    private ViewModelApplication resolveApplication(LifecycleOwner lifecycleOwner) {
        ViewModelApplication application;
        if (BaseActivity.class.isAssignableFrom(lifecycleOwner.getClass())) {
            application = ((BaseActivity) lifecycleOwner).getApplicationContext();
        } else if (BaseService.class.isAssignableFrom(lifecycleOwner.getClass())) {
            application = ((BaseService) lifecycleOwner).getApplicationContext();
        } else if (BaseFragment.class.isAssignableFrom(lifecycleOwner.getClass())) {
            // The fragment's host must be a BaseActivity, or this cast throws ClassCastException.
            application = ((BaseActivity) ((BaseFragment) lifecycleOwner).getActivity()).getApplicationContext();
        } else {
            // Owners that are not a BaseActivity, BaseService or BaseFragment cannot be served.
            throw new ClassCastException(lifecycleOwner.getClass().getName() + " not support case to ViewModelApplication class !");
        }

        return application;
    }

    private void checkParameterType(Object responseData) {
        if (responseData == null) {
            // A null value skips every check, so it reaches the method whatever its parameters
            // are.
            return;
        }
        Class<?>[] parameterTypes = method.getParameterTypes();
        if (parameterTypes == null || parameterTypes.length != 1) {
            throw new IllegalArgumentException(owner.getClass().getName() + "'" + method.getName() + "() Method parameters are different from Observer parameters , please check you code!!!");
        }
        Class<?> parameterType = parameterTypes[0];
        Class<?> responseDataType = responseData.getClass();
        // The value is accepted when its class equals the parameter type or is a subtype of it.
        if (parameterType != responseDataType
                && !parameterType.isAssignableFrom(responseDataType)) {
            // boxed value delivered to a primitive parameter
            if (parameterType.isPrimitive()) {
                // A boxed value fits a primitive parameter when its lowercased simple name equals
                // the primitive name or starts with it. Integer gives "integer", which starts with
                // "int", so it is accepted. Long against int is rejected.
                if (responseDataType.getSimpleName().toLowerCase().equals(parameterType.getSimpleName())
                        || responseDataType.getSimpleName().toLowerCase().startsWith(parameterType.getSimpleName())) {
                    return;
                }
            }
            throw new IllegalArgumentException(owner.getClass().getName() + "'" + method.getName() + "() Method parameters are different from Observer parameters , please check you code!!!");
        }
    }
}
