/*
 * Builds a card that reports the result of an app-update scan and animates a progress ring while
 * the scan waits for its answer. ScanUpdatesCardView collects the view model's flows of installed
 * apps, server response items, the installed-app count and two error flags, and compares versions
 * during composition to list the apps with a newer server version. When both lists are present it
 * stores one scan record, sets isLoading to false, and the card's counts and pending-updates
 * button follow. DynamicCircularProgressIndicator gets !isLoading as responseReceived: it creeps
 * toward 98% while waiting, then runs to 100% and swaps in a Lottie animation.
 */
package com.soltarex.utils

import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.soltarex.R
import com.soltarex.local.DataItem
import com.soltarex.theme.languageApplyButtonLight
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryAppColor
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.theme.primaryContainerItemLight
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.viewmodels.MainViewModel
import kotlinx.coroutines.delay
import kotlin.math.min

/**
 * Shows the scan card; the comparison runs in the composable body itself, so it is redone on every
 * recomposition while both the response and the installed-app list are non-empty.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ScanUpdatesCardView(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    onClickViewPendingUpdates: (List<AppUpdateInfo>) -> Unit
) {
    // Holds the installed-app count as text and is overwritten from the flow on each composition
    // below.
    var installedAppsNumber by remember { mutableStateOf("") }
    // Starts as "..." so the card shows a placeholder until the scan block writes the real count.
    var availableUpdates by remember { mutableStateOf("...") }
    var updatesFound by remember { mutableStateOf(false) }
    // Starts true and is set to false only by the scan block, never back to true in this function;
    // it drives both the ring's finish and the button's appearance.
    var isLoading by remember { mutableStateOf(true) }
    val context = LocalContext.current

    // Not remembered, so a fresh empty list is made on each composition and refilled by the scan
    // block; the button's click lambda captures the list of the composition it was built in.
    val appsWithUpdates = mutableListOf<AppUpdateInfo>()

    // Each flow is collected as Compose state, so any emission recomposes the card and re-runs the
    // scan block.
    val numberOfInstalledApps by viewModel.numberOfInstalledApps.collectAsState()
    val userInstalledApps by viewModel.userInstalledAppsFlow.collectAsState()
    val responseItems by viewModel.responseItemFlow.collectAsState()
    val isServerError by viewModel.isServerErrorBoolStateFlow.collectAsState()
    val isInternetError by viewModel.isInternetErrorBoolStateFlow.collectAsState()

    // Each toast shows once when its error is raised, not again on every recomposition.
    LaunchedEffect(isServerError) {
        if(isServerError){
            Toast.makeText(context, "Please try again later.", Toast.LENGTH_LONG).show()
        }
    }
    LaunchedEffect(isInternetError) {
        if(isInternetError){
            Toast.makeText(context, "Please check your Internet Connection and Try Again", Toast.LENGTH_LONG).show()
        }
    }

    // An empty count string from the view model shows as "..." instead of a blank cell.
    installedAppsNumber = numberOfInstalledApps.ifEmpty { "..." }

    Log.d("logRetrofit", "numberOfInstalledApps : $numberOfInstalledApps")

    //Scanning
    if (!responseItems.isNullOrEmpty() && userInstalledApps.isNotEmpty()) {
        //Determine if there are any updates to list
        userInstalledApps.forEach { userApp ->
            val newVersion = responseItems?.find { it?.packageName == userApp.packageName }?.latestVersion

            //A latest version of "0.0" is never reported as an update
            if (newVersion != "0.0" && newVersion != null && userApp.versionName !=null &&
                isNewerVersion(newVersion, userApp.versionName)){

                // Only apps whose server version is newer by version order than the installed
                // versionName are added. Both values must be non-null, and "0.0" is excluded.
                appsWithUpdates.add(AppUpdateInfo(userApp.packageName, userApp.versionName, newVersion))
            }
        }
        // Set once the answer is in, so no update found shows "0" rather than "...".
        availableUpdates = appsWithUpdates.size.toString()
        // updatesFound becomes true only when at least one update was found.
        if (appsWithUpdates.isNotEmpty()){
            updatesFound = true
            // Each found update is passed to logPostResponse, which happens again on every
            // recomposition that re-runs the scan.
            appsWithUpdates.forEach { app ->
                logPostResponse(app)
            }
        }

        // The effect is keyed on this remembered state object, not its value, so it runs when this
        // branch first enters composition and is not restarted by recompositions or by setting the
        // value to true.
        val isDataStored = remember { mutableStateOf(false) }
        LaunchedEffect(isDataStored) {
            val date = getCurrentFormattedDate()
            val time = getCurrentFormattedTime()
            // The counts are read when the effect runs, right after this composition; if the
            // installed-app count has not arrived yet, the record stores "..." for it.
            val dataItem = DataItem(
                date = date,
                scannedTime = time,
                installedApps = installedAppsNumber,
                availableUpdates = availableUpdates
            )

            // Stores a single record per launch of the effect above, with the date and time from
            // the helper functions.
            viewModel.insertDataItemAfterScan(dataItem)
            isDataStored.value = true
        }
        // Assigned during composition once results are in, which makes the ring start its finish
        // and lets the button show.
        isLoading = false
    }

    Box {
        ElevatedCard(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) primaryContainerItemDark else primaryContainerItemLight
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp)
            ) {
                Column(modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    // The ring is hidden whenever either error flag is set, and the matching error
                    // text takes its place below.
                    if(!isServerError && !isInternetError){
                        DynamicCircularProgressIndicator(
                            responseReceived = !isLoading,
                            isDarkTheme = isDarkTheme
                        )
                    }

                    if(isServerError){
                        RegularText(
                            text = stringResource(id = R.string.please_try_again_later),
                            color = if (isDarkTheme) Color.White else primaryTextColorLight,
                            maxLines = 3,
                            fontSize = 16,
                            fontFamily = poppinsFamily,
                            fontWeight = FontWeight.W500,
                            modifier = Modifier
                                .padding(horizontal = 50.dp, vertical = 16.dp)
                                .align(Alignment.CenterHorizontally)
                        )
                    }

                    if(isInternetError){
                        RegularText(
                            text = stringResource(id = R.string.internet_connection_check),
                            color = if (isDarkTheme) Color.White else primaryTextColorLight,
                            maxLines = 3,
                            fontSize = 16,
                            fontFamily = poppinsFamily,
                            fontWeight = FontWeight.W500,
                            modifier = Modifier
                                .padding(horizontal = 50.dp, vertical = 16.dp)
                                .align(Alignment.CenterHorizontally)
                        )
                    }

                    // The scrolling loading hint appears only while loading, with no error, and
                    // with more than 100 user-installed apps, e.g. 101 apps shows it and 100 does
                    // not.
                    if(isLoading && !isServerError && !isInternetError){
                        if(userInstalledApps.size > 100){
                            // basicMarquee with Int.MAX_VALUE iterations keeps the single-line
                            // hint scrolling for as long as it is shown.
                            RegularText(
                                text = stringResource(id = R.string.scan_loading_info),
                                color = if (isDarkTheme) Color.LightGray else Color.Gray,
                                maxLines = 1,
                                fontSize = 12,
                                modifier = Modifier
                                    .basicMarquee(
                                        iterations = Int.MAX_VALUE,
                                        spacing = MarqueeSpacing(12.dp)
                                    )
                                    .padding(
                                        horizontal = 24.dp,
                                        vertical = 16.dp
                                    )
                                    .align(Alignment.CenterHorizontally)
                            )
                        }
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 32.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The label switches to the complete text as soon as the installed-app
                        // list is non-empty, independently of isLoading or the server response.
                        Text(
                            text = if (userInstalledApps.isNotEmpty()) stringResource(R.string.scanning_complete) else stringResource(
                                R.string.scanning
                            ),
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = if (isDarkTheme) Color.White else Color.Black,
                            fontWeight = FontWeight.W500,
                            fontFamily = poppinsFamily
                        )

                        // The green tick follows the same condition as the label, so both change
                        // together.
                        if(userInstalledApps.isNotEmpty()) {

                            Image(
                                painter = painterResource(id = R.drawable.ic_green_tick),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(32.dp)
                                    .align(Alignment.CenterVertically)
                            )
                        }
                    }

                    RowText(
                        isDarkTheme = isDarkTheme,
                        text = stringResource(R.string.installed_apps),
                        value = installedAppsNumber
                    )

                    // Shows "..." until the scan block writes a count, then "0" or more.
                    RowText(
                        isDarkTheme = isDarkTheme,
                        text = stringResource(R.string.available_updates),
                        value = availableUpdates
                    )

                    // The button appears only once loading has finished with no error; both
                    // branches begin with the same spacer, which keeps the spacing above the
                    // button unchanged.
                    if(isLoading || isServerError || isInternetError) {
                        Spacer(
                            modifier = Modifier.padding(
                                vertical = 12.dp
                            )
                        )
                    }else{
                        Spacer(
                            modifier = Modifier.padding(
                                vertical = 12.dp
                            )
                        )
                        // Passes the list built in this composition, so the destination receives
                        // exactly the apps counted in the available-updates row.
                        Button(
                            onClick = { onClickViewPendingUpdates(appsWithUpdates) },
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = languageApplyButtonLight
                            ),
                            elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = 10.dp,
                                pressedElevation = 15.dp,
                                disabledElevation = 0.dp
                            )
                        ) {
                            Text(
                                text = stringResource(R.string.dialog_bt_pending_updates),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.W500
                            )
                        }
                        Spacer(
                            modifier = Modifier.padding(
                                vertical = 12.dp
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Animates the ring in three timed phases while waiting, then finishes to 100% and shows the
 * Lottie animation; the state lives in remember, so it survives recompositions and effect
 * restarts.
 */
