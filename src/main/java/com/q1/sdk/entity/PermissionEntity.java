package com.q1.sdk.entity;

/**
 * One runtime permission with the name shown to the user and what it is used for.
 */
public class PermissionEntity {
    private String permission;
    private String permissionName;
    private String permissionDesc;

    public PermissionEntity(String permission, String permissionName, String permissionDesc) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionDesc = permissionDesc;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }
}
