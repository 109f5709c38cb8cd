package com.hzy.dingyoupin.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    //默认需要
    public static boolean enabled = true;

    private static PermissionManager instance = null;
    private PermissionCallback callback;

    private final int REQUEST_CODE = 100;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }

        return instance;
    }

    /**
     * The callback is stored and invoked right away below API 23, or when every permission is
     * already granted. Otherwise the request is made with code 100, and the activity hands its
     * result to onRequestPermissionsResult, which invokes the callback once all are granted.
     */
    public void requestPermissions(Activity activity, String[] permissions, @NonNull PermissionCallback callback) {
        this.callback = callback;
        if (Build.VERSION.SDK_INT < 23) {
            callback.onGranted();
        } else {
            List<String> denyPermission = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    denyPermission.add(permissions[i]);
                }
            }
            if (denyPermission.size() > 0) {
                // Passes the whole permissions array, not just denyPermission.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            } else {
                callback.onGranted();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // An empty result means the request was cancelled.
        if (requestCode != REQUEST_CODE || callback == null || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.onGranted();
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
