package cn.com.valvirio.mms.utils;

import java.util.List;

/**
 * Result of PermissionUtils.request: onGranted when every permission is granted, else onDenied
 * with the refused ones.
 */
public interface PermissionCallback {

    void onGranted();

    default void onDenied(List<String> deniedPermissions) {
    }
}
