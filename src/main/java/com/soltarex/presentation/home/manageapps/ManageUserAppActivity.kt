/*
 * Renders the detail screen for one installed app in Compose. The top is a header card with the
 * icon, name, relative update time and version, and below it two buttons switch between a
 * permissions card and an app usage card. The app info and the permission lists come from
 * MainViewModel flows, which are collected as state so that each new emission recomposes the
 * screen. The isUserApp flag picks between the user and system app flows and the bar title. The
 * usage card queries and formats usage statistics for four periods every time it composes. The
 * preview composables draw the same layout from hard-coded sample data without a ViewModel, and in
 * the preview the buttons toggle the tab by negation.
 */
package com.soltarex.presentation.home.manageapps

import android.content.Context
import android.text.format.DateUtils
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.soltarex.R
import com.soltarex.theme.languageApplyButtonLight
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.RegularButton
import com.soltarex.utils.RegularText
import com.soltarex.utils.formatUsageStatistics
import com.soltarex.utils.getPackageUsageStatistics
import com.soltarex.viewmodels.MainViewModel

// Details screen of a single installed app with a permission / app usage switch
@Composable
fun ManageUserAppsScreen(
    isDarkTheme: Boolean,
    isUserApp: Boolean,
    viewModel: MainViewModel,
    stringPackageName: String
) {
    // Only one of the two app info flows is collected, chosen by isUserApp, and .value is read
    // straight away. Until that flow holds a non-null value, data stays null.
    val data = if (isUserApp) {
        viewModel.userInstalledAppInfo.collectAsState().value
    } else {
        viewModel.systemInstalledAppInfo.collectAsState().value
    }
    // Both permission lists are collected separately, so a change in either one recomposes the
    // screen and rebuilds the PermissionList below.
    val allowedPermissions = viewModel.allowedPermissions.collectAsState().value
    val denyPermission = viewModel.notAllowedPermissions.collectAsState().value
    // This object is not remembered, so it is built again on every recomposition from the two
    // current lists.
    val permission = PermissionList(allowedPermissions, denyPermission)
    // The selected tab survives recompositions but resets to the permissions tab when the screen
    // leaves composition. Both buttons and the content branch below read this one flag.
    var isPermissionCard by remember { mutableStateOf(true) }
    // While data is null the screen draws nothing at all, not even the app bar. Content appears
    // only after the selected flow emits app info.
    if (data != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AppBarWithBackArrow(
                if (isUserApp) R.string.user_app else R.string.system_app
            )

            // App info card
            ElevatedCard(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = if (isDarkTheme) languageItemBGDark else Color.White
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
            ) {
                // The icon Drawable is converted to a bitmap on every recomposition of this card,
                // because nothing here caches the result.
                Image(
                    bitmap = data.appIcon.toBitmap().asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 16.dp, bottom = 12.dp)
                        .size(44.dp)
                        .align(CenterHorizontally),
                    contentScale = ContentScale.Fit
                )
                RegularText(
                    data.appName,
                    fontSize = 20,
                    fontWeight = FontWeight.W600,
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .align(CenterHorizontally)
                )

                // The relative time text from formatTime fills the latest_update format argument.
                // It is computed against the clock at composition time, so it only changes when
                // this part recomposes.
                RegularText(
                    stringResource(R.string.latest_update, formatTime(data.lastUpdateTime)),
                    fontSize = 14,
                    fontWeight = FontWeight.W500,
                    modifier = Modifier.align(CenterHorizontally)
                )

                // Only versionName is passed as a format argument to R.string.version here.
                RegularText(
                    stringResource(
                        R.string.version,
                        data.versionName
                    ),
                    fontSize = 14,
                    fontWeight = FontWeight.W500,
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .align(CenterHorizontally)
                )
            }

            // Both buttons get weight 1f, so they split the row width evenly. The end padding on
            // the first button makes the gap between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The two buttons use mirror-image colours. The selected one has a
                // languageApplyButtonLight background with white text, and the other has a white
                // background with languageApplyButtonLight text, so exactly one button always
                // looks active.
                RegularButton(
                    stringResource(R.string.permission),
                    buttonBackgroundColor = if (isPermissionCard) {
                        languageApplyButtonLight
                    } else {
                        Color.White
                    },
                    textColor = if (isPermissionCard) {
                        Color.White
                    } else {
                        languageApplyButtonLight
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(50.dp)
                        .padding(end = 8.dp),
                    onClick = {
                        if (!isPermissionCard) {
                            // The flag is written only when it actually changes, so tapping the
                            // already selected tab does nothing.
                            isPermissionCard = true
                        }
                    }
                )
                RegularButton(
                    stringResource(R.string.app_usage),
                    buttonBackgroundColor = if (isPermissionCard) {
                        Color.White
                    } else {
                        languageApplyButtonLight
                    },
                    textColor = if (isPermissionCard) {
                        languageApplyButtonLight
                    } else {
                        Color.White
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(50.dp),
                    onClick = {
                        if (isPermissionCard) {
                            isPermissionCard = false
                        }
                    }
                )
            }

            // The Log.d call sits in the composable body, so it runs on every recomposition of
            // this branch. It reports only the size of the allowed list.
            if (isPermissionCard) {
                // Log the size of the permissions list
                Log.d("ManageUserAppsScreen", "PermissionCard SIZE -> ${allowedPermissions.size}")
                // The empty message appears only when both the allowed and the not-allowed lists
                // are empty. If either list has an entry, the full PermissionCard is shown
                // instead.
                if (permission.allowedPermissionAppInfo.isEmpty() && permission.notAllowedPermissionAppInfo.isEmpty()) {
                    ElevatedCard(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth(),
                        colors = CardDefaults.cardColors(
                            containerColor = if (isDarkTheme) languageItemBGDark else Color.White
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
                    ) {
                        RegularText(
                            text = stringResource(R.string.this_app_doesn_t_require_any_permission),
                            modifier = Modifier
                                .padding(horizontal = 24.dp, vertical = 16.dp)
                                .fillMaxWidth()
                                .align(CenterHorizontally),
                            color = if (isDarkTheme) Color.White else primaryButtonColorLight,
                            fontSize = 16,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.Center,
                            maxLines = 2
                        )
                    }
                } else {
                    // Each time the permissions tab is selected again, PermissionCard re-enters
                    // composition, and its LaunchedEffect logs its event once more.
                    PermissionCard(isDarkTheme, permission)
                }
            } else {
                // The current Context is passed down so AppUsageCard can query usage statistics
                // for stringPackageName.
                AppUsageCard(isDarkTheme, LocalContext.current, stringPackageName)

            }
        }
    }
}

