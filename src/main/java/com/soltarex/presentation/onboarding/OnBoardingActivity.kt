/*
 * Shows the first-run onboarding screens, then sends the user to the home screen or to the
 * permission screen. onCreate applies the saved language and theme from MainViewModel before
 * composing. MainFunction builds the pager state and wraps both exit callbacks in one check:
 * READ_PHONE_STATE must be granted and checkUsageStatsPermission(context) must be true. Only then
 * does the user go home; otherwise the user goes to the permission flow. OnBoardingPager draws the
 * skip button, the pages, the indicator and bottom controls, and an adaptive banner ad whose
 * loading label is driven by a view model flag.
 */
package com.soltarex.presentation.onboarding

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.soltarex.R
import com.soltarex.model.OnBoardingItems
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.permission.PermissionActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.theme.black60
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.white60
import com.soltarex.utils.RegularText
import com.soltarex.utils.changeLanguage
import com.soltarex.utils.checkUsageStatsPermission
import com.soltarex.utils.rememberPreviewPermissionState
import com.soltarex.utils.admanager.AdEvent
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt is given ComponentActivity as the explicit base, so Hilt_OnBoardingActivity sits between it
 * and this class. Because of that, viewModels() can obtain a Hilt-provided MainViewModel.
 */
@AndroidEntryPoint(ComponentActivity::class)
class OnBoardingActivity : Hilt_OnBoardingActivity() {

