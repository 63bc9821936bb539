/*
 * Provides shared Compose building blocks for the app's screens: app bars, styled buttons, text,
 * images, app detail cards and loading spinners, plus plain helpers for dates, logging and
 * launching apps. The cards read InstalledAppInfo fields and send button taps into
 * openAppInPlayStore and openAppByPackageName, which start activities through intents.
 * SystemAndUserAppDetailCard collects three MainViewModel flows: the selected app, the server
 * response and the loading flag. It recomposes whenever one of them emits and derives its update
 * text from the first response item. The preview functions build the same layouts from placeholder
 * data, so they render without a view model.
 */
package com.soltarex.utils

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.PermissionStatus
import com.soltarex.R
import com.soltarex.presentation.home.manageapps.formatTime
import com.soltarex.rest.ResponseItem
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.viewmodels.MainViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Draws a back button beside a one-line title taken from a string resource. Tapping the button
 * hands the press to the nearest back-pressed dispatcher, so what happens next depends on the
 * callbacks registered there.
 */
@Composable
fun AppBarWithBackArrow(
    @StringRes @SuppressLint("SupportAnnotationUsage") titleResId: Int
) {
    // The owner can be absent from the composition, for example in a preview. The dispatcher is
    // then null, and the ?. call in the click handler turns the tap into a no-op.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Box(
        modifier = Modifier
            .padding(top = 16.dp, bottom = 16.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(
                onClick = {
                    onBackPressedDispatcher?.onBackPressed()
                },
                modifier = Modifier.padding(start = 8.dp),
                enabled = true
            ) {
                // One arrow for both themes; Icon tints it with the content colour.
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back),
                    contentDescription = "Back"
                )
            }
            // weight(1f) gives the title all the width left over after the button and the trailing
            // spacer. TextAlign.Center centres it within that span. The 36dp end spacer offsets
            // the width taken by the back button on the left, so the title sits closer to the
            // middle of the row. A title too long for the span is cut to one line with an
            // ellipsis.
            Text(
                text = stringResource(titleResId),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1f),
                color = primaryTextColorLight,
                fontSize = 18.sp,
                fontFamily = poppinsFamily,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Magic spacer
            Spacer(modifier = Modifier.padding(end = 36.dp))
        }

    }
}

/**
 * Wraps a Material3 Button that has a single-line, ellipsised label. The corner radius is a plain
 * Int read as dp, so the default 12 becomes RoundedCornerShape(12.dp). modifier has no default, so
 * every caller must pass one; callers in this file use it for alignment and padding.
 */