/**
 * Builds a locale-formatted phrase relative to the current time, rounded to whole minutes or
 * larger units. For example, a timestamp three hours in the past gives "3 hours ago" in English.
 * Future timestamps produce "in …" phrasing instead.
 */
fun formatTime(timeInMillis: Long): String {
    return DateUtils.getRelativeTimeSpanString(
        timeInMillis,
        System.currentTimeMillis(),
        DateUtils.MINUTE_IN_MILLIS
    ).toString()
}


// Permission Card
@Composable
private fun PermissionCard(
    isDarkTheme: Boolean,
    permission: PermissionList
) {
    // Logged once each time this card comes into view, not on every recomposition.
    LaunchedEffect(Unit) { FirebaseEvent.logEvent("AppDetail_PermissionDetails_Shown") }
    // This is the same Material 3 ElevatedCard and CardDefaults as in the rest of the file,
    // written with full package names.
    androidx.compose.material3.ElevatedCard(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(), // Ensures card spans the full width
        colors = androidx.compose.material3.CardDefaults.cardColors(
            containerColor = if (isDarkTheme)
                languageItemBGDark
            else
                Color.White
        ),
        elevation = androidx.compose.material3.CardDefaults.cardElevation(
            defaultElevation = 6.dp
        )
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The permission rows are supplied by PermissionCardItems rather than written out
                // inline.
                LazyColumn(
                    Modifier
                        .fillMaxWidth()
                        .align(CenterHorizontally) // Centers the list within the column
                ) {
                    // The LazyListScope receiver is passed as `this`, so PermissionCardItems can
                    // add its items directly to this LazyColumn.
                    PermissionCardItems(permission, isDarkTheme, this)
                }
            }
        }
    }
}

