/*
 * Shows a list of installed apps that can be switched between user apps and system apps, with a
 * loading spinner on top and a banner ad pinned at the bottom. The activity asks MainViewModel to
 * load the apps in onCreate, then collects the view model's theme, loading and app-list flows.
 * ManageAppsScreen keeps the user/system choice as local state and collects only the flow for that
 * choice. InstalledAppsListWithLazyColumn draws one InstalledItemData row per app. Tapping a row
 * packs the package name into a bundle and opens UserAppActivity, sometimes through an
 * interstitial ad depending on the shared GlobalCounter and the network state.
 */
package com.soltarex.presentation.home.manageapps

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.RegularButton
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import android.annotation.SuppressLint
import android.content.Intent
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.utils.isInternetAvailable
import com.soltarex.utils.InstalledAppInfo
import com.soltarex.utils.admanager.moveToLoadAndShowInterstitialAd
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.GlobalCounter

/**
 * Hosts the screen and passes one activity-scoped MainViewModel down to every composable as a
 * parameter, so the spinner, the lists and the click handlers all read the same state.
 */
@AndroidEntryPoint(ComponentActivity::class)
class ManageAppsActivity : Hilt_ManageAppsActivity() {

    /**
     * viewModels() ties the instance to this activity, so it is kept across configuration changes
     * and dropped when the activity finishes.
     */
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("ManageApps_Screen")
        // Runs before setContent, so whatever it changes is already in place when the first
        // composition resolves string resources.
        this.changeLanguage(viewModel.getPrefLanguageCode())
        // Because this sits in onCreate, loading starts again every time the activity is
        // recreated, for example after a rotation.
        viewModel.loadInstalledApps(this) // Load the apps initially
        setContent {
            // Collected at the root, so a theme change recomposes the whole tree with the new
            // colors.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Forces left-to-right layout for every locale, so rows keep the same order even when
            // a right-to-left language is chosen.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                    ) {
                        ManageAppsScreen(isDarkTheme, viewModel)
                        // Composed after the screen in the same Surface, so the spinner draws over
                        // the list for as long as isLoading holds true.
                        if (viewModel.isLoading.collectAsState().value)
                            IndeterminateCircularIndicator()
                    }
                }
            }
        }
    }

    /**
     * Stacks two areas: a weighted column holding the app bar, the toggle row and the chosen list,
     * and a banner box that stays at the bottom. The toggle state lives only in this composable
     * and decides which of the view model's two flows is collected.
     */
    @Composable
    fun ManageAppsScreen(isDarkTheme: Boolean, model: MainViewModel) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The owner can be null when no back-press dispatcher is provided; the safe calls then
            // make the back arrow do nothing.
            val localDispatcher = LocalOnBackPressedDispatcherOwner.current
            val backDispatcher = localDispatcher?.onBackPressedDispatcher
            // Uses remember, not rememberSaveable, so the choice goes back to user apps (true)
            // whenever the activity is recreated.
            var isUserApp by remember { mutableStateOf(true) }

            // weight(1f) gives this column all height the banner does not need, which keeps the
            // banner at the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ManageAppsAppBarWithBackArrow(R.string.manage_apps) {
                    backDispatcher?.onBackPressed()
                }

                // UserApps and System Apps Button State Row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 14.dp, end = 14.dp, bottom = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The filled color marks the selected tab: with isUserApp true this button is
                    // filled and the system button is white, and the colors swap when it turns
                    // false.
                    RegularButton(
                        buttonText = stringResource(R.string.user_apps),
                        modifier = Modifier
                            .height(50.dp)
                            .weight(1f)
                            .padding(end = 8.dp),
                        buttonBackgroundColor = if (isUserApp) primaryButtonColorLight else Color.White,
                        textColor = if (isUserApp) Color.White else primaryButtonColorLight,
                        onClick = {
                            FirebaseEvent.logEvent("ManageApps_UserApps_Clicked")
                            if (!isUserApp) {
                                // The guard only skips a write of the same value; the click event
                                // above is logged even when this tab is already selected.
                                isUserApp = true
                            }
                        })
                    // Mirrors the user-apps button with every condition inverted, so exactly one
                    // of the two buttons is filled at any time.
                    RegularButton(
                        buttonText = stringResource(R.string.system_apps),
                        modifier = Modifier
                            .height(50.dp)
                            .weight(1f),
                        buttonBackgroundColor = if (!isUserApp) primaryButtonColorLight else Color.White,
                        textColor = if (!isUserApp) Color.White else primaryButtonColorLight,
                        onClick = {
                            FirebaseEvent.logEvent("ManageApps_SystemApps_Clicked")
                            if (isUserApp) {
                                isUserApp = false
                            }
                        })
                }

                // Only the selected branch collects its flow. Switching tabs removes the other
                // branch from composition, which stops that collection.
                if (isUserApp) {
                    val userApps = model.userInstalledAppsFlow.collectAsState().value
                    // An empty list renders nothing here, with no empty-state text. While loading,
                    // only the spinner overlay is visible.
                    if (userApps.isNotEmpty()) {
                        // Logged once each time the list comes into view, not on every recomposition.
                        LaunchedEffect(Unit) { FirebaseEvent.logEvent("ManageApps_UserApps_Shown") }
                        // This log runs on every recomposition of this branch, not once per load.
                        Log.d("ManageAppsScreen", "UserApps.size: ${userApps.size}")
                        InstalledAppsListWithLazyColumn(isDarkTheme, userApps, isUserApp, model)
                    }
                } else {
                    val systemApps = model.systemInstalledAppsFlow.collectAsState().value
                    if (systemApps.isNotEmpty()) {
                        // Keyed on Unit, so the event fires again each time this branch re-enters
                        // composition, for example after switching tabs away and back.
                        LaunchedEffect(Unit) { FirebaseEvent.logEvent("ManageApps_SystemApps_Shown") }
                        Log.d("ManageAppsScreen", "SystemApps.size: ${systemApps.size}")
                        InstalledAppsListWithLazyColumn(isDarkTheme, systemApps, isUserApp, model)
                    }
                }
            }
            // AdMob Banner Ad View
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(unbounded = true)
                    .defaultMinSize(minHeight = 70.dp)
                    .background(Color.LightGray),
                contentAlignment = Alignment.Center
            ) {
                // Placed before the banner in the Box, so the banner is drawn over it and the text
                // shows only where the banner does not cover it.
                Text(
                    text = stringResource(R.string.loading_advertisement),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black
                )
                // Receives the activity itself to compute a full-width adaptive size. The Box's
                // 70dp minimum height keeps the area visible before the ad loads.
                BannerAd(
                    adUnitId = stringResource(R.string.home_adaptive_banner_id),
                    adSize = getFullAdaptiveBannerAdSize(this@ManageAppsActivity),
                    collapseDirection = CollapseDirection.NON
                )
            }
        }
    }
}

