/*
 * Shows a dialog that compares the apps installed on the device, from MainViewModel's
 * user-installed apps flow, with the latest versions in its response flow, and reports how many
 * apps have newer versions. The comparison runs in the composable body, so it runs again on every
 * recomposition as the collected flows change. Once both lists are non-empty, it fills the counts,
 * clears the loading flag and launches an effect that saves a DataItem with the scan's date, time
 * and counts through the view model. ScanNowDialogContent draws the result inside a themed Card.
 * RowText and IndeterminateCircularIndicator are standalone pieces: a label-value row and a
 * spinner.
 */
package com.soltarex.utils

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.soltarex.local.DataItem
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryAppColor
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.viewmodels.MainViewModel

@Composable
fun ScanNowDialog(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    onDismissRequest: () -> Unit,
    onClickViewPendingUpdates: (List<AppUpdateInfo>) -> Unit
) {
    // Not remembered, so the list starts empty on each recomposition and is refilled from the
    // current flows before being passed to the content.
    val appsWithUpdates = mutableListOf<AppUpdateInfo>()
    // Holds "..." until the loop finds an update, then holds the running count as text.
    var availableUpdates by remember { mutableStateOf("...") }
    var availableUpdatesBool by remember { mutableStateOf(false) }
    var installedAppsNumber by remember { mutableStateOf("") }
    // Cleared only once both the response list and the installed-app list are non-empty; before
    // that the content receives true.
    var isLoading by remember { mutableStateOf(true) }
    val numberOfInstalledApps by viewModel.numberOfInstalledApps.collectAsState()
    val userInstalledApps by viewModel.userInstalledAppsFlow.collectAsState()
    val responseItems by viewModel.responseItemFlow.collectAsState()

    // An empty count from the view model is shown as "..." instead of a blank.
    installedAppsNumber = numberOfInstalledApps.ifEmpty { "..." }
    Log.d("logRetrofit", "numberOfInstalledApps : $numberOfInstalledApps")

    // Runs only when both the server responses and the installed apps have arrived; otherwise all
    // state keeps its initial values.
    if (!responseItems.isNullOrEmpty() && userInstalledApps.isNotEmpty()){
        for (installedApp in userInstalledApps) {
            // Takes the first response whose package name equals the installed app's package name.
            val responseItem = responseItems?.find { it?.packageName == installedApp.packageName }
            // Skips an app when the server reports "0.0" or no version, or when the installed
            // version name is null. Only versions newer by version order than the installed one
            // count as updates.
            if (responseItem != null && (responseItem.latestVersion != "0.0" && responseItem.latestVersion != null && installedApp.versionName != null && isNewerVersion(responseItem.latestVersion, installedApp.versionName))) {
                appsWithUpdates.add(
                    AppUpdateInfo(
                        installedApp.packageName,
                        installedApp.versionName,
                        responseItem.latestVersion
                    )
                )

                // Updated after each add, so it ends as the total; for example, 2 of 3 installed
                // apps with newer versions gives "2".
                availableUpdates = appsWithUpdates.size.toString()
            }
        }
        if (appsWithUpdates.isNotEmpty()) {
            // Set only when something was found; it is remembered and nothing in this function
            // sets it back to false.
            availableUpdatesBool = true
            appsWithUpdates.forEach { appInfo ->
                logPostResponse(appInfo)
            }
        }

        // Mark to check if data is stored
        val isDataStored = remember { mutableStateOf(false) }
        // Wait until data is available before storing it and storing ScanNow once
        LaunchedEffect(isDataStored) {
            // Get current date and time
            val currentDate = getCurrentFormattedDate()
            val currentTime = getCurrentFormattedTime()
            // The effect is keyed on the remembered state object, not its value, so setting it to
            // true below does not relaunch it. The counts read here are the ones captured in the
            // composition that launched the effect.
            val updatesAvailable = availableUpdates
            val installedApps = installedAppsNumber

            // Create DataItem with current date and time
            val dataItem = DataItem(
                date = currentDate,
                scannedTime = currentTime,
                installedApps = installedApps,
                availableUpdates = updatesAvailable
            )

            // Saves one DataItem each time this effect launches.
            viewModel.insertDataItemAfterScan(dataItem)

            // Mark the data as stored
            isDataStored.value = true
        }
        // Set during composition right after the results are computed, so the content leaves its
        // loading state in the same pass.
        isLoading = false
    }

    // Back press and outside taps are disabled, so the dialog closes only through
    // onDismissRequest, which is handed to the content below.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        val containerModifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
        val containerShape = RoundedCornerShape(16.dp)
        // The dark theme uses the app's dark container color; the light theme uses a plain white
        // card.
        val containerColor = if (isDarkTheme) primaryContainerItemDark else Color.White
        Card(
            modifier = containerModifier,
            shape = containerShape,
            colors = CardDefaults.cardColors(
                containerColor = containerColor,
            )
        ) {
            // Arguments are positional and must follow ScanNowDialogContent's parameter order,
            // which the preview lists by name.
            ScanNowDialogContent(
                onDismissRequest,
                isDarkTheme,
                availableUpdatesBool,
                userInstalledApps,
                installedAppsNumber,
                availableUpdates,
                isLoading,
                onClickViewPendingUpdates,
                appsWithUpdates
            )
        }
    }
}

@Composable
fun RowText(isDarkTheme: Boolean, text: String, value: String) {
    // SpaceBetween pushes the label to the left edge and the value to the right, both top-aligned
    // if either one wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = text,
            color = if (isDarkTheme) Color.White else Color.Black,
            fontWeight = FontWeight.W500,
            fontFamily = poppinsFamily
        )
        Text(
            text = value,
            color = if (isDarkTheme) Color.White else Color.Black,
            fontWeight = FontWeight.W500,
            fontFamily = poppinsFamily
        )
    }
}


@Composable
fun IndeterminateCircularIndicator() {
    // Logged on every composition of the indicator.
    Log.d("logIndicator", "IndeterminateCircularIndicator()")
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // With no progress value given, it spins indeterminately: a 12dp round-capped stroke in
        // the app's primary color over the surface-variant track.
        CircularProgressIndicator(
            modifier = Modifier
                .padding(bottom = 20.dp)
                .size(150.dp),
            color = primaryAppColor,
            strokeWidth = 12.dp,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
            strokeCap = StrokeCap.Round
        )
    }
}

@Preview
@Composable
fun InfoDialogPreview() {
    // Fixed dark look: a 500dp-high card with the dark language-item background, independent of
    // any theme flag.
    Dialog(
        onDismissRequest = { infoDialogPreviewDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(500.dp)
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = languageItemBGDark,
            )
        ) {
            InfoDialogPreviewContent(true)
        }
    }
}

// The preview dialog has nothing to close.
private fun infoDialogPreviewDismiss() {
}

/**
 * The dialog body with fixed sample values, as it looks once updates are found.
 */
@Composable
private fun InfoDialogPreviewContent(isDarkTheme: Boolean) {
    // The counts are passed directly as text, so no view model or flows are needed.
    ScanNowDialogContent(
        onDismissRequest = { infoDialogPreviewDismiss() },
        isDarkTheme = isDarkTheme,
        availableUpdatesBool = true,
        userInstalledApps = emptyList(),
        installedAppsNumber = "25",
        availableUpdates = "3",
        isLoading = false,
        onClickViewPendingUpdates = { },
        appsWithUpdates = emptyList()
    )
}
