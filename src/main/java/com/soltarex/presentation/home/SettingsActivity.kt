/*
 * Shows the app's settings screen. The activity reads the dark-theme flag from MainViewModel as
 * Compose state, fixes the layout direction and renders SettingsScreen inside the app theme.
 * SettingsScreen is a column of cards: a dark-mode switch, then clickable rows built by
 * SettingsCard. Their clicks go to the activity's callbacks or to the top-level helpers, which
 * launch browser, email, share and consent flows through Intents. Toggling the switch writes the
 * value to the view model and to a companion LiveData that other code can observe. On every resume
 * the stored language code is applied again, so a change made in LanguageActivity takes effect on
 * return.
 */
package com.soltarex.presentation.home

import android.content.Intent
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.soltarex.presentation.language.LanguageActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.ConsentFormManager
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.RegularImage
import com.soltarex.utils.RegularText

/**
 * Hosts the settings UI. Hilt injects it through the Hilt_SettingsActivity base class.
 * viewModels() supplies a MainViewModel scoped to this activity, and that view model survives
 * configuration changes.
 */
@AndroidEntryPoint(ComponentActivity::class)
class SettingsActivity : Hilt_SettingsActivity() {
    /**
     * Built on first use, which happens inside setContent, so it is created after the activity
     * exists and is handed the activity itself. One instance serves the screen for the activity's
     * lifetime.
     */
    private val consentFormManager: ConsentFormManager by lazy {
        ConsentFormManager(this,)
    }
    private val viewModel : MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsState starts from the flow's current value and recomposes this block on
            // every later emission. The theme, the card colours and the switch position therefore
            // all follow the stored preference.
            val isDarkTheme = viewModel.isDarkTheme.collectAsState()
            consentFormManager.isPrivacyOptionsRequired
            Log.d("UserAppDetailActivity", "isDarkTheme: ${isDarkTheme.value}")
            // Keep the layout left-to-right whatever language is selected
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // The theme gets the same flag the cards use, so surface colours and card colours
                // never disagree within one composition.
                MyJetPackAppTheme(isDarkTheme.value) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // The switch callback posts the new value to the companion LiveData and
                        // stores it through the view model. The language callback opens
                        // LanguageActivity with fromSettings set to true, and onResume applies the
                        // new language when the user comes back.
                        SettingsScreen(
                            isDarkTheme = isDarkTheme.value,
                            viewModel = viewModel,
                            consentFormManager = consentFormManager,
                            switchCallBack = {
                                _isDarkThemeApplied.postValue(it)
                                viewModel.setDarkTheme(it)
                            },
                            languageCallBack = {
                                val intent= Intent(this, LanguageActivity::class.java)
                                intent.putExtra("fromSettings", true)
                                startActivity(intent)
                            }

                        )
                    }
                }
            }

        }
    }

    /**
     * Runs after every return to this screen, including the return from LanguageActivity. The
     * selected language therefore reaches this activity without any result callback.
     */
    override fun onResume() {
        super.onResume()
        // The code is read fresh from the view model each time rather than cached, so the latest
        // stored choice is the one passed to changeLanguage.
        val languageCode = viewModel.getPrefLanguageCode()
        Log.d("LogLanguage", "UserAppDetailActivity -> languageCode: $languageCode")
        changeLanguage(languageCode)
    }

    companion object {
        /**
         * Lives in the companion, so one value is shared by every SettingsActivity instance and
         * outlives each of them. postValue may be called from any thread and delivers on the main
         * thread; if several posts land before delivery, observers see only the last. It holds no
         * value until the switch is first toggled. Outside readers use the read-only
         * isDarkThemeApplied.
         */
        val _isDarkThemeApplied = MutableLiveData<Boolean>()
        val isDarkThemeApplied: LiveData<Boolean>
            get() = _isDarkThemeApplied
    }
}

/**
 * Holds no state of its own: every value and action comes in as a parameter, and LocalContext is
 * only read. The activity therefore owns the theme state and the navigation. Card order is fixed:
 * dark mode, language, privacy policy, feedback, more apps, the consent card when required, then
 * share.
 */
