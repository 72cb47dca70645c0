package com.rentefen.app.meltavel.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * 版本工具
 */
object VersionUtil {

    fun getPackageInfo(context: Context): PackageInfo? = try {
        context.packageManager.getPackageInfo(context.packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** Whether [newVersion] (dotted numbers, e.g. 2.7.80) is later than [currentVersion]. */
    fun compareVersion(newVersion: String, currentVersion: String?): Boolean {
        val new = newVersion.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val cur = (currentVersion ?: "").split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(new.size, cur.size)) {
            val a = new.getOrElse(i) { 0 }
            val b = cur.getOrElse(i) { 0 }
            if (a != b) return a > b
        }
        return false
    }
}
