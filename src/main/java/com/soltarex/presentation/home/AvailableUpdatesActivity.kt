/*
 * Shows the installed apps for which updates were passed in, each with an Update button, above a
 * banner ad. The activity takes a list of AppUpdateInfo from its launching intent and hands it to
 * MainViewModel.fetchPackageDetails. It then composes the screen, which observes
 * availableAppsFlow. CustomListScreen draws the list only once that flow holds items, and
 * CustomListWithLazyColumn lays out the app bar, one PendingItem card per app and the ad box.
 * Tapping Update sends that PackageDetails back to the activity, which passes its package name to
 * openAppInPlayStore. The banner box reads a loading flag from the same view model, and the ad's
 * Loaded event clears that flag.
 */
package com.soltarex.presentation.home

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.AppUpdateInfo
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.openAppInPlayStore
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.soltarex.R
import com.soltarex.theme.languageApplyButtonLight
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.poppinsFamily
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.PackageDetails
import com.soltarex.utils.admanager.AdEvent
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize

/**
 * Hilt injects this activity. The viewModels delegate creates MainViewModel on first access and
 * keeps the same instance across configuration changes.
 */
@AndroidEntryPoint(ComponentActivity::class)
class AvailableUpdatesActivity : Hilt_AvailableUpdatesActivity() {
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passes the language code stored in preferences to changeLanguage. It runs before any
        // content is set, so the screen is composed only after this call.
        changeLanguage(this, viewModel.getPrefLanguageCode())

        // The list is read from a nested Bundle stored under "bundleKey", with the key
        // "appUpdates". If either the bundle or the list is missing, the result is null and no
        // fetch starts.
        val args = intent.getBundleExtra("bundleKey")
        val appUpdateInfoList =
            args?.getParcelableArrayList<AppUpdateInfo>("appUpdates")
        // An empty but present list still goes to fetchPackageDetails. Only a missing list takes
        // the logging branch.
        if (appUpdateInfoList != null) {
            viewModel.fetchPackageDetails(packageManager, appUpdateInfoList)
        } else {
            // Handle the case where the data is not found in the intent
            Log.e("logRetrofit", "No AppUpdateInfo data found in intent")
        }
        // isDarkTheme is collected as Compose state, so a change in the view model's theme flow
        // recomposes the whole tree with the new theme.
        setContent {
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()

            // Forces left-to-right layout whatever the chosen language's direction, so row order
            // stays icon, name, button.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {

                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // The click lambda captures the activity, which it needs to open the store
                        // page for the tapped app's package name.
                        CustomListScreen(
                            isDarkTheme,
                            viewModel,
                        ) { app ->
                            openAppInPlayStore(this@AvailableUpdatesActivity, app.packageName)
                        }
                    }
                }
            }
        }

    }
}

/**
 * Draws nothing at all, not even the app bar or the ad box, while availableAppsFlow holds an empty
 * list.
 */
@Composable
fun CustomListScreen(isDarkTheme: Boolean, viewModel: MainViewModel, onItemClick:(PackageDetails) -> Unit) {
    // collectAsState subscribes for as long as this composable is in the tree. Each new list the
    // flow emits triggers recomposition with that list.
    val availableApps: State<List<PackageDetails>> =
        viewModel.availableAppsFlow.collectAsState()
    if (availableApps.value.isNotEmpty()) {
        Log.d(
            "logRetrofit",
            "availableUpdatesApps.size: ${availableApps.value.size}"
        )
        CustomListWithLazyColumn(isDarkTheme,viewModel, availableApps.value, onItemClick)
    }
}

/**
 * Column layout: app bar on top, then the scrolling list, then the ad box pinned to the bottom.
 */
@Composable
fun CustomListWithLazyColumn(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    packageDetails: List<PackageDetails>,
    onItemClick: (PackageDetails) -> Unit
) {
    Column(
        Modifier.fillMaxSize()
    ) {
        AppBarWithBackArrow(
            titleResId = R.string.available_updates)
        // weight(1f) gives the list all the height the app bar and ad box leave free. A long list
        // therefore scrolls instead of pushing the ad off screen.
        LazyColumn(
            Modifier.weight(1f)
        ) {
            // items composes cards lazily, one PendingItem per PackageDetails, in list order.
            items(packageDetails) { details ->
                PendingItem(isDarkTheme, details, onItemClick)
            }

        }

        // A minimum height of 78dp keeps the gray area's space reserved before the ad has loaded.
        Box(
            Modifier
                .background(Color.LightGray)
                .heightIn(min = 78.dp)
                .align(Alignment.CenterHorizontally),
            contentAlignment = Alignment.Center
        ) {
            // Logs the loading flag each time this box recomposes.
            Log.d(
                "OnBoarding",
                "isHomeAdaptiveBanner Check: ${viewModel.isHomeBannerAdLoading.collectAsState().value}"
            )
            // The loading text shows while the flag is true. The Box centres it under the banner's
            // space, and it disappears once the Loaded event sets the flag to false.
            if (viewModel.isHomeBannerAdLoading.collectAsState().value) {
                Text(
                    text = stringResource(R.string.loading_advertisement),
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    fontSize = 12.sp,
                    color = Color.Black,
                    fontWeight = FontWeight.Normal,
                    fontFamily = poppinsFamily,
                    textAlign = TextAlign.Center
                )
            }
            // The ad unit id comes from a string resource and the size from
            // getFullAdaptiveBannerAdSize for the current context. CollapseDirection.NON and an
            // empty lambda fill the remaining positional arguments.
            BannerAd(
                Modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth(),
                stringResource(R.string.home_adaptive_banner_id),
                getFullAdaptiveBannerAdSize(LocalContext
                    .current),
                CollapseDirection.NON,
                {},
                onBannerAdEvent = {
                    if (it == AdEvent.Loaded)
                        viewModel.isShowHomeBannerLoading(false)
                }
            )
        }
    }
}

