/*
 * The result of one permission request. name holds the requested names joined by ", ". granted is
 * true only when all of them were granted. The rationale flag is true when any denied permission
 * would show one.
 */
package com.android.moonvideo.permission;

/**
 * The answer to a permission request: several permissions combined are granted when all are.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
