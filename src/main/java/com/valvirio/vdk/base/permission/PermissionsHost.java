/*
 * Adds to the permission requester a hook that creates its helper.
 */
package com.valvirio.vdk.base.permission;

public interface PermissionsHost extends PermissionRequester {

    void createPermissionsHelper();
}
