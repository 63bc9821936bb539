package com.soltarex.presentation.language

import android.util.Log
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.soltarex.R
import com.soltarex.theme.poppinsFamily

/**
 * Shared composable lambdas of the language screen: the "apply" button label
 * and the placeholder shown while the native ad is populated.
 */
object ComposableSingletonsLanguageActivity {
    /**
     * Label for the apply button. It is always white in the Poppins family, whatever the light or
     * dark theme.
     */
    internal val applyLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.apply),
            color = Color.White,
            fontWeight = FontWeight.Normal,
            fontFamily = poppinsFamily
        )
    }

    /**
     * This only writes a debug log and draws nothing, so the ad slot stays empty until the native
     * ad is populated.
     */
    internal val nativeAdPlaceholder: @Composable BoxScope.() -> Unit = {
        Log.d("ModuleLog", "PopulateNativeAd Placeholder()")
    }

    /**
     * Renders the same white apply label as applyLabel.
     */
    internal val previewApplyLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.apply),
            color = Color.White,
            fontWeight = FontWeight.Normal,
            fontFamily = poppinsFamily
        )
    }
}