@Composable
fun RegularButton(
    buttonText: String,
    buttonBackgroundColor: Color = primaryButtonColorLight,
    textColor: Color = Color.White,
    buttonRoundedCorners: Int = 12,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // Only the container colour is overridden; the other colours come from ButtonDefaults.
    // Elevation rises from 10dp to 15dp while pressed and drops to 0dp when disabled, but no
    // enabled flag is passed, so the disabled value is never reached here.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(buttonRoundedCorners.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = buttonBackgroundColor
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 10.dp,
            pressedElevation = 15.dp,
            disabledElevation = 0.dp,
        )
    ) {
        Text(
            text = buttonText,
            color = textColor,
            fontFamily = poppinsFamily,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Draws a drawable resource with a fixed content description of "Image", so accessibility services
 * announce that same label for every image drawn this way. ContentScale.Fit is the default: it
 * scales the image to fit inside the bounds while keeping its aspect ratio.
 */
@Composable
fun RegularImage(
    @DrawableRes resId: Int,
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Fit
) {
    Image(
        painter = painterResource(id = resId),
        contentDescription = "Image",
        modifier = modifier,
        contentScale = contentScale
    )
}

/**
 * Button with an image to the left of a white label, separated by 8dp of padding, in the primary
 * button colour. There is no modifier parameter, so the button's size comes only from its content.
 * The content description "Play store Icon" is used for whatever image is passed, including the
 * launch icon.
 */
@Composable
fun ButtonWithImage(
    buttonText: String,
    @DrawableRes imageResource: Int,
    onButtonClick: () -> Unit
) {
    Button(
        onClick = onButtonClick,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = primaryButtonColorLight
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = 10.dp,
            pressedElevation = 15.dp,
            disabledElevation = 0.dp,
        )
    ) {
        Image(
            painter = painterResource(id = imageResource),
            contentDescription = "Play store Icon",
            modifier = Modifier
                .padding(end = 8.dp)
                .align(alignment = Alignment.CenterVertically)
        )
        Text(
            text = buttonText,
            color = Color.White,
            fontWeight = FontWeight.Normal,
            fontFamily = poppinsFamily,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * fontSize is a plain Int read as sp, so 14 becomes 14.sp. With the default maxLines of 1, longer
 * text is cut with an ellipsis. minimumLines reserves height even when the text is shorter.
 */
@Composable
fun RegularText(
    text: String,
    color: Color = primaryTextColorLight,
    minimumLines: Int = 1,
    maxLines: Int = 1,
    fontSize: Int = 14,
    fontFamily: FontFamily = poppinsFamily,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Center,
    textOverflow: TextOverflow = TextOverflow.Ellipsis,
    modifier: Modifier,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize.sp,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        textAlign = textAlign,
        overflow = textOverflow,
        maxLines = maxLines,
        minLines = minimumLines,
    )
}


/**
 * Card for one installed app. isSystemApp switches how the user asks for updates. For a system app
 * the whole card is clickable and no button is drawn. Otherwise the card is not clickable and a
 * check-for-updates button appears at the bottom. Both paths call onClickCheckForUpdates with the
 * same item.
 */
@Composable
fun UserMainAppsItem(
    isDarkTheme: Boolean,
    item: InstalledAppInfo,
    isSystemApp: Boolean = false,
    onClickCheckForUpdates: (InstalledAppInfo) -> Unit
) {
    ElevatedCard(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 4.dp)
            .fillMaxWidth()
            .then(if (isSystemApp) Modifier.clickable { onClickCheckForUpdates(item) } else Modifier),
        colors = CardDefaults.cardColors(containerColor = if (isDarkTheme) primaryContainerItemDark else Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 6.dp
        )
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The icon drawable is converted to a bitmap each time this item recomposes. It is
            // then fitted into a 50dp square centred above the text.
            Image(
                bitmap = item.appIcon.toBitmap().asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 18.dp, bottom = 12.dp)
                    .size(50.dp)
                    .align(Alignment.CenterHorizontally),
                contentScale = ContentScale.Fit
            )
            RegularText(
                text = item.appName,
                fontSize = 18,
                fontWeight = FontWeight.W600,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            // formatTime turns lastUpdateTime into text, which is inserted into the latest_update
            // format string. The version row below does the same with versionName.
            RegularText(
                text = stringResource(R.string.latest_update, formatTime(item.lastUpdateTime)),
                fontSize = 14,
                fontWeight = FontWeight.W500,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            RegularText(
                text = stringResource(R.string.version, item.versionName),
                fontSize = 14,
                fontWeight = FontWeight.W500,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.padding(vertical = 4.dp))
            // The if has no braces, so it guards only the RegularButton call. The spacers before
            // and after it are drawn in both cases.
            if (!isSystemApp)
                RegularButton(
                    buttonText = stringResource(R.string.check_for_updates),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    onClick = { onClickCheckForUpdates(item) }
                )
            Spacer(modifier = Modifier.padding(vertical = 8.dp))
        }
    }
}

/**
 * Detail card for the app chosen in the view model, with a store button and a launch button
 * beneath it. isSystemApp decides which of the two installed-app flows supplies the data. Update
 * status comes from responseItemFlow, and loading state from isLoading.
 */
@Composable
fun SystemAndUserAppDetailCard(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    isSystemApp: Boolean
) {
    // Each branch collects a different StateFlow, so changing isSystemApp between compositions
    // changes which flow is read. The value is null until an app is selected. In that case only
    // the status button and the action row render, and both action buttons do nothing.
    val installedAppInfo: InstalledAppInfo? = if (isSystemApp) {
        viewModel.systemInstalledAppInfo.collectAsState().value
    } else {
        viewModel.userInstalledAppInfo.collectAsState().value
    }

    // The response is nullable and list-like: it is checked with isNotEmpty() and read through
    // first(). Only its first element matters below.
    val responseItem = viewModel.responseItemFlow.collectAsState()
    // remember keeps these values across recompositions, so the status text keeps its "Checking
    // Updates..." default until a non-empty response and app info are both present.
    var updateAvailable by remember { mutableStateOf(false) }
    var stringCheckingUpdates by remember { mutableStateOf("Checking Updates...") }


    // The context is read here during composition because LocalContext cannot be read inside the
    // onClick lambdas, which run outside composition.
    val context = LocalContext.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ElevatedCard(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = if (isDarkTheme) primaryContainerItemDark else Color.White),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 6.dp
            )
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row is guarded with ?.let, so a null app info or a null field skips that
                // row instead of throwing.
                installedAppInfo?.appIcon?.let {
                    Image(
                        bitmap = it.toBitmap().asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 16.dp, bottom = 12.dp)
                            .size(50.dp)
                            .align(Alignment.CenterHorizontally),
                        contentScale = ContentScale.Fit
                    )
                }
                installedAppInfo?.appName?.let {
                    RegularText(
                        text = it,
                        fontSize = 18,
                        fontWeight = FontWeight.W600,
                        modifier = Modifier
                            .padding(vertical = 4.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                }
                installedAppInfo?.lastUpdateTime?.let {
                    RegularText(
                        text = stringResource(
                            R.string.latest_update,
                            formatTime(it)
                        ),
                        fontSize = 14,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }
                installedAppInfo?.versionName?.let {
                    RegularText(
                        text = stringResource(R.string.version, it),
                        fontSize = 14,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                // While isLoading is true, a spinner is drawn above the status button. The button
                // stays visible, showing whatever text it last had.
                val isLoading = viewModel.isLoading.collectAsState()
                if (isLoading.value) {
                    IndeterminateCircularIndicatorSmall(
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }

                // The status is decided only when a non-empty response and app info are both
                // available. For example, if the latest version is "0.0", the && short-circuits
                // and isNewerVersion is never called, so the text becomes no_update_available. A
                // null latest version takes the same path. Any other value is passed to
                // isNewerVersion together with the installed versionName.
                if (responseItem.value?.isNotEmpty() == true && installedAppInfo!=null) {
                    val latestVersion = responseItem.value?.first()?.latestVersion
                    val installedVersion = installedAppInfo.versionName
                    // Uses the logRetrofit tag, the same one logPostResponse uses, so both version
                    // logs appear under one logcat filter.
                    Log.d("logRetrofit", "latestVersion: $latestVersion : installedVersion: $installedVersion")
                    // A latest version of "0.0" or null never counts as an update. Otherwise the
                    // two versions are compared by version order (isNewerVersion), not as text.
                    updateAvailable = latestVersion != "0.0" && latestVersion != null && isNewerVersion(latestVersion, installedVersion)
                    // Only this branch rewrites the text. If the response later becomes empty, the
                    // last computed status stays on screen rather than going back to the checking
                    // message.
                    stringCheckingUpdates = if (updateAvailable) stringResource(R.string.update_available) else
                        stringResource(R.string.no_update_available)
                }
                    // The label shows the status text, and the click handler is empty, so tapping
                    // the button changes nothing.
                    RegularButton(
                        buttonText = stringCheckingUpdates,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        onClick = {}
                    )
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
            }
        }
        // SpaceBetween pushes the two action buttons to opposite edges of the padded row.
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The open_app button opens the app's store listing through openAppInPlayStore, not
            // the app itself. The launch_app button starts the app through openAppByPackageName.
            ButtonWithImage(
                buttonText = stringResource(id = R.string.open_app),
                imageResource = R.drawable.ic_playstore,
                onButtonClick = {
                    installedAppInfo?.let { openAppInPlayStore(context, it.packageName) }
                }
            )
            ButtonWithImage(
                buttonText = stringResource(R.string.launch_app),
                imageResource = R.drawable.ic_launch_24,
                onButtonClick = {
                    installedAppInfo?.let { openAppByPackageName(context, it.packageName) }
                }
            )
        }
    }
}


/**
 * Same layout as SystemAndUserAppDetailCard, but it takes a non-null InstalledAppInfo directly and
 * has no view model. So there is no spinner and no update check, and the status button always
 * shows no_update_available. The let blocks only scope each field; they are not null checks.
 */
@Composable
fun PreviewSystemAndUserAppDetailCard(
    isDarkTheme: Boolean,
    installedAppInfo: InstalledAppInfo
) {

    // Captured during composition so the store and launch click handlers below can use it.
    val context = LocalContext.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ElevatedCard(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 6.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = if (isDarkTheme) primaryContainerItemDark else Color.White),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 6.dp
            )
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                installedAppInfo.appIcon.let {
                    Image(
                        bitmap = it.toBitmap().asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = 16.dp, bottom = 12.dp)
                            .size(50.dp)
                            .align(Alignment.CenterHorizontally),
                        contentScale = ContentScale.Fit
                    )
                }
                installedAppInfo.appName.let {
                    RegularText(
                        text = it,
                        fontSize = 18,
                        fontWeight = FontWeight.W600,
                        modifier = Modifier
                            .padding(vertical = 4.dp)
                            .align(Alignment.CenterHorizontally)
                    )
                }
                installedAppInfo.lastUpdateTime.let {
                    RegularText(
                        text = stringResource(R.string.latest_update,
                            com.soltarex.presentation.home.manageapps.formatTime(it)),
                        fontSize = 14,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }
                installedAppInfo.versionName.let {
                    RegularText(
                        text = stringResource(R.string.version, it),
                        fontSize = 14,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                RegularButton(
                    buttonText = stringResource(R.string.no_update_available),
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    onClick = { }
                )
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
            }
        }
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            ButtonWithImage(
                buttonText = stringResource(id = R.string.open_app),
                imageResource = R.drawable.ic_playstore,
                onButtonClick = { openAppInPlayStore(context, installedAppInfo.packageName) }
            )
            ButtonWithImage(
                buttonText = stringResource(R.string.launch_app),
                imageResource = R.drawable.ic_launch_24,
                onButtonClick = { openAppByPackageName(context, installedAppInfo.packageName) }
            )
        }
    }
}


