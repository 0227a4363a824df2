package com.a602.game602sdk.permission;

/** Result of one PermissionsManager.execute call. */
public interface PermissionsCallback {
    void onResult(boolean granted);
}