@Composable
fun DynamicCircularProgressIndicator(
    responseReceived: Boolean,
    isDarkTheme: Boolean,
) {
    Log.d("logResponse", "CircularProgress -> responseReceived: $responseReceived")
    val progress = remember { mutableFloatStateOf(0f) } // Actual progress
    val showLottieAnimation = remember { mutableStateOf(false) } // State to track when to show Lottie
    // Cleared only when a phase loop breaks on responseReceived or the finishing phase starts;
    // phases 2 and 3 run only while it is still true.
    val animationInProgress = remember { mutableStateOf(true) } // Track if progress animation should continue

    // Keyed on responseReceived, so a change from false to true cancels the running phase loop and
    // relaunches; since progress is remembered, the finish continues from wherever the ring stood,
    // e.g. from 0.85 if the answer came mid phase 2.
    LaunchedEffect(responseReceived) {
        Log.d("logResponse", "LaunchedEffect -> responseReceived: $responseReceived")

        // The phases take 20 s, 50 s and 50 s, so the ring reaches 98% after 120 s of waiting and
        // then stays there until the response arrives.
        val duration1 = 20000L
        val duration2 = 50000L
        val duration3 = 50000L
        val target1 = 0.8f
        val target2 = 0.9f
        val target3 = 0.98f
        // Progress per millisecond for each phase
        val rate1 = target1 / duration1
        // rate1 is 0.8/20000 = 0.00004 per ms, rate2 is 0.1/50000 = 0.000002 per ms and rate3 is
        // 0.08/50000 = 0.0000016 per ms.
        val rate2 = (target2 - target1) / duration2
        val rate3 = (target3 - target2) / duration3

        // Phase 1: up to 80%
        val startTime = withFrameNanos { it }
        while (progress.floatValue < target1) {
            Log.d("logResponse", "WhileLoop1 -> responseReceived: $responseReceived")
            // responseReceived is the value captured at launch, so within one run this check is
            // true only when the effect was started with a received response.
            if (responseReceived) {
                animationInProgress.value = false
                break
            }
            val elapsedTime = withFrameNanos { it } - startTime
            // Frame time is in nanoseconds, hence the division by 1,000,000 to use the
            // per-millisecond rate; after 10 s this gives 10,000,000,000 × 0.00004 / 1,000,000 =
            // 0.4, shown as 40%.
            progress.floatValue = elapsedTime * rate1 / 1_000_000
            // Clamps to exactly 0.8 either when the value overshoots on a late frame or when 20 s
            // have passed, so phase 2 starts from a fixed base.
            if (progress.floatValue >= target1 || responseReceived || elapsedTime >= duration1 * 1_000_000) {
                progress.floatValue = target1
                break
            }
            // The delay is added on top of waiting for the next frame, so each step takes at least
            // 16 ms.
            delay(16)
        }

        // Phase 2: up to 90%
        if (!responseReceived && progress.floatValue < target2 && animationInProgress.value) {
            // Each phase reads a fresh frame time, so its elapsed time counts from the phase start
            // and not from the effect start.
            val startTime2 = withFrameNanos { it }
            while (progress.floatValue < target2) {
                Log.d("logResponse", "WhileLoop2 -> responseReceived: $responseReceived")
                if (responseReceived) {
                    animationInProgress.value = false
                    break
                }
                val elapsedTime = withFrameNanos { it } - startTime2
                // Offsets by target1 and caps at 0.9; after 25 s this gives 0.8 + 25,000 ×
                // 0.000002 = 0.85.
                progress.floatValue = (elapsedTime * rate2 / 1_000_000 + target1).coerceAtMost(target2)
                if (elapsedTime >= duration2 * 1_000_000) {
                    progress.floatValue = target2
                    break
                }
                delay(16)
            }
        }

        // Phase 3: up to 98%
        if (!responseReceived && progress.floatValue < target3 && animationInProgress.value) {
            val startTime3 = withFrameNanos { it }
            while (progress.floatValue < target3) {
                Log.d("logResponse", "WhileLoop3 -> responseReceived: $responseReceived")
                if (responseReceived) {
                    animationInProgress.value = false
                    break
                }
                val elapsedTime = withFrameNanos { it } - startTime3
                // Same scheme from 0.9 with a cap at 0.98; after 25 s this gives 0.9 + 25,000 ×
                // 0.0000016 = 0.94.
                progress.floatValue = (elapsedTime * rate3 / 1_000_000 + target2).coerceAtMost(target3)
                if (elapsedTime >= duration3 * 1_000_000) {
                    progress.floatValue = target3
                    break
                }
                delay(16)
            }
        }

        // Finish to 100% once the response has arrived
        if (responseReceived) {
            animationInProgress.value = false

            // rateEnd is 1/3000 per ms, so 16 ms of elapsed time adds about 0.0053.
            val rateEnd = 1.0f / 3000L
            val startTimeForEnd = withFrameNanos { it }
            while (progress.floatValue < 1.0f) {
                val elapsedTime = withFrameNanos { it } - startTimeForEnd
                // Each pass adds the full time elapsed since the finishing phase began, not the
                // time since the last frame, so the steps grow frame by frame; min keeps the value
                // at most 1.0.
                progress.floatValue = min(1.0f, progress.floatValue + elapsedTime * rateEnd / 1_000_000)
                delay(6)
            }
            // Sets exactly 1.0 after the loop so the percentage text reads 100%.
            progress.floatValue = 1.0f

            delay(1000L) // Keep it at 100% for a second before showing the Lottie animation

            // Nothing in this function sets it back to false, so the ring does not return once the
            // animation shows.
            showLottieAnimation.value = true
        }
    }

    Box(
        contentAlignment = Alignment.Center,
    ) {
        if (showLottieAnimation.value) {
            // Display Lottie animation once the progress reaches 100%
            val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.lottie_dialog_done))
            LottieAnimation(
                composition = composition,
                modifier = Modifier
                    .size(150.dp)
                    .align(Alignment.Center)
            )
        } else {
            // The progress is passed as a lambda so the indicator reads the current value each
            // time it draws.
            CircularProgressIndicator(
                progress = { progress.floatValue },
                modifier = Modifier.size(150.dp),
                color = primaryAppColor,
                strokeWidth = 12.dp,
                trackColor = MaterialTheme.colorScheme.surfaceVariant,
                strokeCap = StrokeCap.Round,
            )

            // Display the percentage text while progress is at most 1.0 (100%)
            if (progress.floatValue <= 1.0f) {
                // toInt truncates, so 0.987 shows as 98% and 100% appears only once progress is
                // exactly 1.0.
                Text(
                    text = "${(progress.floatValue * 100).toInt()}%",
                    modifier = Modifier.align(Alignment.Center),
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    fontFamily = poppinsFamily
                )
            }
        }
    }
}
