/*
 * Reflection helpers for the app's base classes. They create objects through public constructors,
 * read ContentView, NeedMenuBtn and ViewModelClass values from a class's annotations, invoke
 * methods, and read a private field of RecyclerView.LayoutParams. Each helper catches the
 * reflection failures it expects and logs them through LogUtil2 instead of throwing. Where a value
 * is expected it returns a fallback: null, 0, true or false. Annotation readers catch Exception,
 * so when getAnnotation returns null for a class without the annotation, the resulting
 * NullPointerException becomes a logged warning plus the fallback.
 */
package com.valvirio.vdk.a.debug;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvirio.vdk.base.activity.BaseActivity;
import com.valvirio.vdk.base.adapter.BaseViewHolder;
import com.valvirio.vdk.base.application.ViewModelApplication;
import com.valvirio.vdk.base.fragment.BaseFragment;
import com.valvirio.vdk.base.viewmodel.SupportViewModel;
import com.valvirio.vdk.support.annotation.ContentView;
import com.valvirio.vdk.support.annotation.NeedMenuBtn;
import com.valvirio.vdk.support.annotation.ViewModelClass;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

/**
 * <p>
 * 说明：
 * </p>
 * 注解工具类
 */

public class ReflectUtil {

    //============================================================================================
    // Basic
    //============================================================================================

    /**
     * 通过带[ViewModelApplication]参数的构造函数创建实例
     *
     * @param application ViewModelApplication
     * @param c           class
     * @param <T>         T
     * @return an instance, or null on failure
     */
    @Nullable
    public static <T> T newInstance(@NonNull ViewModelApplication application, Class<T> c) {
        // Only these two null arguments fail fast with NullPointerException; any later reflection
        // failure is logged and turned into a null result.
        Objects.requireNonNull(application, "ViewModelApplication must be not null");
        Objects.requireNonNull(c, "Class must be not null");
        T result = null;
        try {
            // Needs a public constructor taking exactly one ViewModelApplication, because
            // getConstructor finds only public ones. An exception thrown inside that constructor
            // arrives wrapped in InvocationTargetException, is logged at error level, and gives
            // null.
            result = c.getConstructor(ViewModelApplication.class).newInstance(application);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            LogUtil2.logError(application, e);
        }
        return result;
    }


    //============================================================================================
    // ContentView
    //============================================================================================

    /**
     * 获取[ContentView]图层文件ID
     *
     * @param application ViewModelApplication
     * @param clazz       class of [com.valvirio.vdk.base.activity.BaseActivity]
     * @return resource layout id
     */
    @SuppressWarnings("JavaDoc")
    public static int getContentViewId(@NonNull ViewModelApplication application, Class<?> clazz) {
        // Falls back to 0 when the class lacks ContentView, after logging a warning.
        int result = 0;
        try {
            result = clazz.getAnnotation(ContentView.class)
                    .value();
        } catch (Exception e) {
            LogUtil2.logWarn(application, e);
        }
        return result;
    }

    //============================================================================================
    // NeedMenuBtn
    //============================================================================================

    /**
     * 获取[NeedMenuBtn]的值
     *
     * @param application ViewModelApplication
     * @param clazz       class
     * @return true or false
     */
    @SuppressWarnings("JavaDoc")
    public static boolean needsMenuButton(@NonNull ViewModelApplication application, Class<?> clazz) {
        // Starts at true, so a class without NeedMenuBtn is treated as needing the menu button.
        boolean result = true;
        try {
            result = clazz.getAnnotation(NeedMenuBtn.class)
                    .value();
        } catch (Exception e) {
            LogUtil2.logWarn(application, e);
        }
        return result;
    }


    //============================================================================================
    // invoke
    //============================================================================================

    /**
     * startActivity
     *
     * @param from activity
     * @param to   activity
     */
    @SuppressWarnings("JavaDoc")
    public static void invokeStartActivity(BaseActivity from, Class<? extends BaseActivity> to) {
        Method method;
        try {
            // getDeclaredMethod finds only a method declared on the target class itself, not an
            // inherited one. It must be named startActivity and take one BaseActivity parameter.
            method = to.getDeclaredMethod("startActivity", BaseActivity.class);
            // The target object is null, so only a static startActivity can be invoked this way,
            // with from as its single argument; access and invocation errors are handled inside
            // invokeMethod.
            invokeMethod(from.getApplicationContext(), method, null, from);
        } catch (NoSuchMethodException e) {
            LogUtil2.logError(from.getApplicationContext(), e);
        }
    }