/**
 * Draws a row with a back arrow, a single-line centered title and an end spacer. Navigation is
 * left to the caller through onBackArrowCallBack.
 */
@SuppressLint("UnrememberedGetBackStackEntry")
@Composable
fun ManageAppsAppBarWithBackArrow(
    @StringRes titleResId: Int,
    onBackArrowCallBack: () -> Unit
) {

    Box(
        modifier = Modifier
            .padding(top = 16.dp, bottom = 16.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            IconButton(
                onClick = {
                    onBackArrowCallBack()
                },
                modifier = Modifier.padding(start = 8.dp)
            ) {
                // The tint is fixed white and ignores the theme, unlike the title, which uses
                // primaryTextColorLight.
                Icon(
                    painter = painterResource(R.drawable.ic_baseline_arrow_back),
                    contentDescription = "Back Arrow",
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }

            // center an item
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
                softWrap = false,
                maxLines = 1
            )

            // The spacer's 36dp end padding reserves room on the right, so the weighted, centered
            // title does not reach the screen edge.
            androidx.compose.foundation.layout.Spacer(
                modifier = Modifier
                    .padding(end = 36.dp)
            )
        }

    }
}

/**
 * Renders the given list and turns each tap into navigation to UserAppActivity. The caller decides
 * which list is passed, and GlobalCounter, shared outside this screen, decides when an
 * interstitial ad is shown first.
 */
