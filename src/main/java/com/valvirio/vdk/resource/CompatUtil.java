/*
 * Wraps platform calls whose signatures or availability differ across API levels: themed color
 * lookups from API 23, declared-annotation lookup from API 24, and URI permission grants applied
 * only from API 24. Each method branches on Build.VERSION.SDK_INT. The color and annotation
 * methods fall back to older equivalent calls below their threshold, while the grant method does
 * nothing there.
 */
package com.valvirio.vdk.resource;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.ColorRes;

import com.valvirio.vdk.util.collection.CollectionUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

public class CompatUtil {

    public static int getColor(Context context, @ColorRes int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the context theme is passed so that theme-dependent color references
            // resolve; older levels use the overload without a theme.
            return context.getResources().getColor(colorId, context.getTheme());
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    public static ColorStateList getColorStateList(Context context, @ColorRes int colorId) {
        // Same API 23 split as getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColorStateList(colorId, context.getTheme());
        } else {
            return context.getResources().getColorStateList(colorId);
        }
    }


    /**
     * 获取Method的注解
     * @see java.lang.reflect.AccessibleObject#getAnnotation(Class) 有需要自己搞
     * @see java.lang.reflect.Method#getDeclaredAnnotation(Class) API24及以上可用
     */
    public static <T extends Annotation> T getDeclaredAnnotationCompat(Method method, Class<T> clazz) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return method.getDeclaredAnnotation(clazz);
        } else {
            // Below API 24, this scans the annotations declared directly on the method and keeps
            // the first whose type is exactly clazz. It returns null when none matches or when the
            // method has no annotations.
            Annotation[] annotations = method.getDeclaredAnnotations();
            T targetAnnotation = null;
            for(Annotation annotation : annotations) {
                if(annotation.annotationType() == clazz) {
                    // The cast matches the requested type because annotationType was compared with
                    // clazz just above.
                    targetAnnotation = (T) annotation;
                    break;
                }
            }

            return targetAnnotation;
        }
    }

    /**
     * 解决权限
     * @see Intent#FLAG_GRANT_READ_URI_PERMISSION
     * @see Intent#FLAG_GRANT_WRITE_URI_PERMISSION
     * @see android.content.ContextWrapper#grantUriPermission(String, Uri, int)
     */
    public static void grantUriPermissionToAll(Context context, Intent intent, Uri data) {
        // Below API 24 nothing is granted and the intent's flags are left untouched.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int flag = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            intent.addFlags(flag);
            // The grant flags are added before the query, so the caller's intent keeps them for
            // launching. Every activity that can handle the intent is then granted read and write
            // access to data.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if(!CollectionUtils.isEmpty(resInfoList)) {
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, data, flag);
                }
            }
        }
    }
}
