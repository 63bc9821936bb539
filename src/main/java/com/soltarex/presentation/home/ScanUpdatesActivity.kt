/*
 * Scans the installed apps through the view model and shows the results on a Compose screen. The
 * screen's theme follows the view model's dark flag, and its layout is always left to right. The
 * screen has a back-arrow bar, a scrollable results card and a native ad slot at the bottom. When
 * the card reports pending updates, the activity adds the list to one shared Bundle that already
 * holds the interstitial ad unit id, then opens AvailableUpdatesActivity. An interstitial ad is
 * tried only on the first report, and only if the device is online at that moment.
 */
package com.soltarex.presentation.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.soltarex.R
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.admanager.DestinationType
import com.soltarex.utils.admanager.moveToLoadAndShowInterstitialAd
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.isInternetAvailable
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.nativead.NativeAdView
import com.soltarex.theme.poppinsFamily
import com.soltarex.utils.AppUpdateInfo
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.ScanUpdatesCardView
import com.soltarex.utils.admanager.PopulateNativeAd

/**
 * Hilt entry point in the form that extends Hilt_ScanUpdatesActivity directly; the annotation
 * names AppCompatActivity as that base's superclass.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class ScanUpdatesActivity : Hilt_ScanUpdatesActivity() {
    /**
     * One Bundle is reused for every report, so "appUpdates" is overwritten each time while
     * "adUnit" stays.
     */
    private lateinit var bundle: Bundle
    /**
     * Counts card reports in this activity instance; zero means none has been handled yet.
     */
    private var counter: Int = 0
    /**
     * Scoped to this activity, so the same instance survives recreation and is shared with the
     * screen.
     */
    private val viewModel: MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before setContent, because the report callback writes into it.
        bundle = Bundle()
        bundle.putString("adUnit", getString(R.string.scan_updates_interstitial_id))
        // Runs on every onCreate, including after recreation, using this activity's
        // PackageManager.
        viewModel.scanUserApps(packageManager)
        // Runs before setContent, so any locale change is in place when the first composition
        // reads strings.
        val languageCode = viewModel.getPrefLanguageCode()
        changeLanguage(this, languageCode)
        setContent {
            // Collected as state, so each new dark flag from the view model recomposes the theme.
            val dark by viewModel.isDarkTheme.collectAsState()
            // Forces left-to-right layout, even when the chosen language is written right to left.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {

                MyJetPackAppTheme(darkTheme = dark) {
                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                    ) {
                        // Inside this lambda, this is the activity, which is used both as the
                        // Context and for starting activities.
                        ScanUpdatesScreen(dark,viewModel) {
                            // The list is copied into an ArrayList because putParcelableArrayList
                            // requires one.
                            bundle.putParcelableArrayList("appUpdates",ArrayList(it))
                            // Example: if the first report comes while offline, it goes straight
                            // to the activity and counter becomes 1, so later online reports never
                            // show the interstitial.
                            if (isInternetAvailable(this)) {
                                if (counter == 0) {
                                    moveToLoadAndShowInterstitialAd(
                                        DestinationType.ActivityClass,
                                        AvailableUpdatesActivity::class.java,
                                        bundle
                                    )
                                } else {
                                    // On repeat reports the whole bundle is nested under
                                    // "bundleKey" instead of each value being put as its own
                                    // extra.
                                    val intent = Intent(
                                        this,
                                        AvailableUpdatesActivity::class.java
                                    )
                                    intent.putExtra("bundleKey", bundle)
                                    startActivity(intent)
                                }
                            } else {

                                // Offline path; it nests the bundle under "bundleKey" the same way
                                // as the repeat-report path.
                                val intent = Intent(
                                    this,
                                    AvailableUpdatesActivity::class.java
                                )
                                intent.putExtra("bundleKey",bundle)
                                startActivity(intent)

                            }
                            // Incremented after every path, offline ones included.
                            counter += 1

                        }
                    }
                }
            }

        }


    }


}

/**
 * Lays out the app bar, the scan card and a native ad slot; the default callback ignores
 * pending-update reports.
 */
