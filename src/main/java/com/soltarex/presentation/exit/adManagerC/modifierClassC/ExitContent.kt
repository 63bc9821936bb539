/*
 * Lays out the exit prompt in one column. The ad is not passed in but read from the shared
 * AdsConstant holder each time this composes, so every caller shows the same ad object. The
 * caller's onAdLoaded is handed straight to the ad composable. Text colours come only from
 * isDarkTheme, not from MaterialTheme. Both buttons just call the caller's lambdas, and nothing
 * here closes or hides the prompt.
 */
package com.soltarex.presentation.exit.adManagerC.modifierClassC

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltarex.R
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.yesButtonGreen
import com.soltarex.utils.admanager.AdsConstant
import com.soltarex.utils.admanager.PopulatePreLoadNativeExit

/**
 * Exit content: the exit native ad preloaded at splash, the exit question, then Yes and Cancel.
 * With no preloaded ad the ad slot stays empty. The caller decides what yes and cancel do.
 */
@Composable
fun ExitContent(
    isDarkTheme: Boolean,
    onClickYes: () -> Unit,
    onClickCancel: () -> Unit,
    onAdLoaded: () -> Unit = {}
) {
    // Padding is applied after fillMaxWidth, so the content sits 16dp in from each edge of the
    // full width. wrapContentHeight keeps the column only as tall as its children.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .wrapContentHeight()
    ) {
        // The default onAdLoaded does nothing, so callers that don't care about the ad's load can
        // omit it.
        PopulatePreLoadNativeExit(
            ad = AdsConstant.preloadNativeExit,
            modifier = Modifier.fillMaxWidth(),
            onAdLoaded = onAdLoaded
        )

        // Black or white is chosen by the flag, so the text ignores the theme's onBackground. If
        // isDarkTheme disagrees with the active theme, the text can become hard to read.
        Text(
            text = stringResource(id = R.string.dialog_exit_title),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp, bottom = 16.dp),
            color = if (isDarkTheme) Color.White else Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = poppinsFamily
        )

        // Only the Row is centred, so the two buttons and the 16dp spacer between them stay
        // together as a centred group.
        Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
            // The click goes directly to onClickYes; the caller must do any closing or finishing.
            Button(
                onClick = onClickYes,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = yesButtonGreen,
                    contentColor = Color.White
                )
            ) {
                // The label colour repeats the button's white contentColor, so it stays white even
                // if contentColor changes.
                Text(
                    text = stringResource(id = R.string.yes),
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    fontFamily = poppinsFamily,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // Cancel uses a fixed grey container that does not follow the theme, unlike the
            // question text above.
            Button(
                onClick = onClickCancel,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Gray,
                    contentColor = Color.White
                )
            ) {
                Text(
                    text = stringResource(id = R.string.alert_cancel),
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    fontFamily = poppinsFamily,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