/**
 * Spinner at the indicator's default size, centred in a box that the caller's modifier sizes. It
 * writes a debug log line every time it composes, including on each recomposition.
 */
@Composable
fun IndeterminateCircularIndicator(
    modifier: Modifier
) {
    Log.d(
        "ManageAppsScreen",
        "IndeterminateCircularIndicator:: isCalled")
    // The box's TopStart alignment is overridden by the spinner's own align(Alignment.Center), so
    // the spinner sits in the middle of whatever space the modifier gives the box.
    Box(contentAlignment = Alignment.TopStart, modifier = modifier)
    {
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center),
            color = MaterialTheme.colorScheme.secondary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
        )
    }

}


/**
 * Same as IndeterminateCircularIndicator, except the spinner is fixed at 100dp. That is larger
 * than the Material3 default size used by the other indicator. The detail card uses this one under
 * its text rows.
 */
@Composable
fun IndeterminateCircularIndicatorSmall(
    modifier: Modifier
) {
    Log.d(
        "ManageAppsScreen",
        "IndeterminateCircularIndicatorSmall:: isCalled")


    Box(contentAlignment = Alignment.TopStart, modifier = modifier) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(100.dp)
                .align(Alignment.Center),
            color = MaterialTheme.colorScheme.secondary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant,
        )
    }
}

