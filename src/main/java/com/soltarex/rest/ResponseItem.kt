package com.soltarex.rest

/**
 * The newest version the update server knows of a package; "0.0" when it doesn't know the package.
 */
data class ResponseItem(
    val packageName: String,
    val latestVersion: String?
)
