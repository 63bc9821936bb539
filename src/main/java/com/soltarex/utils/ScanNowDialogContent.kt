/*
 * Draws the contents of a scan dialog as one column: a dismiss cross, then a spinner or a finished
 * animation, then a status line, two label-value rows and a button that opens pending updates. It
 * holds no state of its own. Three independent inputs pick what shows: availableUpdatesBool
 * chooses spinner or animation, a non-empty userInstalledApps chooses the completed text and tick,
 * and isLoading hides the button. Because these flags are read separately, any mix of them
 * renders, such as a spinner beside the completed text. Dismissal and the button click go back to
 * the caller through the two callbacks.
 */
package com.soltarex.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.soltarex.R
import com.soltarex.theme.languageApplyButtonLight
import com.soltarex.theme.poppinsFamily

/**
 * Body of the scan dialog's card. The caller reads its states and passes their current values, so
 * every change to them recomposes this content.
 */
@Composable
internal fun ScanNowDialogContent(
    onDismissRequest: () -> Unit,
    isDarkTheme: Boolean,
    availableUpdatesBool: Boolean,
    userInstalledApps: List<InstalledAppInfo>,
    installedAppsNumber: String,
    availableUpdates: String,
    isLoading: Boolean,
    onClickViewPendingUpdates: (List<AppUpdateInfo>) -> Unit,
    appsWithUpdates: List<AppUpdateInfo>,
) {
        // The Box holds only the column, and that column fills the width, so TopStart only pins it
        // to the top.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // CenterHorizontally centres each child unless the child sets its own alignment, as
            // the cancel cross does with End.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                // Show Cancel cross button
                Image(
                    painter = painterResource(R.drawable.ic_cancel_cross),
                    contentDescription = "Icon Dialog Cancel",
                    modifier = Modifier
                        .padding(8.dp)
                        .align(Alignment.End)
                        .clickable {
                            // Only the callback runs here, so the dialog closes only if the caller
                            // stops showing it in response.
                            onDismissRequest()
                        },
                    colorFilter = ColorFilter.tint(
                        if (isDarkTheme) {
                            // ColorFilter.tint uses SrcIn blending by default, so the icon keeps
                            // its shape and takes this single colour.
                            Color.White
                        } else {
                            Color.Black
                        }
                    )
                )

                // Loading Animation
                if (!(availableUpdatesBool)) {
                    // Show progress bar
                    IndeterminateCircularIndicator()
                } else {
                    // Show done Animation with lottie
                    LottieAnimation(
                        modifier = Modifier
                            .size(150.dp)
                            .align(Alignment.CenterHorizontally),
                        composition = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.lottie_dialog_done)).value,
                    )
                }
                // Padding on an empty Spacer is added above and below it, so 8dp of vertical
                // padding gives a 16dp gap.
                Spacer(Modifier.padding(vertical = 8.dp))

                // Scan Info
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        // Change text if scan is completed or not
                        text = when {
                            // The status follows the app list alone, not availableUpdatesBool or
                            // isLoading, so it reads complete as soon as one installed app is
                            // passed in.
                            userInstalledApps.isNotEmpty() -> {
                                stringResource(R.string.scanning_complete)
                            }

                            else -> {
                                // Shown while the list is empty, including after a finished scan
                                // that found no apps, since this check cannot tell those two cases
                                // apart.
                                stringResource(R.string.scanning)
                            }
                        },
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = if (isDarkTheme) {
                            Color.White
                        } else {
                            Color.Black
                        },
                        fontFamily = poppinsFamily,
                        fontWeight = FontWeight.W500
                    )
                    // This is the same test as the status text, so the tick and the completed text
                    // always appear together, and SpaceBetween pushes the tick to the far end of
                    // the row.
                    if (userInstalledApps.isNotEmpty()) {
                        Image(
                            painter = painterResource(R.drawable.ic_green_tick),
                            contentDescription =null,
                            modifier = Modifier
                                .size(32.dp)
                                .align(Alignment.CenterVertically),
                        )
                    }
                }
                // Row 1 - Installed Apps
                RowText(
                    isDarkTheme = isDarkTheme,
                    text = stringResource(R.string.installed_apps),
                    value = installedAppsNumber
                )
                // Row 2 - Available Updates
                RowText(
                    isDarkTheme = isDarkTheme,
                    text = stringResource(R.string.available_updates),
                    value = availableUpdates
                )
                // 20dp of padding above and below gives a 40dp gap before the button.
                Spacer(Modifier.padding(vertical = 20.dp))
                // The button is hidden, not disabled, while loading, so disabledElevation never
                // takes effect. The click passes appsWithUpdates, the plain List the caller built
                // in its latest composition.
                if (!(isLoading)) {
                    // Only containerColor is overridden here, and the label sets its own colour.
                    Button(
                        modifier = Modifier,
                        shape = RoundedCornerShape(12.dp),
                        onClick = {
                            onClickViewPendingUpdates(appsWithUpdates)
                        },
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = 10.dp,
                            pressedElevation = 15.dp,
                            disabledElevation = 0.dp
                        ),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = languageApplyButtonLight
                        ),
                    ) {
                        // The label stays white in both themes because it sits on the fixed button
                        // colour, unlike the other texts, which follow isDarkTheme.
                        Text(
                            text = stringResource(R.string.dialog_bt_pending_updates),
                            modifier = Modifier,
                            fontSize = 14.sp,
                            color = Color.White,
                            fontFamily = poppinsFamily,
                            fontWeight = FontWeight.W600
                        )
                    }
                }
                // Another 40dp gap, and when the button is hidden this spacer and the one above
                // stack into an 80dp gap.
                Spacer(Modifier.padding(vertical = 20.dp))
            }
        }
}