@Composable
fun SettingsScreen(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    consentFormManager: ConsentFormManager,
    switchCallBack: (Boolean) -> Unit,
    languageCallBack: () -> Unit
) {
    // Read once per composition and captured by the click lambdas, so helpers launch from the
    // hosting activity's context.
    val context = LocalContext.current
    // The Box fills the screen so the version text can pin itself to the bottom centre,
    // independent of how tall the Column of cards is.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppBarWithBackArrow(R.string.settings)
            // Dark mode switch card
            ElevatedCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isDarkTheme) primaryContainerItemDark else Color.White
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            ) {
                // The icon slot is 24dp by 16dp of outer padding around a 32dp box with 2dp of
                // inner padding. Each row thus reserves 80dp by 64dp for the icon, and the
                // drawable itself fits in 28dp by 28dp.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Icon
                    RegularImage(
                        resId = R.drawable.ic_dark_mode,
                        modifier = Modifier
                            .padding(horizontal = 24.dp, vertical = 16.dp)
                            .size(32.dp)
                            .padding(2.dp),
                        contentScale = ContentScale.Fit,
                    )

                    // Text
                    RegularText(
                        text = stringResource(R.string.dark_mode),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            // weight will make the switch to be at end
                            .weight(1f)
                    )
                    // The thumb colour is the same in both states, so only the track shows the
                    // state: white when on, the scheme's primaryContainer when off.
                    val switchColors = SwitchDefaults.colors(
                        checkedThumbColor = primaryButtonColorLight,
                        checkedTrackColor = Color.White,
                        uncheckedThumbColor = primaryButtonColorLight,
                        uncheckedTrackColor = MaterialTheme.colorScheme.primaryContainer,
                    )
                    // checked comes straight from isDarkTheme, so the switch only moves once the
                    // flow emits the stored value. onCheckedChange writes through the view model
                    // first and then runs switchCallBack.
                    Switch(
                        checked = isDarkTheme,
                        onCheckedChange = {
                            viewModel.setDarkTheme(it)
                            switchCallBack(it)
                        },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 16.dp),
                        colors = switchColors
                    )
                }
            }

            // Navigation is left to languageCallBack, so this composable needs no knowledge of
            // LanguageActivity.
            SettingsCard(
                isDarkTheme = isDarkTheme,
                imageResource = R.drawable.ic_settings_language,
                string = stringResource(R.string.change_language),
                onClickSettingsItem = {
                    languageCallBack()
                }
            )
            // Opens the policy page through openUrl, which shows a toast instead of crashing if no
            // browser can handle it.
            SettingsCard(
                isDarkTheme = isDarkTheme,
                imageResource = R.drawable.ic_privacy,
                string = stringResource(R.string.privacy_policy),
                onClickSettingsItem = {
                    openUrl(
                        context = context,
                        url = "https://privacy-policy.example/home"
                    )
                }
            )
            // The feedback email opens only if some app handles mailto; otherwise the tap has no
            // visible effect.
            SettingsCard(
                isDarkTheme = isDarkTheme,
                imageResource = R.drawable.ic_feedback,
                string = stringResource(R.string.feedback),
                onClickSettingsItem = {
                    sendFeedbackEmail(context = context)
                }
            )
            // Uses the same openUrl path as the privacy card, with the developer's store page as
            // the target.
            SettingsCard(
                isDarkTheme = isDarkTheme,
                imageResource = R.drawable.ic_more_apps,
                string = stringResource(R.string.more_apps_ad),
                onClickSettingsItem = {
                    openUrl(
                        context = context,
                        url = "https://apps-store.example/store/apps/dev?id=1234567890"
                    )
                }
            )
            // Show 'Revoke the EU consent Button' if PrivacyOptionsRequirementStatus is REQUIRED
            if (consentFormManager.isPrivacyOptionsRequired) {
                // The condition is evaluated each time SettingsScreen composes, and the card is
                // absent whenever it is false. revokeConsentForm receives an empty lambda, so
                // nothing on this screen reacts when the form finishes.
                SettingsCard(
                    isDarkTheme = isDarkTheme,
                    imageResource = R.drawable.ic_user_consent_policy,
                    string = stringResource(R.string.eu_user_consent),
                    onClickSettingsItem = {
                        consentFormManager.revokeConsentForm {  }
                    }
                )
            }
            // shareApp reads the package name from the context, so the shared link always points
            // at the installed app.
            SettingsCard(
                isDarkTheme = isDarkTheme,
                imageResource = R.drawable.ic_share_app,
                string = stringResource(R.string.share_app),
                onClickSettingsItem = {
                    shareApp(context)
                }
            )
        }
        // stringResource fills the app_version format with getAppVersion's result. For example, a
        // versionName of 1.4.2 is inserted as 1.4.2, and a missing one yields Unknown. The text
        // sits inside the Box, not the Column, which is how it reaches the bottom centre.
        RegularText(
            text = stringResource(id = R.string.app_version, getAppVersion(context)),
            fontWeight = FontWeight.W500,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(vertical = 16.dp)
        )
    }
}

/**
 * Looks up this app's own package with flags 0, asking for no extra data. A null versionName and a
 * NameNotFoundException both fall back to Unknown, so callers always get a non-null string.
 */
fun getAppVersion(context: Context): String {
    return try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        packageInfo.versionName ?: "Unknown"
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        "Unknown" // Fallback if version not found
    }
}

/**
 * ACTION_VIEW with the parsed URI lets the system choose a handler. Any exception from
 * startActivity, typically ActivityNotFoundException when nothing can open the URI, is caught and
 * shown as a short toast.
 */
fun openUrl(context: Context, url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, "No activity found to handle task", Toast.LENGTH_SHORT).show()
    }
}

/**
 * ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps. The recipient and
 * subject travel as extras, and the subject comes from the send_feedback resource.
 */
