package com.soltarex.presentation.home

import androidx.activity.result.ActivityResultCallback

// To handle the permission's callback result
internal object RequestPermissionResultCallback : ActivityResultCallback<Boolean> {
    /**
     * Granted and denied results are both ignored; nothing changes here.
     */
    override fun onActivityResult(result: Boolean) {

    }

}
