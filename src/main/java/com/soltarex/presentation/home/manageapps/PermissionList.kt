/*
 * Holds two string lists, named for allowed and not-allowed permission entries.
 */
package com.soltarex.presentation.home.manageapps

data class PermissionList(
    val allowedPermissionAppInfo: List<String>,
    val notAllowedPermissionAppInfo: List<String>
)
