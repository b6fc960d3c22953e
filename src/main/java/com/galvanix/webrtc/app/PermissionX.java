/*
 * Thin permission helpers: a check that every listed permission is granted, which is true for an
 * empty list, and a request whose result returns to the activity with requestCode.
 */
package com.galvanix.webrtc.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

public class PermissionX {

    public static boolean hasAllPermissions(Activity activity, String... permissions) {
        return Arrays.stream(permissions).allMatch(permission -> activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
