/*
 * Provides prebuilt RowScope composable lambdas for the history screen: a cancel label and a yes
 * label, each with an identical copy. All four draw a single line of white, centered,
 * normal-weight Poppins text from a string resource, with an ellipsis if the text does not fit.
 * The RowScope receiver lets them fill slots that take row content.
 */
package com.soltarex.presentation.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.soltarex.R
import com.soltarex.theme.poppinsFamily

/**
 * As object vals, each lambda is built once when the object is first used, and that one instance
 * is reused by every caller.
 */
internal object HistoryActivityComposables {

    /**
     * cancelLabel and cancelLabelCopy show the same cancel text but are separate values, so a
     * change to one must be copied to the other.
     */
    val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.alert_cancel),
            color = Color.White,
            fontFamily = poppinsFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * yesLabel and yesLabelCopy show the same yes text and must be kept in step the same way.
     */
    val yesLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.yes),
            color = Color.White,
            fontFamily = poppinsFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * It reads R.string.alert_cancel just as cancelLabel does, so two places using cancelLabel and
     * cancelLabelCopy show the same wording in every locale.
     */
    val cancelLabelCopy: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.alert_cancel),
            color = Color.White,
            fontFamily = poppinsFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * It resolves R.string.yes at composition time, so the wording follows the current resources
     * exactly as yesLabel does.
     */
    val yesLabelCopy: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.yes),
            color = Color.White,
            fontFamily = poppinsFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
