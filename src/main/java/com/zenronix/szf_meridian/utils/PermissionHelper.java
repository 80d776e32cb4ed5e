/*
 * Runs a callback once the given runtime permissions are held, asking only for the missing ones
 * first. The asking path parks both callbacks in static fields, and onRequestPermissionsResult, to
 * which the activity must forward its result, takes them out and runs the granted or the denied
 * one.
 */
package com.zenronix.szf_meridian.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限都已授予时执行 onGranted，否则先申请，结果由 onRequestPermissionsResult 转来
 */
public class PermissionHelper {

    private static final int REQUEST_CODE = 0x5a01;

    /**
     * Set only while a request is pending. A second request before the first result replaces the
     * pair, so only the later callbacks run.
     */
    private static Runnable grantedRunnable;
    private static Runnable deniedRunnable;

    public static void runOnPermissionGranted(Activity activity, Runnable onGranted,
                                              Runnable onDenied, String... permissions) {
        // Before API 23 there is no runtime check, so onGranted runs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGranted.run();
            return;
        }
        List<String> request = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                request.add(permission);
            }
        }
        if (request.isEmpty()) {
            onGranted.run();
            return;
        }
        grantedRunnable = onGranted;
        deniedRunnable = onDenied;
        activity.requestPermissions(request.toArray(new String[request.size()]), REQUEST_CODE);
    }

    /**
     * 只处理自己发出的请求
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Cleared before running, so a callback that starts a new request keeps its own pair, and
        // a repeated result finds nothing to run.
        Runnable onGranted = grantedRunnable;
        Runnable onDenied = deniedRunnable;
        grantedRunnable = null;
        deniedRunnable = null;
        // An empty result array counts as denied; otherwise a single entry that is not granted is
        // enough to deny.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            if (onDenied != null) {
                onDenied.run();
            }
        }
    }
}
