/* Stand-in for the one class of tedpermission-normal, which is not served at the version of the
 * served tedpermission library; that library does the asking and the denied message. */
package com.gun0912.tedpermission.normal;

import com.gun0912.tedpermission.PermissionBuilder;

public class TedPermission {

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends PermissionBuilder<Builder> {
        public void check() {
            checkPermissions();
        }
    }
}
