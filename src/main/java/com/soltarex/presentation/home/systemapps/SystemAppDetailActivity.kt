/*
 * Shows the details of one system app, chosen by the package name passed in the launching intent.
 * onCreate reads that name, applies the preferred language from MainViewModel, asks the view model
 * to load the app and check it for updates, and only then sets the Compose content. The content
 * watches the view model's dark-theme flow and renders SystemAppsDetailScreen inside the app
 * theme, with layout direction fixed to left-to-right. The screen is an app bar over a shared
 * detail card flagged as a system app, which reads its data from the same view model. The preview
 * draws the card from a placeholder InstalledAppInfo without any view model.
 */
package com.soltarex.presentation.home.systemapps

import android.os.Bundle
import android.util.Log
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
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.soltarex.R
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.InstalledAppInfo
import com.soltarex.utils.PreviewSystemAndUserAppDetailCard
import com.soltarex.utils.SystemAndUserAppDetailCard

@AndroidEntryPoint(ComponentActivity::class)
class SystemAppDetailActivity : Hilt_SystemAppDetailActivity() {
    /**
     * The viewModels delegate creates the view model lazily and keeps it across configuration
     * changes, so the lookup and the Compose content share one instance.
     */
    internal val viewModel by viewModels<MainViewModel>()

    private var stringPackageName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when the extra is missing; then no lookup runs.
        stringPackageName = intent.getStringExtra("packageName")

        // changeLanguage runs before setContent, so it takes effect before the first composition.
        val languageCode = viewModel.getPrefLanguageCode()
        Log.d("LogLanguage", "SystemAppDetailActivity -> languageCode: $languageCode")
        this@SystemAppDetailActivity.changeLanguage(languageCode)

        // An empty string is treated like a missing extra, and the lookup is skipped.
        stringPackageName?.let {
            if (it.isNotEmpty()) {
                viewModel.getSystemAppAndCheckUpdate(this, it)
            }
        }

        setContent { // Compose Content
            // collectAsState recomposes the tree whenever isDarkTheme emits, so a theme change
            // redraws the screen without restarting the activity.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            Log.d("SystemAppDetailActivity", "isDarkTheme: $isDarkTheme")

            // Layout stays left-to-right for every language, including right-to-left ones.
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr
            ) {
                MyJetPackAppTheme(isDarkTheme) {
                    // A surface container using the 'background' color from the theme
                    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {

                        SystemAppsDetailScreen(
                            isDarkTheme = isDarkTheme,
                            viewModel = viewModel
                            )
                    }
                }
            }
        }
    }

}

@Composable
fun SystemAppsDetailScreen(isDarkTheme: Boolean, viewModel: MainViewModel) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AppBarWithBackArrow(R.string.system_app)
        // isSystemApp = true selects the system-app variant of the shared card, which gets its
        // data from the view model.
        SystemAndUserAppDetailCard(isDarkTheme, viewModel, isSystemApp = true)
    }
}


@Preview(showBackground = true)
@Composable
fun SystemAppsDetailScreenPreview() {
    val isDarkTheme = false
    Log.d("SystemAppDetailActivity", "isDarkTheme: $isDarkTheme")
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        MyJetPackAppTheme(darkTheme = isDarkTheme) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background
            ) {
                val context = LocalContext.current
                // getDrawable is nullable here, and the !! makes the preview throw if the
                // placeholder cannot be loaded.
                val app = InstalledAppInfo(
                    appIcon = context.resources.getDrawable(
                        R.drawable.ic_app_placeholder,
                        context.theme
                    )!!
                )
                PreviewSystemAndUserAppDetailCard(isDarkTheme, app)
            }
        }
    }
}