/**
 * Formats the current date as the full month name, the day without zero padding and a four-digit
 * year. Locale.ENGLISH keeps month names in English whatever the device language is, and
 * Calendar.getInstance uses the device's default time zone.
 */
fun getCurrentFormattedDate(): String {
    val calendar = Calendar.getInstance()
    // A new SimpleDateFormat is created on every call. That class is not thread-safe, so creating
    // it per call avoids sharing one instance between threads.
    val dateFormat = SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH)
    return dateFormat.format(calendar.time)
}

/**
 * The "h:mm a" pattern gives 12-hour time with an unpadded hour and an English AM/PM marker. For
 * example, 13:05 becomes "1:05 PM" and 09:30 becomes "9:30 AM".
 */
fun getCurrentFormattedTime(): String {
    val currentTime = Calendar.getInstance().time
    val dateFormat = SimpleDateFormat("h:mm a", Locale.ENGLISH)
    return dateFormat.format(currentTime)
}

// Logs the package's installed and latest versions
fun logPostResponse(postResponse: AppUpdateInfo){
    // Written under the logRetrofit tag, the same tag as the version comparison log in
    // SystemAndUserAppDetailCard.
    Log.d("logRetrofit","${postResponse.packageName} old: ${postResponse.installedVersion} new: ${postResponse.latestVersion}" )
}



fun openAppInPlayStore(context: Context, packageName: String) {
    val uri = Uri.parse("market://details?id=$packageName")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity. Without
    // the flag, starting an activity from such a context throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Fallback to Play Store website if Play Store app is not available
        val fallbackUri = Uri.parse(
            "https://play.google.com/store/apps/details?id=$packageName")
        val fallbackIntent = Intent(Intent.ACTION_VIEW, fallbackUri)
        fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(fallbackIntent)
    }
}

/**
 * Builds a fixed permission state for previews. true maps to Granted, and false maps to Denied
 * with shouldShowRationale set to false. remember is keyed on isGranted, so the same state object
 * is returned until the flag changes.
 */