fun sendFeedbackEmail(context: Context) {
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@app-support.example"))
        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.send_feedback))
    }
    // If no handler resolves, the method returns without starting anything and without telling the
    // user.
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    }
}

/**
 * Builds a store link from this app's package name, sends it as plain text, and always shows the
 * system chooser titled Share via. The user therefore picks the target app every time.
 */
fun shareApp(context: Context) {
    val appPackageName = context.packageName
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(
            Intent.EXTRA_TEXT,
            "Check out this cool app: https://play.google.com/store/apps/details?id=$appPackageName"
        )
    }
    context.startActivity(Intent.createChooser(shareIntent, "Share via"))
}

/**
 * Shared row layout for every entry except dark mode, and the whole card is clickable. When
 * isDarkTheme is true the card uses primaryContainerItemDark with white text; when false, a white
 * card with black text. The default click does nothing.
 */
@Composable
private fun SettingsCard(
    isDarkTheme: Boolean,
    @DrawableRes imageResource: Int,
    string: String,
    onClickSettingsItem: () -> Unit = {}
) {
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clickable(onClick = onClickSettingsItem),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme) primaryContainerItemDark else Color.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
    ) {
        // The label has no weight, so the row only wraps its icon and text; nothing is pushed to
        // the end as in the switch card.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Icon
            RegularImage(
                resId = imageResource,
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 16.dp)
                    .size(32.dp)
                    .padding(2.dp),
                contentScale = ContentScale.Fit,
            )

            // Text
            RegularText(
                text = string,
                color = if (isDarkTheme) Color.White else Color.Black,
                fontWeight = FontWeight.W400,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
            )
        }
    }
}

/**
 * PreviewLightDark renders this preview twice, once in light and once in dark system mode, with
 * the layout direction forced to left-to-right.
 */
@PreviewLightDark
@Composable
fun SettingsScreenPreview() {
    val isDarkTheme = false
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        MyJetPackAppTheme(isDarkTheme) {
        }
    }
}

/**
 * Static copy of the SettingsScreen layout in its dark state, needing no view model or consent
 * manager. Every click does nothing, the consent card is always shown, and the version line is
 * literal text. The switch thumb uses black and the scheme's primary colour, unlike the screen,
 * and edits to SettingsScreen do not carry over here.
 */
@Preview(showBackground = true)
@Composable
fun ForSettingsScreenPreview() {
    val isDarkTheme = true
    // No MyJetPackAppTheme wraps this preview, so MaterialTheme colours come from the library's
    // default scheme rather than the app's.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppBarWithBackArrow(R.string.settings)
            // Dark mode switch card
            ElevatedCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                colors = CardDefaults.cardColors(containerColor = primaryContainerItemDark),
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Icon
                    RegularImage(
                        resId = R.drawable.ic_dark_mode,
                        modifier = Modifier
                            .padding(horizontal = 24.dp, vertical = 16.dp)
                            .size(32.dp)
                            .padding(2.dp),
                        contentScale = ContentScale.Fit,
                    )

                    // Text
                    RegularText(
                        text = stringResource(R.string.dark_mode),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            // weight will make the switch to be at end
                            .weight(1f)
                    )
                    val switchColors = SwitchDefaults.colors(
                        checkedThumbColor = Color.Black,
                        checkedTrackColor = Color.White,
                        uncheckedThumbColor = MaterialTheme.colorScheme.primary,
                        uncheckedTrackColor = MaterialTheme.colorScheme.primaryContainer,
                    )
                    Switch(
                        checked = isDarkTheme,
                        onCheckedChange = { },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(horizontal = 16.dp),
                        colors = switchColors
                    )
                }
            }

            SettingsCard(
                isDarkTheme = true,
                imageResource = R.drawable.ic_settings_language,
                string = stringResource(R.string.change_language),
                onClickSettingsItem = {

                }
            )
            SettingsCard(
                isDarkTheme = true,
                imageResource = R.drawable.ic_privacy,
                string = stringResource(R.string.privacy_policy),
                onClickSettingsItem = {

                }
            )
            SettingsCard(
                isDarkTheme = true,
                imageResource = R.drawable.ic_feedback,
                string = stringResource(R.string.feedback),
                onClickSettingsItem = {

                }
            )
            SettingsCard(
                isDarkTheme = true,
                imageResource = R.drawable.ic_more_apps,
                string = stringResource(R.string.more_apps_ad),
                onClickSettingsItem = {

                }
            )
            SettingsCard(
                isDarkTheme = true,
                imageResource = R.drawable.ic_user_consent_policy,
                string = stringResource(R.string.eu_user_consent),
                onClickSettingsItem = {

                }
            )
            SettingsCard(
                isDarkTheme = true,
                imageResource = R.drawable.ic_share_app,
                string = stringResource(R.string.share_app),
                onClickSettingsItem = {

                }
            )
        }
        RegularText(
            text = "App Version Here",
            fontWeight = FontWeight.W500,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(vertical = 16.dp)
        )
    }
}
