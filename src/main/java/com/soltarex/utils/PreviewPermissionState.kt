package com.soltarex.utils

import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus

/**
 * Fixed-status PermissionState for Compose previews. permission is empty and requests do nothing.
 */
class PreviewPermissionState(override val status: PermissionStatus) : PermissionState {
    override val permission: String
        get() = ""

    override fun launchPermissionRequest() {
        // No-op: a preview state never requests a permission
    }

}
