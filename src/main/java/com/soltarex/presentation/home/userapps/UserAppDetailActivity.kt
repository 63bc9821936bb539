/*
 * Shows the details of one installed user app, chosen by package name, above a banner ad. onCreate
 * reads the package name from the launching intent, applies the saved language and asks the shared
 * MainViewModel to load that app and check for updates, all before composing. The composed screen
 * takes its dark-theme flag from the view model's flow and passes the same view model to the
 * detail card, which therefore renders whatever the view model loaded.
 */
package com.soltarex.presentation.home.userapps

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.adsutil.AdsManager
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.SystemAndUserAppDetailCard
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Naming ComponentActivity makes the generated Hilt_UserAppDetailActivity base extend it, which
 * lets viewModels below receive an injected MainViewModel.
 */
@AndroidEntryPoint(ComponentActivity::class)
class UserAppDetailActivity : Hilt_UserAppDetailActivity() {

    /**
     * One activity-scoped instance serves both the lookup started in onCreate and the composed
     * card.
     */
    private val viewModel by viewModels<MainViewModel>()
    /**
     * Stays null when the intent carries no "bundleKey" bundle or that bundle has no "packageName"
     * entry.
     */
    private var stringPackageName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("UserAppsItemDetail_Screen")
        // The package name sits inside a nested Bundle extra rather than as a direct string extra.
        val bundle: Bundle? = intent.getBundleExtra("bundleKey")
        if (bundle != null) {
            stringPackageName = bundle.getString("packageName")
        }
        val prefLanguageCode = viewModel.getPrefLanguageCode()
        // This runs before setContent, so any locale it sets is already in place when composition
        // first resolves stringResource.
        changeLanguage(this, prefLanguageCode)
        // The lookup runs only when the "bundleKey" bundle holds a package name, so without it the
        // screen composes with no app requested.
        stringPackageName?.let { viewModel.getUserAppAndCheckUpdate(this, it) }
        setContent {
            // collectAsState recomposes the theme and the card each time the view model emits a
            // new dark-theme value.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Forces left-to-right layout whatever language was applied above.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background
                    ) { UserAppsDetailScreen(isDarkTheme, viewModel) }
                }
            }
        }
    }

    @Composable
    fun UserAppsDetailScreen(
        isDarkTheme: Boolean, viewModel: MainViewModel
    ) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
            // weight(1f) gives this column all the height left over after the ad box, which keeps
            // the ad pinned to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                AppBarWithBackArrow(titleResId = R.string.user_app)
                SystemAndUserAppDetailCard(isDarkTheme, viewModel, false)
            }
            // The box is at least 75dp tall, and unbounded wrapContentHeight lets it grow beyond
            // its constraints if the collapsible banner expands.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(unbounded = true)
                    .defaultMinSize(minHeight = 75.dp)
                    .background(Color.LightGray),
                contentAlignment = Alignment.Center
            ) {
                // Being first in the Box, this text is drawn underneath the banner, so it only
                // shows until an ad covers it.
                Text(
                    text = stringResource(id = R.string.loading_advertisement),
                    color = Color.Black,
                    modifier = (Modifier.align(Alignment.Center))
                )
                BannerAd(
                    adUnitId = stringResource(R.string.release_id_collapse_banner),
                    adSize = AdsManager.getCollapsibleAdSize(this@UserAppDetailActivity),
                    collapseDirection = CollapseDirection.BOTTOM
                )

            }

        }
    }
}
