/*
 * Builds the home screen and its dialogs. HomeActivity checks for an immediate Play update and
 * asks for notification permission on Android 13 and later. It then passes a theme flag, itself
 * and an ad bundle to HomeThemedContent. HomeScreen lays out a settings bar, a scan card and a
 * six-tile grid above a bottom banner, and shows exit and no-internet dialogs driven by
 * MainViewModel flags. Five tiles share GlobalCounter.counter, so a tap made online whose count is
 * a multiple of MAX_CLICKS opens its screen through the interstitial helper. The preview grid
 * counts taps with its own, different rules.
 */
package com.soltarex.presentation.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.content.ContextCompat
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.soltarex.BuildConfig
import com.soltarex.R
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import android.content.Context
import android.provider.Settings
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.soltarex.presentation.home.manageapps.ManageAppsActivity
import com.soltarex.presentation.home.systemapps.SystemAppsMainActivity
import com.soltarex.presentation.home.userapps.UserAppsMainActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.theme.primaryContainerItemLight
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.theme.yesButtonGreen
import com.soltarex.utils.admanager.AdEvent
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.GlobalCounter
import com.soltarex.utils.admanager.NetworkManager
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.utils.admanager.moveToLoadAndShowInterstitialAd
import com.soltarex.utils.isInternetAvailable

/**
 * Hilt form used without the Gradle plugin: the annotation names ComponentActivity as the real
 * base, and the class extends Hilt_HomeActivity, which supplies injection before onCreate runs.
 */
@AndroidEntryPoint(ComponentActivity::class)
class HomeActivity : Hilt_HomeActivity() {

    /**
     * Public so the callback classes HomeActivityBackHandler, HomeActivityExitCancel,
     * HomeActivityExitYes and HomeActivityNativeAdLoaded can reach the view model through the
     * activity. viewModels() scopes it to this activity and keeps it across configuration changes.
     */
    val viewModel: MainViewModel by viewModels()

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity is started. The empty callback ignores the answer, so the
     * screen behaves the same whether notifications are granted or refused.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { }

    /**
     * Tag passed to startUpdateFlowForResult and matched in onActivityResult, so that only the
     * update flow's result triggers a recheck.
     */
    val APP_UPDATE_REQUEST_CODE = 101

    /**
     * The order is: log the screen, build the ad bundle, start the asynchronous update check,
     * request the permission, then set the Compose content. Neither the update check nor the
     * permission request blocks setContent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every onCreate, so recreating the activity, for example after rotation, logs the
        // screen again.
        FirebaseEvent.logEvent("HOME_Screen")

        // Carries the interstitial ad unit id under the key "adUnit". HomeItemsRow hands whatever
        // bundle it receives to moveToLoadAndShowInterstitialAd on ad-eligible taps.
        val bundle = Bundle()
        bundle.putString("adUnit", ContextCompat.getString(this, R.string.scan_updates_interstitial_id))

        // In-app update
        checkForAppUpdate()

        // Notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
            // versions skip the request. If the permission is already granted, the launcher
            // returns at once without showing a prompt.
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        setContent {
            Log.d("HomeActivity", "setContent is Called()")

            // Only the first value of this flow seeds isDarkThemeApplied, because the remember
            // below has no key. Later emissions don't change that state; after the first
            // composition only SettingsActivity's LiveData updates it.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()

            // Use remember to store the current theme state
            val isDarkThemeApplied = remember { mutableStateOf(isDarkTheme) }

            // Observe LiveData from SettingsActivity, once: recompositions add no further observers
            LaunchedEffect(Unit) {
                // Keyed on Unit, so exactly one observer is added for this composition. The
                // activity is the lifecycle owner: updates arrive only while it is started, and
                // the observer is removed when it is destroyed. LiveData delivers its latest value
                // when observation starts, so a theme chosen in SettingsActivity arrives on
                // return.
                SettingsActivity.isDarkThemeApplied.observe(this@HomeActivity) {
                    if (it != null) {
                        // A null emission is skipped, so the flag keeps its previous value instead
                        // of being cleared.
                        isDarkThemeApplied.value = it
                    }
                }
            }
            // Reading .value here subscribes this content block to the state, so a theme change
            // from the observer recomposes it.
            Log.d("HomeActivity", "setContent -> isDarkTheme: " + isDarkThemeApplied.value)
            // Fixed Left-to-Right Layout
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // The MutableState itself is passed, not its current Boolean, so HomeThemedContent
                // reads the live flag each time it composes.
                HomeThemedContent(isDarkThemeApplied, this@HomeActivity, bundle)
            }
        }
    }

    /**
     * Runs on the first start and on every return from another screen, after onCreate on the first
     * start.
     */
    override fun onResume() {
        super.onResume()

        // The stored language code is applied again on each resume, so a language chosen on
        // another screen takes effect when the user comes back here.
        changeLanguage(this, viewModel.getPrefLanguageCode())
        // Forces the bottom sheet flag to false, so the screen always returns with the sheet
        // closed, whatever state it was in when the activity paused.
        viewModel.showBottomSheet(false)

    }