// App Usage Card
@Composable
private fun AppUsageCard(
    isDarkTheme: Boolean,
    context: Context,
    packageName: String
) {
    // This call sits in the composition body with no LaunchedEffect, so the event is logged on
    // every recomposition of the card, not only when it first appears.
    FirebaseEvent.logEvent("AppDetail_App_Usage_Details_Shown")
    // Fetch usage statistics for different periods
    val dailyUsage = getPackageUsageStatistics(context, packageName, 0)
    // The period codes 0 to 3 are paired in order with the daily, weekly, monthly and yearly rows
    // below. None of the four results is remembered, so all four queries run again on each
    // recomposition.
    val weeklyUsage = getPackageUsageStatistics(context, packageName, 1)
    val monthlyUsage = getPackageUsageStatistics(context, packageName, 2)
    val yearlyUsage = getPackageUsageStatistics(context, packageName, 3)

    // Format usage time
    val formattedDailyUsage = formatUsageStatistics(dailyUsage)
    // Each raw result is turned into the display string shown in its row. Changing how the numbers
    // look means changing formatUsageStatistics, not this card.
    val formattedWeeklyUsage = formatUsageStatistics(weeklyUsage)
    val formattedMonthlyUsage = formatUsageStatistics(monthlyUsage)
    val formattedYearlyUsage = formatUsageStatistics(yearlyUsage)

    // Logging formatted usage
    Log.d("USAGE_STATS", "formattedDailyUsage: $formattedDailyUsage")
    // All four formatted strings are logged on each composition of the card.
    Log.d("USAGE_STATS", "formattedWeeklyUsage: $formattedWeeklyUsage")
    Log.d("USAGE_STATS", "formattedMonthlyUsage: $formattedMonthlyUsage")
    Log.d("USAGE_STATS", "formattedYearlyUsage: $formattedYearlyUsage")

    // Each of the four rows places its label on the left and its value on the right using
    // SpaceBetween. The 50dp end padding on the label keeps a minimum gap when the value text is
    // long.
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme) languageItemBGDark else Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Daily usage row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // In light theme the period labels use primaryButtonColorLight while the
                    // values are black, which sets labels apart from values. In dark theme both
                    // are white.
                    RegularText(
                        stringResource(R.string.daily),
                        color = if (isDarkTheme) Color.White else primaryButtonColorLight,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                            .padding(end = 50.dp)
                    )
                    // This row shows the result of the code-0 query.
                    RegularText(
                        formattedDailyUsage,
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                    )
                }

                // Weekly usage row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    RegularText(
                        stringResource(R.string.weekly),
                        color = if (isDarkTheme) Color.White else primaryButtonColorLight,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                            .padding(end = 50.dp)
                    )
                    // This row shows the result of the code-1 query.
                    RegularText(
                        formattedWeeklyUsage,
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                    )
                }

                // Monthly usage row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    RegularText(
                        stringResource(R.string.monthly),
                        color = if (isDarkTheme) Color.White else primaryButtonColorLight,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                            .padding(end = 50.dp)
                    )
                    // This row shows the result of the code-2 query.
                    RegularText(
                        formattedMonthlyUsage,
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                    )
                }

                // Yearly usage row
                Row(
                    modifier = Modifier
                        .padding(bottom = 24.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The yearly row has a 24dp bottom padding instead of 8dp, which leaves extra
                    // space before the gray info text.
                    RegularText(
                        stringResource(R.string.yearly),
                        color = if (isDarkTheme) Color.White else primaryButtonColorLight,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                            .padding(end = 50.dp)
                    )
                    // This row shows the result of the code-3 query.
                    RegularText(
                        formattedYearlyUsage,
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(CenterVertically)
                    )
                }

                // Info text
                RegularText(
                    stringResource(R.string.data_info),
                    color = Color.Gray,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .align(CenterHorizontally),
                    fontSize = 12,
                    fontWeight = FontWeight.W400,
                    maxLines = Int.MAX_VALUE,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}


/**
 * PreviewLightDark produces one light and one dark preview. Because MyJetPackAppTheme is given
 * darkTheme = false and the layout is forced left to right, both previews render with the same
 * theme argument and direction.
 */
@PreviewLightDark
@Composable
fun ManageUserAppsScreenPreview() {
    // Fixing LayoutDirection.Ltr keeps the preview independent of the locale direction the preview
    // tool would otherwise use.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        MyJetPackAppTheme(darkTheme = false) {
            PreviewManageUserAppsScreen()
        }
    }
}

