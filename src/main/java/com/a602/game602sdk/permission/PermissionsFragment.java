/*
 * Runs runtime permission requests from a fragment and reports one combined granted flag to a
 * PermissionsCallback. requestPermissions stores the callback and asks the system with request
 * code 42, and the answer arrives in onRequestPermissionsResult. A result with code 43 from a
 * returning activity is rechecked against the list given to setPermissions, so that list must be
 * set first. The instance is retained across configuration changes so the stored callback survives
 * activity recreation.
 */
package com.a602.game602sdk.permission;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class PermissionsFragment extends Fragment {

    private static final int REQUEST_CODE_SETTING = 43;
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private ArrayList<String> permissionList;
    private PermissionsCallback mCallback;

    public static PermissionsFragment getInstance() {
        return new PermissionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void requestPermissions(String[] permissions, PermissionsCallback callback) {
        // Stored before the system request because the answer arrives asynchronously and
        // onRequestPermissionsResult calls the callback without a null check.
        mCallback = callback;
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    /**
     * 设置需要请求的权限的列表
     */
    public void setPermissions(String[] permissions) {
        // Replaces any earlier list; onActivityResult iterates it, so this must be called before a
        // code-43 result arrives.
        permissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            permissionList.add(permissions[i]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }

        // Starts true and drops to false on any denied entry; with empty result arrays the loop is
        // skipped and true is reported.
        boolean allGranted = true;

        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            int result = grantResults[i];
            if (result == PackageManager.PERMISSION_GRANTED) {
                log("onRequestPermissionsResult: " + permissions[i] + " is Granted");
            } else {
                log("onRequestPermissionsResult: " + permissions[i] + " is Denied");
                allGranted = false;
            }
        }

        //如果你确定已经授权，这里就回调授权的结果即可
        mCallback.onResult(allGranted);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_SETTING) {
            return;
        }

        boolean allGranted = true;

        // Rechecks each permission with checkSelfPermission instead of reading the result intent,
        // stopping at the first one not granted.
        for (String s : permissionList) {
            if (!isGranted(s)) {
                allGranted = false;
                break;
            }
        }

        //如果从系统设置页面回到app的时候已经授权，这里就回调授权的结果即可
        mCallback.onResult(allGranted);
    }

    void log(String msg) {
        Log.d("PERMISSIONS_SDK", msg);
    }

    boolean isGranted(String permission) {
        // Uses the host activity, so this only works while the fragment is attached.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isRevoked(String permission) {
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    private void showPermissionDeniedDialog() {
    }
}
