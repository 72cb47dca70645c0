package com.rentefen.app.meltavel.util

import android.content.pm.PackageManager

/**
 * 权限工具
 */
object PermissionUtil {
    /** Whether every requested permission was granted (none asked counts as not granted). */
    fun isAllPermissionGranted(grantResults: IntArray): Boolean =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
