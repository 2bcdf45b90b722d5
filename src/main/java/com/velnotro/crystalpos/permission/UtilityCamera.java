package com.velnotro.crystalpos.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks the camera permission that the barcode scanner needs.
 */
public class UtilityCamera {

    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 321;

    /**
     * True when CAMERA is granted; otherwise asks for it with request code 321 and returns false,
     * so the caller starts the scanner only once it is granted.
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
        return false;
    }
}