@Composable
fun ScanUpdatesScreen(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    onClickViewPendingUpdates: (pendingUpdates: List<AppUpdateInfo>) -> Unit = { }
) {
    Box {
        Column(modifier = Modifier) {
            AppBarWithBackArrow(R.string.scan_for_updates)

            // weight(1f) gives this box all leftover height, so the ad slot stays at the bottom
            // and the card scrolls inside it.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    ScanUpdatesCardView(isDarkTheme, viewModel, onClickViewPendingUpdates)
                }
            }

            // Not remembered, so each recomposition of this scope inflates it again; the same
            // inflated view is used for measuring here and returned from the AndroidView factory
            // below.
            val adView = LayoutInflater.from(LocalContext.current)
                .inflate(R.layout.native_ad_layout, null)
            // UNSPECIFIED with size 0 lets the layout report its natural size, which becomes the
            // height reserved for the ad.
            adView.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            )
            val adWidth = adView.measuredWidth
            val adHeight = adView.measuredHeight
            Log.d("ModuleLog", "adWidth: $adWidth, adHeight: $adHeight")
            // Pixels to dp with the current density; for example, 300 px at density 2.0 is 150 dp,
            // so the slot's minimum height is 166 dp.
            val adHeightDp = with(LocalDensity.current) { adHeight.toDp() }

            // The minimum height reserves room for the ad before it loads; the maximum is left
            // unbounded.
            Box(
                Modifier
                    .background(Color.LightGray)
                    .align(Alignment.CenterHorizontally)
                    .heightIn(
                        min = adHeightDp + 16.dp,
                        max = Dp.Infinity
                    ),
                contentAlignment = Alignment.Center
            ) {
                Log.d("ModuleLog", "isNativeAdLoading Check: ${viewModel.isNativeAdLoading.collectAsState().value}")
                // The loading text shows while the view model flag is true; the ad content lambda
                // sets it to false.
                if (viewModel.isNativeAdLoading.collectAsState().value) {
                    Text(
                        text = stringResource(R.string.loading_advertisement),
                        modifier = Modifier
                            .padding(8.dp)
                            .align(Alignment.Center)
                            .fillMaxWidth(),
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = poppinsFamily,
                        textAlign = TextAlign.Center
                    )
                }

                // The trailing lambda receives the loaded NativeAd and turns the loading flag off
                // before building the view.
                PopulateNativeAd(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 8.dp)
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                    adID = stringResource(R.string.scan_updates_native_id),
                    onAdEvent = { adEvent ->
                        Log.d("ModuleLog", "PopulateNativeAd onAdEvent(): $adEvent")
                    },
                    placeholder = { }
                ) { nativeAd ->
                    viewModel.isShowNativeAdLoading(false)
                    // The factory runs only when this AndroidView node is created, so asset
                    // binding and text setup happen once per node.
                    AndroidView(
                        modifier = Modifier.fillMaxWidth(),
                        factory = {
                            Log.d("ModuleLog", "AndroidView()")
                            val adHeadline: TextView = adView.findViewById(R.id.ad_headline)!!
                            val adBody: TextView = adView.findViewById(R.id.ad_body)!!
                            val adCallToAction: TextView =
                                adView.findViewById(R.id.ad_call_to_action)!!
                            val adAppIcon: ImageView = adView.findViewById(R.id.ad_app_icon)!!

                            (adView as NativeAdView).apply {
                                // Asset views are registered on the NativeAdView before
                                // setNativeAd, so the ad SDK knows which child views to track for
                                // clicks.
                                headlineView = adHeadline
                                bodyView = adBody
                                callToActionView = adCallToAction
                                iconView = adAppIcon
                                setNativeAd(nativeAd)
                            }

                            adCallToAction.text = nativeAd.callToAction
                            adHeadline.text = nativeAd.headline
                            adBody.text = nativeAd.body

                            adAppIcon.setImageDrawable(nativeAd.icon?.drawable)

                            adView
                        }
                    )
                }
            }
        }
    }
}