/**
 * Draws one card for an app: its icon, its name and an Update button. The card background is
 * languageItemBGDark in dark theme and white otherwise.
 */
@Composable
internal fun PendingItem(
    isDarkTheme: Boolean,
    details: PackageDetails,
    onItemClick: (PackageDetails) -> Unit
) {

    ElevatedCard(
        colors = CardDefaults.cardColors(containerColor = if (isDarkTheme) languageItemBGDark else Color.White),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        elevation = CardDefaults.cardElevation(6.dp)
    ) {

        // The row's clickable block is empty. Only the Button below calls onItemClick.
        Row(
            Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .clickable {

                }, verticalAlignment = Alignment.Top) {


            // Converts the app's Drawable icon to a bitmap during every composition of this card,
            // then shows it at 44dp with its aspect ratio kept.
            Image(
                bitmap = details.appIcon.toBitmap().asImageBitmap(),
                contentDescription = null,

                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .size(44.dp)
                    .align(Alignment.CenterVertically)
            )

            // weight(1f) lets the name fill the space between icon and button. A long name is cut
            // to one line with an ellipsis, so the button keeps its place. Text is white in dark
            // theme and black otherwise.
            Text(
                text = details.appName,
                fontSize = 16.sp,
                color = if (isDarkTheme) Color.White else Color.Black, modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp, end = 8.dp)
                    .align(Alignment.CenterVertically),
                fontFamily = poppinsFamily, fontWeight = FontWeight.W400,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Passes this card's own PackageDetails to onItemClick, which carries it to the
            // activity's store-opening lambda.
            Button(
                modifier = Modifier.align(Alignment.CenterVertically),
                onClick = { onItemClick(details) },
                colors = ButtonDefaults
                    .buttonColors(containerColor = languageApplyButtonLight),
                shape = RoundedCornerShape(12.dp),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 10.dp,
                    pressedElevation = 15.dp,
                    disabledElevation = 0.dp
                ),
            ) {
                Text(
                    text = stringResource(R.string.update),
                    fontFamily = poppinsFamily,
                    fontWeight = FontWeight.W400,
                    color = Color.White,
                    fontSize = 12.sp
                )
            }

        }
    }

}

/**
 * Design-time preview of a dark card with a placeholder icon and fixed text. It uses no
 * PackageDetails or view model. Its name is 18sp with 8dp start padding, where PendingItem uses
 * 16sp and 12dp, and its button reads a literal "UPDATE" rather than the string resource.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewPendingItem() {
    ElevatedCard(
        colors = CardDefaults.cardColors(containerColor = languageItemBGDark),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        elevation = CardDefaults.cardElevation(6.dp)
    ) {
        // Fixed to true so the preview shows dark-theme text colors, which match the dark card
        // color set above.
        val isDarkTheme = true
        Row(
            Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .clickable {

                }, verticalAlignment = Alignment.Top) {


            Image(
                painter = painterResource(R.drawable.ic_app_placeholder),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier
                    .size(44.dp)
                    .align(Alignment.CenterVertically)
            )

            Text(
                text = "App Name",
                fontSize = 18.sp,
                color = if (isDarkTheme) Color.White else Color.Black, modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp, end = 8.dp)
                    .align(Alignment.CenterVertically),
                fontFamily = poppinsFamily, fontWeight = FontWeight.W400,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Button(
                modifier = Modifier.align(Alignment.CenterVertically),
                onClick = { },
                colors = ButtonDefaults
                    .buttonColors(containerColor = languageApplyButtonLight),
                shape = RoundedCornerShape(12.dp),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 10.dp,
                    pressedElevation = 15.dp,
                    disabledElevation = 0.dp
                ),
            ) {
                Text(
                    text = "UPDATE",
                    fontFamily = poppinsFamily,
                    fontWeight = FontWeight.W400,
                    color = Color.White,
                    fontSize = 12.sp
                )
            }

        }
    }

}