    // ----------------- App Update Code -----------------
    private fun checkForAppUpdate() {
        // A new manager is created on each call, including the rechecks from onActivityResult.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        // appUpdateInfo is a Task. Its listeners run when it completes, after checkForAppUpdate
        // and usually onCreate have returned. The failure listener only logs, so a failed lookup
        // is not retried here.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // An immediate update starts only when it is available, allowed as IMMEDIATE, and the
        // offered version code is above this build's. Otherwise the state is only logged.
        appUpdateInfoTask
            .addOnSuccessListener { appUpdateInfo ->
                if (
                    (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) && (BuildConfig.VERSION_CODE < appUpdateInfo.availableVersionCode())
                ) {
                    // Starts In-App Update flow
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        APP_UPDATE_REQUEST_CODE
                    )
                }else{
                    // Logs the availability code, for example when no update exists, IMMEDIATE is
                    // not allowed, or the offered version code is not above
                    // BuildConfig.VERSION_CODE.
                    Log.d("Updater", "App update info"+appUpdateInfo.updateAvailability())
                }
            }
            .addOnFailureListener { exception ->
                Log.d("Updater", "App update info")
            }
    }

    /**
     * Results of startUpdateFlowForResult arrive here through the older activity-result path,
     * tagged with APP_UPDATE_REQUEST_CODE.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code falls through, and only the super call handles it.
        if (requestCode == APP_UPDATE_REQUEST_CODE) {

            when (resultCode) {
                // A failed flow runs the full check again. If the update still qualifies, the
                // immediate flow is shown again.
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                    checkForAppUpdate()
                }
                // When the user backs out of the flow, the check runs again too, so the user
                // returns to the immediate flow for as long as the update qualifies. RESULT_OK and
                // other codes do nothing.
                RESULT_CANCELED -> {
                    checkForAppUpdate()
                }
                else -> {}
            }
        }
    }


}

/**
 * Reads two view-model flags to decide which dialogs to show over the main column. The
 * onClickSettings and onClickScanNow defaults only log an event, so a caller that leaves them out
 * gets no navigation. onExitDialogYes has no default, so the caller always decides what confirming
 * exit does.
 */
@Composable
internal fun HomeScreen(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    bundle: Bundle,
    onClickSettings: () -> Unit = {
        FirebaseEvent.logEvent("HOME_Settings_Button")
    },
    onClickScanNow: () -> Unit = {
        FirebaseEvent.logEvent("HOME_ScanNow_Button")
    },
    onExitDialogYes: () -> Unit
) {
    // Taken from the composition, which setContent provides as the activity, and handed to the
    // scan card.
    val context = LocalContext.current

    // Collected as Compose state, so showInternetDialog(true) from the scan button recomposes this
    // screen and opens the dialog.
    val isInternetDialog by viewModel.isInternetDialog.collectAsState()
    val isExitDialog by viewModel.isExitDialog.collectAsState()

    // Both dialogs are composed before the layout, but each Dialog opens in its own window, so its
    // position in this function doesn't decide what sits on top.
    if (isExitDialog) {
        ExitDialog(
            isDarkTheme = isDarkTheme,
            onDismissRequest = { viewModel.showExitDialog(false) },
            onClickYes = {
                FirebaseEvent.logEvent("HOME_ExitDialog_Yes_Button")
                onExitDialogYes()
            },
            onClickCancel = {
                FirebaseEvent.logEvent("HOME_ExitDialog_Cancel_Button")
                viewModel.showExitDialog(false)
            }
        )
    }

    // Dismissal and OK both clear the flag. Only OK logs an event.
    if (isInternetDialog) {
        CheckInternetDialog(
            isDarkTheme = isDarkTheme,
            onDismissRequest = { viewModel.showInternetDialog(false) },
            onClickOk = {
                FirebaseEvent.logEvent("HOME_InternetDialog_OK_Button")
                viewModel.showInternetDialog(false)
            }
        )
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier
            .fillMaxSize()
        ) {
            // Top App Bar on top of screen
            HomeTopAppBar { onClickSettings() }

            // weight(1f) gives the list all the height left after the top bar and the banner box.
            // The banner therefore stays at the bottom and only the list scrolls.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(bottom = 8.dp)
            ) {

                // Scan now card
                item {
                    // The scan button checks connectivity and ad state on this card before it
                    // calls onClickScanNow.
                    HomeScanNowCard(
                        isDarkTheme = isDarkTheme,
                        viewModel = viewModel,
                        context = context,
                        onClickScanNow = onClickScanNow
                    )
                }

                // Show home items with grid layout
                item {
                    // The bundle passed here reaches the interstitial helper on ad-eligible tile
                    // taps.
                    HomeItemsRow(
                        isDarkTheme = isDarkTheme,
                        bundle = bundle,
                        viewModel = viewModel
                    )
                }

            }

            // Adaptive Banner Ad
            Box(
                modifier = Modifier
                    .background(Color.LightGray)
                    .heightIn(min = 78.dp, max = Dp.Infinity)
                    .align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.Center
            ) {

                // This reads the same flag that the next line collects again, and it is logged on
                // every recomposition of the banner box.
                Log.d("ModuleLog", "isHomeAdaptiveBanner Check: ${viewModel.isHomeBannerAdLoading.collectAsState().value}")
                // The flag stays true until BannerAd reports AdEvent.Loaded below.
                val isLoading = viewModel.isHomeBannerAdLoading.collectAsState().value
                if (isLoading) {
                    // The Box draws later children on top, so this label sits under the banner
                    // view in the same centred space. The 78dp minimum height keeps the slot from
                    // collapsing before an ad arrives.
                    Text(
                        text = stringResource(id = R.string.loading_advertisement),
                        modifier = Modifier
                            .padding(vertical = 8.dp)
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = poppinsFamily,
                        textAlign = TextAlign.Center,
                    )
                }

                // The adaptive size is computed from the current context's width.
                // CollapseDirection.NON is passed as the banner's collapse direction.
                BannerAd(
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .fillMaxWidth(),
                    adUnitId = stringResource(id = R.string.home_adaptive_banner_id),
                    adSize = LocalContext.current.getFullAdaptiveBannerAdSize(),
                    collapseDirection = CollapseDirection.NON,
                    {}
                ) {
                    // Only AdEvent.Loaded clears the loading label. Any other event leaves the
                    // label showing.
                    if (it == AdEvent.Loaded) viewModel.isShowHomeBannerLoading(false)
                }

            }
        }
    }
}