    //============================================================================================
    // Call Constructor
    //============================================================================================

    /**
     * 调用带Context参数的构造函数
     *
     * @param context   Context
     * @param viewClass class of View
     * @return an instance of view clazz
     */
    @Nullable
    @SuppressWarnings({"JavaDoc", "ConstantConditions"})
    public static View createView(Context context, Class<? extends View> viewClass) {
        View view = null;
        try {
            // Requires a public View constructor taking a single Context; returns null after
            // logging if it is missing or throws.
            view = viewClass.getConstructor(Context.class)
                    .newInstance(context);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            // The log call casts the application context to ViewModelApplication, so a plain
            // Application here throws ClassCastException instead of logging.
            LogUtil2.logError((ViewModelApplication) context.getApplicationContext(), e);
        }
        return view;
    }

    /**
     * @param application ViewModelApplication
     * @param fragmentClass class of BaseFragment
     * @return an instance of fragment
     */
    public static BaseFragment createFragment(ViewModelApplication application, Class<? extends BaseFragment> fragmentClass) {
        BaseFragment result = null;
        try {
            // Requires a public no-argument constructor; failures are logged and give null.
            result = fragmentClass.getConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            LogUtil2.logError(application, e);
        }
        return result;
    }


    //============================================================================================
    // ViewModelClass
    //============================================================================================

    /**
     * 获取[ViewModelClass]类型
     *
     * @param application ViewModelApplication
     * @param clazz       class
     * @return the ViewModel class
     */
    @SuppressWarnings("JavaDoc")
    @Nullable
    public static Class<? extends SupportViewModel> getViewModelClass(@NonNull ViewModelApplication application, Class<?> clazz) {
        Class<? extends SupportViewModel> result = null;
        try {
            // Returns null with a logged warning when the class has no ViewModelClass annotation.
            result = clazz.getAnnotation(ViewModelClass.class).value();
        } catch (Exception e) {
            LogUtil2.logWarn(application, e);
        }
        return result;
    }

    /**
     * invoke method
     *
     * @param application ViewModelApplication
     * @param method      instance of [Method]
     * @param target      target object.
     * @param args        arguments
     */
    @SuppressWarnings({"JavaDoc", "WeakerAccess"})
    public static void invokeMethod(ViewModelApplication application, Method method, Object target, Object... args) {
        try {
            // A null target works only for static methods. IllegalArgumentException from wrong
            // argument types is not caught and reaches the caller, while an exception thrown by
            // the method itself is wrapped in InvocationTargetException and only logged.
            method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LogUtil2.logError(application, e);
        }
    }

    //============================================================================================
    // Other
    //============================================================================================


    /**
     * 读取[RecyclerView.LayoutParams].mViewHolder 并调用其 handleSlide
     *
     * @param application ViewModelApplication
     * @param params      instance of [RecyclerView.LayoutParams]
     * @param isTurn      bool
     * @return 调用的方法的结果
     */
    public static boolean updateViewHolder(ViewModelApplication application, RecyclerView.LayoutParams params, boolean isTurn) {
        boolean result = false;
        try {
            // Reads the private field mViewHolder declared on RecyclerView.LayoutParams, which
            // setAccessible makes readable.
            final Field mViewHolder = RecyclerView.LayoutParams.class.getDeclaredField("mViewHolder");
            mViewHolder.setAccessible(true);
            final Object viewHolder = mViewHolder.get(params);
            // A holder that is not a BaseViewHolder throws ClassCastException, and a null holder
            // makes the next call throw NullPointerException; neither is caught here.
            final BaseViewHolder holder = (BaseViewHolder) viewHolder;

            // The returned value is whatever handleSlide reports for the given isTurn flag.
            result = holder.handleSlide(isTurn);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtil2.logWarn(application, e);
        }

        // Stays false when the field cannot be found or read.
        return result;
    }

}