/**
 * This mirrors the layout of ManageUserAppsScreen but reads nothing from a ViewModel. It
 * hard-codes a dark card colour and passes isDarkTheme = true to the cards.
 */
@Composable
fun PreviewManageUserAppsScreen() {
    // The preview keeps its own tab flag, which also starts on the permissions tab.
    var isPermissionCard by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppBarWithBackArrow(R.string.user_app)

        // App info card with sample data
        ElevatedCard(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = languageItemBGDark
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            RegularText(
                text = "Sample App Sample App Sample App Sample App Sample App",
                fontSize = 20,
                fontWeight = FontWeight.W600,
                modifier = Modifier
                    .padding(8.dp)
                    .align(CenterHorizontally)
            )

            // Here R.string.version is given two format arguments, while the real screen passes
            // only versionName.
            RegularText(
                stringResource(R.string.version, "1.0.0", "100"),
                fontSize = 14,
                modifier = Modifier
                    .padding(start = 8.dp, bottom = 16.dp)
                    .align(CenterHorizontally)
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unlike the real screen, both preview buttons flip the flag. Tapping the already
            // selected button therefore switches to the other tab.
            RegularButton(
                "Permission",
                buttonBackgroundColor = if (isPermissionCard) {
                    languageApplyButtonLight
                } else {
                    Color.White
                },
                textColor = if (isPermissionCard) {
                    Color.White
                } else {
                    languageApplyButtonLight
                },
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp)
                    .padding(end = 8.dp),
                onClick = {
                    isPermissionCard = !isPermissionCard
                }
            )
            RegularButton(
                "App Usage",
                buttonBackgroundColor = if (isPermissionCard) {
                    Color.White
                } else {
                    languageApplyButtonLight
                },
                textColor = if (isPermissionCard) {
                    languageApplyButtonLight
                } else {
                    Color.White
                },
                modifier = Modifier
                    .weight(1f)
                    .height(50.dp),
                onClick = {
                    isPermissionCard = !isPermissionCard
                }
            )
        }

        // The same sample list, including repeated entries, is passed as both the allowed and the
        // denied permissions.
        if (isPermissionCard) {
            // Sample permissions used for both the allowed and the denied list
            val dummyPermissions = listOf<String>(
                "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION",
            )

            // The card is called with isDarkTheme = true, matching the dark container colour used
            // in the preview header.
            PermissionCard(
                true, PermissionList(dummyPermissions, dummyPermissions)
            )
        } else {
            // The usage card still queries real usage statistics through the preview Context,
            // using the literal string passed as the package name.
            val context = LocalContext.current
            AppUsageCard(true, context, "packageName")
        }
    }
}