/**
 * The title and the settings button share one Box: the title fills the width from the start, and
 * the IconButton is aligned to the top end over it. The default callback only logs; HomeScreen
 * passes its own.
 */
@Composable
private fun HomeTopAppBar(
    onClickSettings: () -> Unit = {
        FirebaseEvent.logEvent("HOME_Settings_Button")
    }
) {
    Column(modifier = Modifier) {
        // Top App Bar on top of screen
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.TopStart
        ) {
            // This literal string is not a string resource, so changeLanguage doesn't translate
            // it.
            Text(
                text = "Software Update for All Apps",
                modifier = Modifier
                    .padding(start = 16.dp)
                    .fillMaxWidth()
                    .align(Alignment.Center),
                color = primaryTextColorLight,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Start
            )

            // Settings icon
            IconButton(
                onClick = onClickSettings,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = 8.dp),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.lets_icons_setting_line),
                        contentDescription = "Settings",
                        tint = Color.Unspecified
                    )
                }
            )
        }
    }
}

/**
 * Scan card: a prompt and the scan button on the left, a 150dp Lottie animation on the right.
 * context comes from HomeScreen; the scan screen itself is started by onClickScanNow.
 */
@Composable
private fun HomeScanNowCard(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    context: Context,
    onClickScanNow: () -> Unit = {
        FirebaseEvent.logEvent("HOME_ScanNow_Button")
    }
) {
    // The card colour follows isDarkTheme, while the texts use primaryTextColorLight in both
    // themes.
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme) primaryContainerItemDark else primaryContainerItemLight
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Row(
            modifier = Modifier
        ) {

            // weight(1f) gives the text column the width left after the 150dp animation.
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .weight(1f)
            ) {
                Text(
                    text = stringResource(id = R.string.tap_to_scan),
                    modifier = Modifier
                        .padding(bottom = 8.dp),
                    color = primaryTextColorLight,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = poppinsFamily
                )

                // All three values are read when the button is clicked, not observed. Example:
                // online, app-open ads marked visible and not loaded gives the internet dialog.
                // Online with app-open ads not visible opens the scan whatever the loaded state
                // is. Offline always gives the dialog.
                Button(
                    onClick = {
                        val networkManager = viewModel.normalAdsInternetManagerValue()
                        val isAppOpenAdsVisible = viewModel.isAppOpenAdsVisible().value.isVisible
                        val isAppOpenLoaded = viewModel.isAppOpenAdsLoadedStatus().value

                        if (!normalAdsISAvailable(networkManager) || (!isAppOpenLoaded && isAppOpenAdsVisible)) {
                            // Only raises the flag. HomeScreen observes it and draws
                            // CheckInternetDialog.
                            viewModel.showInternetDialog(true)
                        } else {
                            // The scan event is logged only on the path that actually opens
                            // the scan, which onClickScanNow starts.
                            onClickScanNow.invoke()
                        }
                    },
                    modifier = Modifier
                        .padding(top = 8.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryButtonColorLight
                    ),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 10.dp,
                        pressedElevation = 15.dp,
                        disabledElevation = 0.dp
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.scan_now),
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        color = primaryTextColorLight,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center,
                        fontFamily = poppinsFamily
                    )
                }
            }

            // The composition loads asynchronously and is null until it is ready, so the animation
            // area stays empty at first.
            val composition by rememberLottieComposition(
                LottieCompositionSpec.RawRes(R.raw.lottie_home)
            )

            LottieAnimation(
                modifier = Modifier
                    .size(150.dp)
                    .align(Alignment.CenterVertically),
                composition = composition,
            )

        }
    }
}