@Composable
fun rememberPreviewPermissionState(
    isGranted: Boolean,
): PermissionState {

    val status = if (isGranted) {
        PermissionStatus.Granted
    } else if (!isGranted) {
        PermissionStatus.Denied(false)
    } else {
        throw NoWhenBranchMatchedException()
    }

    return remember(isGranted) {
        PreviewPermissionState(status)
    }
}

/**
 * Starts the app's launch activity. getLaunchIntentForPackage returns null when it finds no launch
 * activity for the package; the method then does nothing and shows no toast. Any exception thrown
 * while starting the activity is caught and reported with a short toast.
 */
fun openAppByPackageName(context: Context, packageName: String) {
    try {
        val packageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Started from the application context, so the activity does not start on top of the
            // caller's own activity stack.
            context.applicationContext.startActivity(intent)
        }
    } catch (exception: Exception) {
        Toast.makeText(context,"No activity to complete task",Toast.LENGTH_SHORT).show()
    }
}

/**
 * Preview of the detail card in light theme. It builds InstalledAppInfo with only a placeholder
 * icon, and every other field comes from the constructor's defaults.
 */
@Preview
@Composable
fun SystemAndUserDetailCardPreview(){
    val context = LocalContext.current
    // The !! throws if getDrawable returns null, which makes the preview fail to render instead of
    // drawing a card without an icon.
    val drawable = context.resources.getDrawable(R.drawable.ic_app_placeholder,context.theme)!!
    PreviewSystemAndUserAppDetailCard(
        false,
        InstalledAppInfo(appIcon = drawable)
    )
}

/**
 * Static preview of the back-arrow app bar, with a fixed title and a back button that does
 * nothing. Here the 36dp end padding is applied to the Text rather than to a trailing Spacer. The
 * padding is applied before weight, so it reserves 36dp on the right inside the title's weighted
 * span.
 */
@Preview(showBackground = false)
@Composable
fun AppBarWithBackArrowPreview() {
    Box(
        modifier = Modifier
            .padding(top = 16.dp, bottom = 16.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ){
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            IconButton(
                onClick = {},
                modifier = Modifier
                    .padding(start = 8.dp),
                enabled = true
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back),
                    contentDescription = "Back"
                )
            }
            Text(
                text = "SystemUpdate",
                modifier = Modifier
                    .padding(end = 36.dp)
                    .align(Alignment.CenterVertically)
                    .weight(1f),
                color = primaryTextColorLight,
                fontSize = 18.sp,
                fontFamily = poppinsFamily,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

    }
}

/**
 * App bar for the history screen. SpaceBetween places the back button at the start, the title in
 * the middle and the trailing element at the end. The title has no weight, so its exact position
 * depends on how wide its neighbours are.
 */
@Composable
fun HistoryAppBar(
    showClearHistoryButton: Boolean = false,
    onClickClearHistory:()->Unit
) {
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    Box(
        modifier = Modifier
            .padding(top = 16.dp, bottom = 16.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(
                onClick = {
                    onBackPressedDispatcher?.onBackPressed()
                },
                modifier = Modifier.padding(start = 8.dp),
                enabled = true
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_baseline_arrow_back),
                    contentDescription = "Back"
                )
            }
            Text(
                text = stringResource(R.string.history),
                modifier = Modifier
                    .align(Alignment.CenterVertically),
                color = primaryTextColorLight,
                fontSize = 18.sp,
                fontFamily = poppinsFamily,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // When the clear button is hidden, a 50dp spacer takes its place, so the row still has
            // three children and the title stays between two spaced items.
            if(showClearHistoryButton){
                RegularButton(
                    buttonText = stringResource(id = R.string.clear_history),
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .align(Alignment.CenterVertically),
                    onClick = onClickClearHistory
                )
            }else{
                // Magic spacer
                Spacer(modifier = Modifier.padding(end = 50.dp))
            }
        }

    }
}

/**
 * Uses the default showClearHistoryButton of false, so it previews the variant with the spacer
 * instead of the clear button.
 */
@Preview
@Composable
fun HistoryAppBarPreview() {
    HistoryAppBar(
        onClickClearHistory = { }
    )
}

/**
 * Previews a user-app card in dark theme. isSystemApp keeps its default of false, so the
 * check-for-updates button is shown. The empty trailing lambda is the click callback.
 */
@Preview
@Composable
fun UserAppsMainScreenPreview() {
    val context = LocalContext.current
    // The !! throws if the placeholder drawable cannot be loaded, failing the preview.
    val drawable = context.resources.getDrawable(R.drawable.ic_app_placeholder,context.theme)!!
    UserMainAppsItem(
        true,
        InstalledAppInfo(appIcon = drawable)
    ){
    }
}
