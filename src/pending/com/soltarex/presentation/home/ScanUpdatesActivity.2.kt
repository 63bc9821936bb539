package com.soltarex.presentation.home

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
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.soltarex.R
import com.soltarex.theme.poppinsFamily
import com.soltarex.utils.AppUpdateInfo
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.ScanUpdatesCardView
import com.soltarex.utils.admanager.PopulateNativeAd
import com.soltarex.viewmodels.MainViewModel

@Composable
fun ScanUpdatesScreen(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    onClickViewPendingUpdates: (pendingUpdates: List<AppUpdateInfo>) -> Unit = { }
) {
    Box {
        Column(modifier = Modifier) {
            AppBarWithBackArrow(R.string.scan_for_updates)

            // weight(1f) gives the card all height left above the ad slot, and the inner scroll
            // lets taller content scroll inside it.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    ScanUpdatesCardView(isDarkTheme, viewModel, onClickViewPendingUpdates)
                }
            }

            // The ad layout is inflated here, before any ad arrives, so its natural size can
            // reserve space below. The same view is later returned by the AndroidView factory.
            val adView = LayoutInflater.from(LocalContext.current)
                .inflate(R.layout.native_ad_layout, null)
            // UNSPECIFIED on both axes asks for the layout's own wrap size, with no parent
            // constraint.
            adView.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
            )
            val adWidth = adView.measuredWidth
            val adHeight = adView.measuredHeight
            Log.d("ModuleLog", "adWidth: $adWidth, adHeight: $adHeight")
            // Converts pixels to dp for the Compose height. For example, 300 px at density 2.0
            // gives 150 dp.
            val adHeightDp = with(LocalDensity.current) { adHeight.toDp() }

            // The minimum height is the measured layout height plus 16 dp, which matches the 8 dp
            // top and bottom padding on the ad. This keeps the slot from growing when the ad
            // replaces the loading text.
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
                // The loading text stays until the ad content lambda reports the ad loaded and
                // sets the flag false.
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

                PopulateNativeAd(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 8.dp)
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                    adMobNativeId = stringResource(R.string.scan_updates_native_id),
                    onAdEvent = { adEvent ->
                        Log.d("ModuleLog", "PopulateNativeAd onAdEvent(): $adEvent")
                    },
                    loadingContent = { }
                ) { nativeAd ->
                    viewModel.isShowNativeAdLoading(false)
                    // The factory runs once for this AndroidView and returns the view inflated and
                    // measured above.
                    AndroidView(
                        modifier = Modifier.fillMaxWidth(),
                        factory = {
                            Log.d("ModuleLog", "AndroidView()")
                            val adHeadline: TextView = adView.findViewById(R.id.ad_headline)
                            val adBody: TextView = adView.findViewById(R.id.ad_body)
                            val adCallToAction: TextView =
                                adView.findViewById(R.id.ad_call_to_action)
                            val adAppIcon: ImageView = adView.findViewById(R.id.ad_app_icon)

                            (adView as NativeAdView).apply {
                                // The asset views are registered on the NativeAdView before
                                // setNativeAd, so the SDK links each view to its asset.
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