/**
 * Normal ads, and the scan that shows them, need a connection; the manager reports whether there
 * is one.
 */
private fun normalAdsISAvailable(networkManager: NetworkManager): Boolean {
    return networkManager.isInternetAvailable()
}

/**
 * Lays out six tiles in three rows of two, and weight(1f) splits each row evenly. System update
 * opens device settings without counting. The other five raise the shared GlobalCounter.counter on
 * every tap, online or offline. They start their screen directly unless the device is online and
 * the new count is a multiple of MAX_CLICKS.
 */
@Composable
fun HomeItemsRow(
    isDarkTheme: Boolean,
    bundle: Bundle,
    viewModel: MainViewModel
) {
    // The composition's context starts the target activities and the interstitial helper.
    val context = LocalContext.current
    // A new Intent is built on each composition of the grid; only the system update tile uses it.
    val intent = Intent(Settings.ACTION_SYSTEM_UPDATE_SETTINGS)

    Column(modifier = Modifier.padding(horizontal = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        FirebaseEvent.logEvent("HOME_${R.string.system_update}_Button")

                        // This action has no fixed handler, so starting it can throw. Both caught
                        // cases show a short toast instead of ending the app.
                        try {
                            context.startActivity(intent)
                        } catch (e: SecurityException) {
                            Toast
                                .makeText(context, "Your system is up to date!", Toast.LENGTH_SHORT)
                                .show()
                        } catch (e: ActivityNotFoundException) {
                            // Thrown when no installed activity handles
                            // ACTION_SYSTEM_UPDATE_SETTINGS.
                            Toast
                                .makeText(context, "No app on this device opens the system update settings", Toast.LENGTH_SHORT)
                                .show()
                        }
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.system_update),
                itemDrawable = R.drawable.ic_system_update
            )

            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {

                            // The count is raised before the network check, so an offline tap
                            // still moves the shared count forward.
                            GlobalCounter.counter = GlobalCounter.counter + 1

                        FirebaseEvent.logEvent("HOME_${R.string.manage_apps}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // counter is raised before this check and is shared with the other tiles.
                            // Starting from 0, the 3rd, 6th and 9th tap across any of them shows
                            // the interstitial. Offline taps also count: if the 3rd tap happens
                            // offline, no ad is shown and the next chance is the 6th.
                            if (GlobalCounter.counter % GlobalCounter.MAX_CLICKS == 0) {
                                // Passes the destination class and bundle to
                                // moveToLoadAndShowInterstitialAd with
                                // DestinationType.ActivityClass. This branch does not call
                                // startActivity itself.
                                context.moveToLoadAndShowInterstitialAd(
                                    destinationType = DestinationType.ActivityClass,
                                    data = ManageAppsActivity::class.java,
                                    bundle = bundle
                                )
                            } else {
                                // The tap was online but not on a multiple, so the screen opens at
                                // once with no ad.
                                context.startActivity(Intent(context, ManageAppsActivity::class.java))
                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")
                            // When offline, the screen opens directly; the count was already
                            // raised above.
                            context.startActivity(Intent(context, ManageAppsActivity::class.java))
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.manage_apps),
                itemDrawable = R.drawable.ic_home_manage_apps
            )
        }

        Row(modifier = Modifier.fillMaxWidth()) {
            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // Logging comes before counting here, unlike the manage apps tile, but the
                        // order has no effect on the result.
                        FirebaseEvent.logEvent("HOME_${R.string.system_apps}_Button")

                            // The same shared count as the other four counted tiles, so taps on
                            // different tiles add up toward the same multiple.
                            GlobalCounter.counter = GlobalCounter.counter + 1

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // The same multiple-of-MAX_CLICKS rule as the manage apps tile,
                            // applied to the count after this tap.
                            if (GlobalCounter.counter % GlobalCounter.MAX_CLICKS == 0) {
                                context.moveToLoadAndShowInterstitialAd(
                                    destinationType = DestinationType.ActivityClass,
                                    data = SystemAppsMainActivity::class.java,
                                    bundle = bundle
                                )
                            } else {
                                context.startActivity(Intent(context, SystemAppsMainActivity::class.java))
                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")
                            context.startActivity(Intent(context, SystemAppsMainActivity::class.java))
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.system_apps),
                itemDrawable = R.drawable.ic_home_system_apps
            )

            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        FirebaseEvent.logEvent("HOME_${R.string.user_apps}_Button")

                            // Raised on every tap, online or offline.
                            GlobalCounter.counter = GlobalCounter.counter + 1

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // The same shared modulo check opens UserAppsMainActivity through the
                            // interstitial helper on a multiple.
                            if (GlobalCounter.counter % GlobalCounter.MAX_CLICKS == 0) {
                                context.moveToLoadAndShowInterstitialAd(
                                    destinationType = DestinationType.ActivityClass,
                                    data = UserAppsMainActivity::class.java,
                                    bundle = bundle
                                )
                            } else {
                                context.startActivity(Intent(context, UserAppsMainActivity::class.java))
                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")
                            context.startActivity(Intent(context, UserAppsMainActivity::class.java))
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.user_apps),
                itemDrawable = R.drawable.ic_user
            )
        }

        Row(modifier = Modifier.fillMaxWidth()) {
            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                            // Raised first, so the check below sees this tap.
                            GlobalCounter.counter = GlobalCounter.counter + 1

                        FirebaseEvent.logEvent("HOME_${R.string.device_info}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // DeviceInfoActivity goes through the interstitial helper only when
                            // online on a multiple of MAX_CLICKS.
                            if (GlobalCounter.counter % GlobalCounter.MAX_CLICKS == 0) {
                                context.moveToLoadAndShowInterstitialAd(
                                    destinationType = DestinationType.ActivityClass,
                                    data = DeviceInfoActivity::class.java,
                                    bundle = bundle
                                )
                            } else {
                                context.startActivity(Intent(context, DeviceInfoActivity::class.java))
                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")
                            context.startActivity(Intent(context, DeviceInfoActivity::class.java))
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.device_info),
                itemDrawable = R.drawable.ic_home_device_info
            )

            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                            // The fifth and last counted tile, also raised before the network
                            // check.
                            GlobalCounter.counter = GlobalCounter.counter + 1

                        FirebaseEvent.logEvent("HOME_${R.string.history}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // The same rule again, with HistoryActivity as the destination.
                            if (GlobalCounter.counter % GlobalCounter.MAX_CLICKS == 0) {
                                context.moveToLoadAndShowInterstitialAd(
                                    destinationType = DestinationType.ActivityClass,
                                    data = HistoryActivity::class.java,
                                    bundle = bundle
                                )
                            } else {
                                context.startActivity(Intent(context, HistoryActivity::class.java))
                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")
                            context.startActivity(Intent(context, HistoryActivity::class.java))
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.history),
                itemDrawable = R.drawable.ic_home_history
            )
        }
    }
}

