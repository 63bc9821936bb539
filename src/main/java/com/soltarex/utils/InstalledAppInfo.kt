/*
 * Holds one installed app's package, version, last update time and label; only the icon has no
 * default.
 */
package com.soltarex.utils

import android.graphics.drawable.Drawable

data class InstalledAppInfo(
    val packageName: String = "packageName",
    val versionName: String = "versionName",
    val lastUpdateTime: Long = 0,
    val appName: String = "appName",
    val appIcon: Drawable
)
