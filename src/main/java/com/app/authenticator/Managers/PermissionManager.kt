/*
 * Checks and requests the camera permission for an activity. checkCameraPermission only reports
 * the current grant, while requestCameraPermission shows the system prompt, whose answer returns
 * to the activity's onRequestPermissionsResult under request code 100.
 */
package com.app.authenticator.Managers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionManager {
    // MainActivity.onRequestPermissionsResult handles this code.
    private const val CAMERA_PERMISSION_REQUEST_CODE = 100

    fun checkCameraPermission(activity: Activity): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    fun requestCameraPermission(activity: Activity) =
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST_CODE)
}