/**
 * The caller's modifier goes on the outer Column, so the weight and the clickable cover the whole
 * tile, including the 4dp gap around the card.
 */
@Composable
fun ElevatedHomeCardItem(
    modifier: Modifier,
    isDarkTheme: Boolean,
    itemText: String,
    itemDrawable: Int
) {
    Column(modifier = modifier) {
        ElevatedCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 4.dp,
                    vertical = 4.dp
                ),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) primaryContainerItemDark else primaryContainerItemLight
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            // The same 40dp centred icon size is used for every tile; only the drawable changes.
            Image(
                painter = painterResource(id = itemDrawable),
                contentDescription = "App Intro",
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 16.dp)
                    .size(40.dp)
                    .align(Alignment.CenterHorizontally)
            )

            // Limited to one line and ellipsised, so a long label never wraps to a second line.
            Text(
                text = itemText,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 20.dp),
                color = if (isDarkTheme) Color.White else Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.W500,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * In preview mode it draws a static ad placeholder with its own Yes and Cancel buttons. Otherwise
 * it delegates the body to ExitContent. Both paths receive the caller's callbacks.
 */
@Composable
fun ExitDialog(
    isDarkTheme: Boolean,
    onDismissRequest: () -> Unit,
    onClickYes: () -> Unit,
    onClickCancel: () -> Unit
) {
    // Called during composition, so the event is logged each time ExitDialog is composed or
    // recomposed while it is open, not only when it first appears.
    FirebaseEvent.logEvent("Exit_Dialog_show")

    // Back press and outside taps are both disabled, so the dialog closes only when the Yes or
    // Cancel callbacks change the caller's flag. With usePlatformDefaultWidth off, the card spans
    // the window width minus its 16dp padding.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The dark theme uses languageItemBGDark, the same colour as CheckInternetDialog.
        Card(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) languageItemBGDark else Color.White
            )
        ) {

            val contextPreview = LocalContext.current

            // In preview mode a static placeholder layout with its own buttons is drawn. Otherwise
            // ExitContent receives the same yes and cancel callbacks.
            if (LocalInspectionMode.current) {

                // Drawn only when LocalInspectionMode is true, as in Android Studio previews.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .wrapContentHeight()
                ) {
                    // Ad placeholder inside the dialog
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .background(Color.LightGray)
                            .heightIn(min = 78.dp, max = Dp.Infinity),
                        contentAlignment = Alignment.Center
                    ) {
                        // This is a fixed placeholder label inside the grey ad box, not a loaded
                        // ad.
                        Text(
                            text = "350x250",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            color = Color.Black,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = poppinsFamily,
                            textAlign = TextAlign.Center,
                        )
                    }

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

                    Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {

                        // Wired to the real callbacks, so taps in an interactive preview run the
                        // caller's logic.
                        Button(
                            onClick = onClickYes,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = yesButtonGreen,
                                contentColor = Color.White
                            )
                        ) {
                            Text(
                                text = stringResource(id = R.string.yes),
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                                fontFamily = poppinsFamily,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W600,
                                color = Color.White,
                                textAlign = TextAlign.Center
                            )
                        }

                        Spacer(modifier = Modifier.width(16.dp))

                        // Cancel is grey with white text, set apart from the green Yes button.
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
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                                fontFamily = poppinsFamily,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.W600,
                                color = Color.White,
                                textAlign = TextAlign.Center
                            )
                        }

                    }

                }

            } else {
                com.soltarex.presentation.exit.adManagerC.modifierClassC.ExitContent(
                    isDarkTheme = isDarkTheme,
                    onClickYes = onClickYes,
                    onClickCancel = onClickCancel
                )
            }

        }
    }
}