@Composable
fun InstalledAppsListWithLazyColumn(
    isDarkTheme: Boolean,
    apps: List<InstalledAppInfo>,
    isUserApp: Boolean,
    viewModel: MainViewModel
) {

    // isUserApp only picks the analytics event name and is forwarded to UserAppActivity. It does
    // not filter apps, so the caller must pass the list that matches it.
    Log.d("UserAppsMainActivity", "isUserApp: $isUserApp :: Items:" + apps.size)

    // Captured once during composition and used later inside the click lambdas to read the ad-unit
    // string, check the network and start activities.
    val context = LocalContext.current

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // items(apps) is given no key, so rows are identified by position and a reordered list
        // reuses rows by index.
        LazyColumn {
            items(apps) {
                InstalledItemData(isDarkTheme, it, onItemClick = {

                    Log.d("UserAppsMainActivity", "PendingItem() -> onItemClick()")

                    if (isUserApp) {
                        // The event name depends only on the flag passed in, not on anything in
                        // the tapped app.
                        FirebaseEvent.logEvent("ManageApps_UserApps_Item_Clicked")
                    } else {
                        FirebaseEvent.logEvent("ManageApps_SystemApps_Item_Clicked")
                    }

                    val bundleToPass = Bundle()
                    bundleToPass.putString(
                        "adUnit",
                        ContextCompat.getString(context, R.string.scan_updates_interstitial_id)
                    )
                    bundleToPass.putBoolean("isUserApp", isUserApp)
                    bundleToPass.putString("packageName", it.packageName)

                    GlobalCounter.counter = GlobalCounter.counter + 1

                    if (isInternetAvailable(context)) {
                        Log.d("InternetCheck", "isInternetAvailable TRUE")
                        // every third click goes through an interstitial ad
                        if (GlobalCounter.counter % GlobalCounter.MAX_CLICKS == 0) {
                            // The counter is incremented before the network check, so offline taps
                            // also advance it. For example, if MAX_CLICKS were 3 and the device
                            // stayed online, taps 3, 6 and 9 would go through the ad and every
                            // other tap would open the screen directly.
                            context.moveToLoadAndShowInterstitialAd(
                                DestinationType.ActivityClass,
                                UserAppActivity::class.java,
                                bundleToPass
                            )
                        } else {
                            val intent = Intent(context, UserAppActivity::class.java)
                            // All values travel inside one Bundle stored under "bundleKey", not as
                            // separate intent extras, so the receiver has to unwrap that bundle
                            // first.
                            intent.putExtra("bundleKey", bundleToPass)
                            context.startActivity(intent)
                        }
                    } else {
                        Log.d("InternetCheck", "isInternetAvailable FALSE")
                        // Offline taps always open the screen directly and never try to load an
                        // ad.
                        val intent = Intent(context, UserAppActivity::class.java)
                        intent.putExtra("bundleKey", bundleToPass)
                        context.startActivity(intent)
                    }

                })
            }
        }
    }
}

/**
 * Shows an indeterminate spinner 64dp wide, centered within whatever space this Box is given,
 * using the theme's secondary color and surfaceVariant track.
 */
@Composable
fun IndeterminateCircularIndicator() {

    // Logged on each composition while the indicator is shown.
    Log.d("ManageAppsScreen", "IndeterminateCircularIndicator:: isCalled")

    Box(
        contentAlignment = Alignment.TopStart
    ) {

        CircularProgressIndicator(
            modifier = Modifier
                .width(64.dp)
                .align(Alignment.Center),
            color = MaterialTheme.colorScheme.secondary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )
    }
}

/**
 * Draws one card per app with its icon, its name on a single line and a forward arrow. Both the
 * row and the arrow report a tap through onItemClick with the same info.
 */
@Composable
@SuppressLint("UnrememberedMutableState")
private fun InstalledItemData(
    isDarkTheme: Boolean,
    info: InstalledAppInfo,
    onItemClick: (InstalledAppInfo) -> Unit
) {

    ElevatedCard(
        modifier = Modifier
            .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp)
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme) {
                // In dark theme the card uses primaryContainerItemDark, with white text further
                // down, so the name stays readable on either background.
                primaryContainerItemDark
            } else {
                Color.White
            }
        ),

        elevation = CardDefaults.cardElevation(
            defaultElevation = 6.dp
        )
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // A tap on the arrow is consumed by the arrow's own clickable, which is nested
                    // in the row, so each tap calls onItemClick once.
                    onItemClick(info)
                },
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {

            // The icon drawable is converted to a bitmap on every composition of the row, because
            // the result is not kept in remember.
            val bitmap =
                info.appIcon.toBitmap().asImageBitmap() // Drawable to Bitmap
            // Now pass the bitmap to the Image composable
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 10.dp, top = 12.dp, bottom = 12.dp)
                    .size(44.dp)
                    .align(Alignment.CenterVertically),
                contentScale = ContentScale.Fit
            )

            // weight(1f) lets the name take the space between the icon and the arrow, and one line
            // with ellipsis keeps long names from pushing the arrow off the card.
            Text(
                text = info.appName,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 14.dp, end = 8.dp)
                    .align(Alignment.CenterVertically),
                color = if (isDarkTheme) {
                    Color.White
                } else {
                    Color.Black
                },
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = poppinsFamily,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )

            Image(
                painter = painterResource(R.drawable.ic_arrow_forward),
                contentDescription = "Right Arrow Arrow",
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp)
                    .align(Alignment.CenterVertically)
                    .clickable {
                        onItemClick(info)
                    },
                contentScale = ContentScale.Fit
            )
        }
    }
}