    /**
     * Activity-scoped view model. It is the single source here for the language code, the dark
     * theme flow, the onboarding-done flag and the banner loading flag.
     */
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContent, so composition starts only after changeLanguage(this,
        // languageCode) has returned, and the string resources are read after that point.
        val languageCode = viewModel.getPrefLanguageCode()
        Log.d("LogLanguage", "OnBoardingActivity -> languageCode: $languageCode")
        changeLanguage(this, languageCode)

        setContent {
            // collectAsState subscribes to the flow, and each new value recomposes this content
            // with the new theme.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            Log.d("MainActivity", "isDarkTheme: $isDarkTheme")
            // Layout direction is pinned to left-to-right whatever the chosen language is. For
            // example, the skip button aligned to End stays on the right even for a right-to-left
            // locale.
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr
            ) {
                MyJetPackAppTheme(isDarkTheme) {
                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                    ) {
                        // Both paths store the onboarding flag before finishing. Both paths
                        // call finish(), so back does not return to
                        // onboarding.
                        MainFunction(
                            isDarkTheme,
                            onClickSKIP = {
                                viewModel.setPrefIsOnBoarding(true)
                                startActivity(Intent(this@OnBoardingActivity, PermissionActivity::class.java))
                                finish()
                            },
                            navigateToHome = {
                                viewModel.setPrefIsOnBoarding(true)
                                startActivity(Intent(this@OnBoardingActivity, HomeActivity::class.java))
                                finish()
                            })
                    }
                }
            }
        }
    }

    /**
     * Renders MainFunction in the light theme with its default no-op callbacks, so tapping skip or
     * finish here navigates nowhere.
     */
    @Composable
    fun PreviewFunction() {
        MyJetPackAppTheme(
            false
        ) {
            // A surface container using the 'background' color from the theme
            Surface(
                modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
            ) {
                MainFunction(false)
            }
        }
    }

    /**
     * Builds the page list and pager state, then decides the destination once the user leaves
     * onboarding. Both callbacks passed down use the same rule: phone permission granted and usage
     * stats allowed leads to navigateToHome; any other case leads to onClickSKIP.
     */
    @OptIn(ExperimentalFoundationApi::class, ExperimentalPermissionsApi::class)
    @Composable
    fun MainFunction(
        isDarkTheme: Boolean,
        onClickSKIP: () -> Unit = {},
        navigateToHome: () -> Unit = {}
    ) {
        val context = LocalContext.current

        // Called again on every recomposition of MainFunction. The size of this list sets the page
        // count, the indicator length and the last-page limit for the next button.
        val onboardingItems = OnBoardingItems.getData()

        val inspectionMode = LocalInspectionMode.current
        // In inspection mode the Accompanist state is replaced by rememberPreviewPermissionState,
        // so the composable can render without a real permission request.
        val readPhonePermissionState =
            if (inspectionMode) rememberPreviewPermissionState(false)
            else rememberPermissionState(android.Manifest.permission.READ_PHONE_STATE)

        /*
         * An instance of the PagerState class is created using the
         * rememberPagerState() function. This function takes an initial page number
         * as an argument.
         * */
        val state = rememberPagerState(
            initialPage = 0,
            initialPageOffsetFraction = 0f
        ) {
            /*
            * The pageCount parameter is used to specify the number of pages in the
            * pager, one per onboarding item.
            * */
            onboardingItems.size
        }

        // isDarkTheme is passed by position after named arguments, which Kotlin accepts because it
        // is in the fourth parameter's place.
        OnBoardingPager(
            onboardingItems = onboardingItems,
            pagerState = state,
            modifier = Modifier.fillMaxSize(),
            isDarkTheme,
            onClickSKIP = {
                if (readPhonePermissionState.status.isGranted && checkUsageStatsPermission(context)) {
                    // This navigateToHome is MainFunction's own parameter, the activity lambda
                    // that opens HomeActivity, not the pager's callback of the same name.
                    navigateToHome()
                } else {
                    // Worked case: phone state is granted but usage stats access is not, so the
                    // condition is false and the user goes to PermissionActivity.
                    onClickSKIP()
                }
            },
            navigateToHome = {
                if (readPhonePermissionState.status.isGranted && checkUsageStatsPermission(context)) {
                    // Same rule as the skip path, so the finishing control and the skip button can
                    // never lead to different screens for the same permission state.
                    navigateToHome()
                } else {
                    onClickSKIP()
                }
            }
        )
    }

    /**
     * Lays out a vertical stack: the skip button at the top end, the pager taking the remaining
     * height, then the indicator and bottom section, and finally the ad box.
     */
    @Composable
    @OptIn(ExperimentalFoundationApi::class, ExperimentalPermissionsApi::class)
    fun OnBoardingPager(
        onboardingItems: List<OnBoardingItems>,
        pagerState: PagerState,
        modifier: Modifier,
        isDarkTheme: Boolean,
        onClickSKIP: () -> Unit = {},
        navigateToHome: () -> Unit = {}
    ) {
        // Scope tied to this composition. It runs the suspending scrollToPage call from a click
        // handler, and is cancelled when the pager leaves composition.
        val coroutineScope = rememberCoroutineScope()

        val inspectionMode = LocalInspectionMode.current
        // A separate permission state for the same permission. Here it is read only by the onSkip
        // lambda of BottomSection.
        val readPhonePermissionState =
            if (inspectionMode) rememberPreviewPermissionState(false)
            else rememberPermissionState(android.Manifest.permission.READ_PHONE_STATE)

        /**
         * The modifier parameter is used to specify the modifier for the pager.
         * */
        Box(
            modifier = modifier, contentAlignment = Alignment.TopStart
        ) {
            // The pager inside this column uses weight(1f), so it gets whatever height the skip
            // button, bottom section and ad box leave over.
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Calls the combined-check callback from MainFunction, not the activity's
                // onClickSKIP directly.
                TextButton(
                    onClick = onClickSKIP, modifier = Modifier
                        .align(Alignment.End)
                        .padding(start = 0.dp, top = 16.dp, end = 16.dp, bottom = 0.dp)
                ) {
                    RegularText(
                        text = stringResource(id = R.string.skip),
                        fontSize = 14, fontWeight = FontWeight.Normal, modifier = Modifier
                    )
                }

                /*
                * The HorizontalPager composable is used to display the onboarding items.
                * */
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .weight(1f)
                ) { page ->
                    /*
                    * The Column composable is used to display the content of each page.
                    * */
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .fillMaxSize()
                            .align(Alignment.CenterHorizontally),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        /*
                        * The AsyncImage composable is used to display the image for each page.
                        * */
                        AsyncImage(
                            modifier = Modifier
                                .fillMaxWidth()
                                .size(250.dp)
                                .align(Alignment.CenterHorizontally),
                            contentScale = ContentScale.Fit,
                            model = onboardingItems[page].image,
                            contentDescription = "App Intro",
                        )
                        // A padded zero-size spacer. Vertical padding of 20.dp adds to both top
                        // and bottom, which gives a 40.dp gap between the image and the title.
                        Spacer(modifier = Modifier.padding(vertical = 20.dp))
                        /*
                        * The RegularText composable is used to display the title for each page.
                        * */
                        RegularText(stringResource(onboardingItems[page].title),
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 18,
                            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                        )
                        // Same technique: 8.dp each side gives a 16.dp gap between the title and
                        // the description.
                        Spacer(modifier = Modifier.padding(vertical = 8.dp))

                        /**
                         * The RegularText composable is used to display the description for each page.
                         * */
                        RegularText(
                            text = stringResource(id = onboardingItems[page].desc),
                            color = if (isDarkTheme) white60 else black60,
                            maxLines = 4,
                            textAlign = TextAlign.Justify,
                            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp)
                        )
                    }
                }

                // Bottom controls. The 30.dp bottom padding keeps them clear of the ad box below.
                Box(modifier = Modifier.padding(bottom = 30.dp), contentAlignment = Alignment.TopStart) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // PAGER INDICATOR & BOTTOM SECTION
                        PagerIndicator(onboardingItems.size, pagerState.currentPage)

                        // The next action only moves forward within range. With three items,
                        // tapping on page 0 scrolls to page 1. On page 2, 2 + 1 < 3 is false, so
                        // nothing happens. scrollToPage jumps without animation.
                        BottomSection(currentPage = pagerState.currentPage, {
                            if (pagerState.currentPage + 1 < onboardingItems.size) {
                                // scrollToPage is a suspend function, so it has to be launched in
                                // the remembered scope rather than called from the click lambda.
                                coroutineScope.launch {
                                    pagerState.scrollToPage(pagerState.currentPage + 1)
                                }
                            }
                        }, onSkip = remember(readPhonePermissionState, onClickSKIP, navigateToHome) {
                            {
                                // The lambda is remembered with the permission state and both
                                // callbacks as keys, so it is rebuilt whenever any of them
                                // changes. Both callbacks passed in from MainFunction apply the
                                // full phone-plus-usage check, so either branch reaches the same
                                // destination.
                                if (!readPhonePermissionState.status.isGranted) {
                                    onClickSKIP()
                                } else {
                                    navigateToHome()
                                }
                            }
                        })
                    }
                }

                // Ad area with a light gray background and a 68.dp minimum height. The upper bound
                // is unbounded, so a taller adaptive banner can expand the box.
                Box(
                    modifier = Modifier
                        .background(Color.LightGray)
                        .heightIn(68.dp, Dp.Infinity)
                        .align(Alignment.CenterHorizontally), contentAlignment = Alignment.Center
                ) {

                    // Logs the loading flag each time this box recomposes.
                    Log.d(
                        "OnBoarding",
                        "isHomeAdaptiveBanner Check: ${viewModel.isHomeBannerAdLoading.collectAsState().value}"
                    )
                    // The loading label is drawn over the banner slot while the flag is true.
                    // BannerAd below is composed either way, so the ad can load underneath the
                    // label.
                    if (viewModel.isHomeBannerAdLoading.collectAsState().value) {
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
                            textAlign = TextAlign.Center
                        )
                    }
                    // Requests a full-width adaptive banner for the home unit id. Its size comes
                    // from getFullAdaptiveBannerAdSize using the current context.
                    BannerAd(
                        modifier = Modifier
                            .padding(vertical = 4.dp)
                            .fillMaxWidth(),
                        adUnitId = stringResource(id = R.string.home_adaptive_banner_id),
                        adSize = getFullAdaptiveBannerAdSize(LocalContext.current),
                        collapseDirection = CollapseDirection.NON,
                        placeholder = {}
                    ) {
                        // Only the Loaded event clears the flag. Any other event leaves the
                        // loading label on screen.
                        if (it == AdEvent.Loaded) {
                            viewModel.isShowHomeBannerLoading(false)
                        }
                    }
                }
            }
        }
    }
}