/**
 * Single-button dialog showing internet_connection_check. OK and dismissal both end in the
 * caller's callbacks.
 */
@Composable
fun CheckInternetDialog(
    isDarkTheme: Boolean,
    onDismissRequest: () -> Unit,
    onClickOk: () -> Unit
) {
    // Unlike ExitDialog, back press and outside taps are allowed here, and both go to
    // onDismissRequest. HomeScreen uses it to clear the internet flag.
    Dialog(
        onDismissRequest = { onDismissRequest() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) languageItemBGDark else Color.White
            )
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .wrapContentHeight()
            ) {
                // Centred both as a block and line by line, so a message that wraps stays centred.
                Text(
                    text = stringResource(id = R.string.internet_connection_check),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 16.dp, bottom = 16.dp),
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    fontFamily = poppinsFamily
                )

                // contentColor is white, but the Text below sets its own colour, which overrides
                // it.
                Button(
                    onClick = onClickOk,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryButtonColorLight,
                        contentColor = Color.White
                    ),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                ) {
                    // primaryTextColorLight is used in both themes, because an explicit Text
                    // colour wins over the button's content colour.
                    Text(
                        text = stringResource(id = R.string.dialog_ok),
                        modifier = Modifier
                            .wrapContentHeight()
                            .padding(vertical = 4.dp),
                        fontFamily = poppinsFamily,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        color = primaryTextColorLight,
                        textAlign = TextAlign.Center
                    )
                }
            }

        }
    }
}

/**
 * Shows only the tile grid, in the dark theme and left-to-right like the activity. It uses
 * ForPreviewHomeItemsRow because HomeItemsRow needs a MainViewModel, which this preview does not
 * build.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewHomeScreen() {
    val isDarkTheme = true
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        MyJetPackAppTheme(darkTheme = isDarkTheme) {
            // The bundle holds only a demo key; it has no "adUnit" entry.
            val bundle = Bundle()
            bundle.putString("Home", "HomeActivity")

            ForPreviewHomeItemsRow(
                isDarkTheme = isDarkTheme,
                bundle = bundle
            )
        }
    }
}

/**
 * Lays out the same six tiles, but with a different counting scheme. Manage apps always goes
 * through the interstitial when online. The other four counted tiles use second_counter and
 * isSecondCounter to gate a first ad, then GlobalCounter.counter with a greater-or-equal check.
 * None of this shares code with HomeItemsRow, so changes to one don't reach the other.
 */
