/*
 * getManager makes a fresh manager on each call, request stores the list, and execute answers
 * through the callback. On API levels below 23, or when every listed permission is already
 * granted, the callback gets true at once. Otherwise the request and callback are handed to a
 * PermissionsFragment found or added under TAG.
 */
package com.a602.game602sdk.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

/** Requests runtime permissions through a headless PermissionsFragment; one callback per execute. */
public class PermissionsManager {

    private static final String TAG = "PermissionsFragment";

    private final Activity activity;
    private String[] permissions;

    private PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsManager getManager(Activity activity) {
        return new PermissionsManager(activity);
    }

    /**
     * Must run before execute: with permissions still null, allGranted throws on API 23 and above.
     * An empty list counts as all granted.
     */
    public PermissionsManager request(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void execute(PermissionsCallback callback) {
        // The SDK check comes first, so allGranted and Activity.checkSelfPermission, which exists
        // from API 23, run only on 23 and above.
        if (Build.VERSION.SDK_INT < 23 || allGranted()) {
            callback.onResult(true);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // Looking up by TAG first means repeated executes on the same activity reuse one fragment
        // instead of adding another.
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = PermissionsFragment.getInstance();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // the fragment must be attached before it can request
            fm.executePendingTransactions();
        }
        fragment.setPermissions(permissions);
        fragment.requestPermissions(permissions, callback);
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
