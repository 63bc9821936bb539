/*
 * Pairs an app's package name with its label and icon, all required.
 */
package com.soltarex.utils

import android.graphics.drawable.Drawable

data class PackageDetails(
    val packageName : String,
    val appName : String,
    val appIcon : Drawable
    )