@Composable
fun ForPreviewHomeItemsRow(
    isDarkTheme: Boolean,
    bundle: Bundle
) {
    val context = LocalContext.current
    val intent = Intent(Settings.ACTION_SYSTEM_UPDATE_SETTINGS)

    Column(modifier = Modifier.padding(horizontal = 8.dp)) {
        Row(modifier = Modifier.fillMaxWidth()) {
            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // Only logs the current count; this tile never changes it.
                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                        FirebaseEvent.logEvent("HOME_${R.string.system_update}_Button")
                        // Starts the settings intent with no try/catch and no toast fallback.
                        context.startActivity(intent)
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.system_update),
                itemDrawable = R.drawable.ic_system_update
            )

            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        FirebaseEvent.logEvent("HOME_${R.string.manage_apps}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            GlobalCounter.counter = GlobalCounter.counter + 1

                            // Every online tap on this tile goes through the interstitial helper;
                            // there is no modulo check.
                            context.moveToLoadAndShowInterstitialAd(
                                destinationType = DestinationType.ActivityClass,
                                data = ManageAppsActivity::class.java,
                                bundle = bundle
                            )
                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")

                            // Only here does an offline tap raise second_counter. That primes the
                            // first-ad gate of the four tiles below.
                            GlobalCounter.second_counter = GlobalCounter.second_counter + 1
                            GlobalCounter.counter = GlobalCounter.counter + 1

                            context.startActivity(Intent(context, ManageAppsActivity::class.java))
                        }
                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")

                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.manage_apps),
                itemDrawable = R.drawable.ic_home_manage_apps
            )
        }

        Row(modifier = Modifier.fillMaxWidth()) {
            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        FirebaseEvent.logEvent("HOME_${R.string.system_apps}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // This is the first-ad gate: once second_counter is at least 1 and the
                            // flag is not yet set, this tap takes the interstitial. Nothing in
                            // this grid clears isSecondCounter again, so the gate passes once per
                            // process.
                            if (GlobalCounter.second_counter >= 1 && !GlobalCounter.isSecondCounter) {

                                // isShowAds
                                run {
                                    // second_counter is reset and the flag is set, so from now on
                                    // the counter branch below decides when ads appear.
                                    GlobalCounter.second_counter = 0

                                    GlobalCounter.isSecondCounter = true

                                    context.moveToLoadAndShowInterstitialAd(
                                        destinationType = DestinationType.ActivityClass,
                                        data = SystemAppsMainActivity::class.java,
                                        bundle = bundle
                                    )
                                }

                            } else {

                                // Each online tap that misses the gate raises second_counter.
                                GlobalCounter.second_counter = GlobalCounter.second_counter + 1

                                if (GlobalCounter.isSecondCounter) {

                                    // Example with the flag set and counter at 0: taps move
                                    // counter through 1 up to MAX_CLICKS and open the screen
                                    // directly. The next tap finds counter equal to MAX_CLICKS,
                                    // resets it to 0 and takes the interstitial. That is one ad in
                                    // every MAX_CLICKS + 1 online taps. Because the check is
                                    // greater-or-equal, a count pushed past MAX_CLICKS by offline
                                    // taps also triggers an ad.
                                    if (GlobalCounter.counter >= GlobalCounter.MAX_CLICKS) {

                                        GlobalCounter.counter = 0

                                        context.moveToLoadAndShowInterstitialAd(
                                            destinationType = DestinationType.ActivityClass,
                                            data = SystemAppsMainActivity::class.java,
                                            bundle = bundle
                                        )

                                    } else {

                                        GlobalCounter.counter = GlobalCounter.counter + 1

                                        context.startActivity(
                                            Intent(
                                                context,
                                                SystemAppsMainActivity::class.java
                                            )
                                        )
                                    }

                                }

                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")

                            // Offline taps raise only counter, not second_counter, which brings
                            // the next counter-based ad closer.
                            GlobalCounter.counter = GlobalCounter.counter + 1

                            context.startActivity(
                                Intent(
                                    context,
                                    SystemAppsMainActivity::class.java
                                )
                            )
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.system_apps),
                itemDrawable = R.drawable.ic_home_system_apps
            )

            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        FirebaseEvent.logEvent("HOME_${R.string.user_apps}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // The same first-ad gate as the system apps tile, reading the same
                            // shared fields.
                            if (GlobalCounter.second_counter >= 1 && !GlobalCounter.isSecondCounter) {

                                // isShowAds
                                run {
                                    GlobalCounter.second_counter = 0

                                    GlobalCounter.isSecondCounter = true

                                    context.moveToLoadAndShowInterstitialAd(
                                        destinationType = DestinationType.ActivityClass,
                                        data = UserAppsMainActivity::class.java,
                                        bundle = bundle
                                    )
                                }

                            } else {

                                GlobalCounter.second_counter = GlobalCounter.second_counter + 1

                                if (GlobalCounter.isSecondCounter) {

                                    // The same counter rule as above, so taps on every gated tile
                                    // add up toward one reset.
                                    if (GlobalCounter.counter >= GlobalCounter.MAX_CLICKS) {

                                        GlobalCounter.counter = 0

                                        context.moveToLoadAndShowInterstitialAd(
                                            destinationType = DestinationType.ActivityClass,
                                            data = UserAppsMainActivity::class.java,
                                            bundle = bundle
                                        )

                                    } else {

                                        GlobalCounter.counter = GlobalCounter.counter + 1

                                        context.startActivity(
                                            Intent(
                                                context,
                                                UserAppsMainActivity::class.java
                                            )
                                        )
                                    }

                                }

                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")

                            // Offline, as with system apps: only counter moves before the screen
                            // opens.
                            GlobalCounter.counter = GlobalCounter.counter + 1

                            context.startActivity(
                                Intent(
                                    context,
                                    UserAppsMainActivity::class.java
                                )
                            )
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.user_apps),
                itemDrawable = R.drawable.ic_user
            )
        }

        Row(modifier = Modifier.fillMaxWidth()) {
            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        FirebaseEvent.logEvent("HOME_${R.string.device_info}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // The same gate; whichever gated tile is tapped first after priming
                            // takes the one-time interstitial.
                            if (GlobalCounter.second_counter >= 1 && !GlobalCounter.isSecondCounter) {

                                // isShowAds
                                run {
                                    GlobalCounter.second_counter = 0

                                    GlobalCounter.isSecondCounter = true

                                    context.moveToLoadAndShowInterstitialAd(
                                        destinationType = DestinationType.ActivityClass,
                                        data = DeviceInfoActivity::class.java,
                                        bundle = bundle
                                    )
                                }

                            } else {

                                GlobalCounter.second_counter = GlobalCounter.second_counter + 1

                                if (GlobalCounter.isSecondCounter) {

                                    // The same greater-or-equal counter rule, opening
                                    // DeviceInfoActivity through the helper on a reset.
                                    if (GlobalCounter.counter >= GlobalCounter.MAX_CLICKS) {

                                        GlobalCounter.counter = 0

                                        context.moveToLoadAndShowInterstitialAd(
                                            destinationType = DestinationType.ActivityClass,
                                            data = DeviceInfoActivity::class.java,
                                            bundle = bundle
                                        )

                                    } else {

                                        GlobalCounter.counter = GlobalCounter.counter + 1

                                        context.startActivity(
                                            Intent(
                                                context,
                                                DeviceInfoActivity::class.java
                                            )
                                        )
                                    }

                                }

                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")

                            GlobalCounter.counter = GlobalCounter.counter + 1

                            context.startActivity(
                                Intent(
                                    context,
                                    DeviceInfoActivity::class.java
                                )
                            )
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.device_info),
                itemDrawable = R.drawable.ic_home_device_info
            )

            ElevatedHomeCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        FirebaseEvent.logEvent("HOME_${R.string.history}_Button")

                        // Check isInternetAvailable
                        if (isInternetAvailable(context)) {
                            Log.d("InternetCheck", "isInternetAvailable TRUE")

                            // The last gated tile follows the same two-stage scheme, with
                            // HistoryActivity as the destination.
                            if (GlobalCounter.second_counter >= 1 && !GlobalCounter.isSecondCounter) {

                                // isShowAds
                                run {
                                    GlobalCounter.second_counter = 0

                                    GlobalCounter.isSecondCounter = true

                                    context.moveToLoadAndShowInterstitialAd(
                                        destinationType = DestinationType.ActivityClass,
                                        data = HistoryActivity::class.java,
                                        bundle = bundle
                                    )
                                }

                            } else {

                                GlobalCounter.second_counter = GlobalCounter.second_counter + 1

                                if (GlobalCounter.isSecondCounter) {

                                    // The same shared counter rule, with HistoryActivity as the
                                    // destination.
                                    if (GlobalCounter.counter >= GlobalCounter.MAX_CLICKS) {

                                        GlobalCounter.counter = 0

                                        context.moveToLoadAndShowInterstitialAd(
                                            destinationType = DestinationType.ActivityClass,
                                            data = HistoryActivity::class.java,
                                            bundle = bundle
                                        )

                                    } else {

                                        GlobalCounter.counter = GlobalCounter.counter + 1

                                        context.startActivity(
                                            Intent(
                                                context,
                                                HistoryActivity::class.java
                                            )
                                        )
                                    }

                                }

                            }

                        } else {
                            Log.d("InternetCheck", "isInternetAvailable FALSE")

                            GlobalCounter.counter = GlobalCounter.counter + 1

                            context.startActivity(
                                Intent(
                                    context,
                                    HistoryActivity::class.java
                                )
                            )
                        }

                        Log.d("GlobalCounter", "GlobalCounter: ${GlobalCounter.counter}")
                    },
                isDarkTheme = isDarkTheme,
                itemText = stringResource(id = R.string.history),
                itemDrawable = R.drawable.ic_home_history
            )
        }
    }
}

/**
 * A standalone copy of CheckInternetDialog's layout with no-op callbacks. It differs in that it
 * can't be dismissed, uses primaryContainerItem colours instead of languageItemBGDark, and adds
 * 8dp horizontal padding to the OK text. It doesn't call CheckInternetDialog, so edits there don't
 * appear here.
 */
@Preview(showBackground = true)
@Composable
fun CheckInternetDialogPreview() {
    val isDarkTheme = true
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The container colours here differ from the real dialog, so this preview won't match its
        // dark background.
        Card(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isDarkTheme) primaryContainerItemDark else primaryContainerItemLight
            )
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .wrapContentHeight()
            ) {
                Text(
                    text = stringResource(id = R.string.internet_connection_check),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 16.dp, bottom = 16.dp),
                    color = if (isDarkTheme) Color.White else Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    fontFamily = poppinsFamily
                )

                Button(
                    onClick = { },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryButtonColorLight,
                        contentColor = Color.White
                    ),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                ) {
                    Text(
                        text = stringResource(id = R.string.dialog_ok),
                        modifier = Modifier
                            .wrapContentHeight()
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        fontFamily = poppinsFamily,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        color = primaryTextColorLight,
                        textAlign = TextAlign.Center
                    )
                }
            }

        }
    }
}
