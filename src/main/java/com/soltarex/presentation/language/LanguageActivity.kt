/*
 * Shows the language picker and saves the user's choice. LanguageActivity applies the stored
 * language code and then hosts RadioGroupExample. RadioGroupExample keeps the chosen code in local
 * state, lists the choices through RadioGroup and, on apply, saves the code through MainViewModel
 * before the activity's navigateToMain callback moves on. Below the list, a native ad area is
 * sized from the measured height of an inflated native_ad_layout and shows a loading text while
 * the view model's isNativeAdLoading is true. It then either loads an ad or shows a preloaded one,
 * depending on getPrefIsOnBoarding. PreviewRadioGroupExample rebuilds the same layout without a
 * view model for the tooling preview.
 */
package com.soltarex.presentation.language

import android.content.Intent
import android.os.Bundle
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
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.presentation.onboarding.OnBoardingActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.soltarex.R
import com.soltarex.model.LanguageItem
import com.soltarex.theme.languageTextLight
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryButtonColorDark
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.theme.primaryTextColorDark
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.theme.secondaryButtonColorDark
import com.soltarex.theme.secondaryButtonColorLight
import com.soltarex.theme.surfaceContainerHighDark
import com.soltarex.theme.surfaceContainerHighLight
import com.soltarex.theme.surfaceVariantDark
import com.soltarex.theme.surfaceVariantLight
import com.soltarex.utils.admanager.AdsConstant
import com.soltarex.utils.admanager.PopulateNativeAd
import com.soltarex.utils.admanager.PopulatePreLoadNative

/**
 * Hilt's explicit-base form: Hilt_LanguageActivity is the Hilt base class standing between
 * ComponentActivity and this class, and it performs the injection that lets viewModels() below
 * receive a Hilt-provided MainViewModel.
 */
@AndroidEntryPoint(ComponentActivity::class)
class LanguageActivity : Hilt_LanguageActivity() {
/**
 * Created lazily on first access and scoped to this activity, so the same instance survives
 * configuration changes and is shared by onCreate and every composable it is passed to.
 */
private val viewModel: MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("Language_Screen")
        // The stored code is read and applied before setContent, so the first composition,
        // including every stringResource call, already runs after changeLanguage; the same code
        // also seeds the initial radio selection.
        val lang = viewModel.getPrefLanguageCode()
        changeLanguage(this,lang)
        // Missing extra means false, so any launch without "fromSettings" takes the onboarding
        // route after apply.
        val openFromSettings = intent.getBooleanExtra("fromSettings", false)
        setContent {
            // collectAsState turns the view model's flow into Compose state, so a theme change
            // recomposes the whole screen with the other colour set.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Layout direction is forced left-to-right for every language, Arabic included, so the
            // header, list rows and ad box keep the same arrangement whatever locale is chosen.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // Called only from the apply button, after the chosen code has been saved,
                        // so the next activity can read the new preference.
                        RadioGroupExample(viewModel, isDarkTheme,lang,navigateToMain = {
                            FirebaseEvent.logEvent("Language_Apply_Button")
                            if (openFromSettings) {
                                // Coming from settings, the user is sent to HomeActivity instead
                                // of onboarding.
                                startActivity(Intent(this, HomeActivity::class.java))
                                // finishAffinity also finishes the activities below this one in
                                // the task that share its affinity, so the old screens are not
                                // left behind the new HomeActivity.
                                finishAffinity()
                            } else {
                                // First-run path: onboarding follows the language step.
                                startActivity(Intent(this, OnBoardingActivity::class.java))
                                // Only this activity is closed here, so the back stack below it is
                                // left as it is.
                                finish()
                            }
                        })
                    }
                }
            }
        }
    }

}

/**
 * Renders the header with the apply button, the language list, and the native ad box stacked in
 * one column. The selection lives here and is pushed down to RadioGroup, which reports taps back
 * through its callback.
 */
@Composable
fun RadioGroupExample(
    viewModel: MainViewModel,
    isDarkTheme: Boolean,
    languageCode: String,
    navigateToMain: () -> Unit
) {
    // Held with remember and no key, so it survives recomposition but a later change of
    // languageCode does not reset it; it starts again from languageCode only when the composable
    // re-enters the composition, for example after the activity is recreated.
    val selectedOption = remember { mutableStateOf(languageCode) }
    val loadingState = remember { mutableStateOf(true) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title takes weight 1f, so it fills whatever width is left beside the button; a
            // long translated title wraps instead of pushing the button off the row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 4.dp)
                    .padding(start = 16.dp, top = 12.dp, end = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.choose_a_language),
                    modifier = Modifier.weight(1f),
                    color = if (isDarkTheme) primaryTextColorDark else primaryTextColorLight,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = poppinsFamily,
                    textAlign = TextAlign.Start
                )

                // Submit Button
                Button(
                    onClick = {
                        // Handle submission or action here
                        viewModel.setPrefLanguageCode(selectedOption.value)
                        navigateToMain()
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (isDarkTheme) primaryButtonColorDark else primaryButtonColorLight
                    ),
                    shape = RoundedCornerShape(24.dp),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 10.dp,  // Default elevation
                        pressedElevation = 15.dp,  // Elevation when the button is pressed
                        disabledElevation = 0.dp   // Elevation when the button is disabled
                    )
                ) {
                    Text(
                        text = stringResource(R.string.apply),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = poppinsFamily,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // weight(1f) gives the list only the height left after the header and the ad box are
            // measured, so the list scrolls while the ad box stays at the bottom.
            RadioGroup(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                isDarkTheme = isDarkTheme,
                selectedOption = selectedOption.value
            ) { language ->
                selectedOption.value = language
            }

            val context = LocalContext.current

            // Inflated with a null root, so no parent layout params are applied. The view serves
            // both as the measuring template for the box height and as the view handed to
            // AndroidView below.
            val view = LayoutInflater.from(context).inflate(R.layout.native_ad_layout, null)
            // UNSPECIFIED in both directions lets the layout report its natural size with no limit
            // from a parent.
            view.measure(
                android.view.View.MeasureSpec.makeMeasureSpec(
                    0, android.view.View.MeasureSpec.UNSPECIFIED
                ), android.view.View.MeasureSpec.makeMeasureSpec(
                    0, android.view.View.MeasureSpec.UNSPECIFIED
                )
            )

            val adWidth = view.measuredWidth
            val adHeight = view.measuredHeight

            Log.d("ModuleLog", "adWidth: $adWidth, adHeight: $adHeight")

            val density = LocalDensity.current
            // Converts the measured pixels to dp for Compose. For example, 600 px at a density of
            // 2.0 gives 300 dp.
            val adHeightDp = with(density) { adHeight.toDp() }

            // The extra 16 dp matches the 8 dp padding on the top and bottom of the ad content.
            // With the 300 dp example, the box is at least 316 dp tall, so it does not change size
            // when the ad arrives.
            Box(modifier = Modifier
                .background(Color.LightGray)
                .align(Alignment.CenterHorizontally)
                .heightIn(min = adHeightDp + (16.dp), max = Dp.Infinity), contentAlignment = Alignment.Center) {

                Log.d("ModuleLog","isNativeAdLoading Check: ${viewModel.isNativeAdLoading.collectAsState().value}")

                // The loading text is drawn underneath whichever ad content follows in the same
                // centred box. It disappears once either ad path calls
                // isShowNativeAdLoading(false).
                if (viewModel.isNativeAdLoading.collectAsState().value) {
                    // Loading advertisement

                    Text(
                        text = stringResource(R.string.loading_advertisement),
                        modifier = Modifier
                            .padding(8.dp)
                            .align(
                                Alignment.Center
                            )
                            .fillMaxWidth(),
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = poppinsFamily,
                        textAlign = TextAlign.Center
                    )
                }

                // When true, a fresh ad is requested with the language_native_id unit. Otherwise,
                // only the ad held in AdsConstant.preloadNativeLanguage is shown.
                if (viewModel.getPrefIsOnBoarding()) {

                    Log.d("ModuleLog","recompose if(viewModel.getPrefIsOnBoarding())")
                    // The trailing lambda receives the loaded ad, clears the loading flag and
                    // displays the ad through AndroidView.
                    PopulateNativeAd(
                        modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                        adID = stringResource(id = R.string.language_native_id),
                        onAdEvent = RadioGroupExampleAdListener
                    ) { nativeAd ->
                        // Display the ad using AndroidView
                        viewModel.isShowNativeAdLoading(false)
                        // The view passed to the factory is the same inflated layout measured
                        // above, so the displayed ad matches the height reserved for the box.
                        AndroidView(
                            factory = RadioGroupExampleNativeAdView(view, nativeAd),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
                else{
                    // When no preloaded ad is held, nothing is added here, and the box keeps its
                    // reserved height with only the loading text, if the flag is still true.
                    AdsConstant.preloadNativeLanguage?.let {
                        Box(modifier = Modifier
                            .padding(8.dp)
                            .fillMaxWidth()) {
                            // onAdLoaded clears the same loading flag as the fresh-ad path, so the
                            // loading text is hidden the same way in both cases.
                            PopulatePreLoadNative(
                                ad = it,
                                modifier = Modifier.fillMaxWidth(),
                                onAdLoaded = {
                                    viewModel.isShowNativeAdLoading(false)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stateless list: it only draws selectedOption and reports taps through onSelectionChange, so the
 * caller decides whether and how the selection changes.
 */
@Composable
fun RadioGroup(
    modifier: Modifier,
    isDarkTheme: Boolean,
    selectedOption: String,
    onSelectionChange: (String) -> Unit
) {

    // Rebuilt on each composition. The codes here are the values compared with selectedOption and
    // later saved as the preference; a selectedOption matching none of them leaves every row
    // unselected.
    val languages = listOf(
        LanguageItem("en", "English (Default)", R.drawable.flag_us),
        LanguageItem("ar", "Arabic (عربي)", R.drawable.flag_saudi),
        LanguageItem("zh", "Chinese (中国人)", R.drawable.flag_china),
        LanguageItem("de", "German (Deutsch)", R.drawable.flag_germany),
        LanguageItem("es", "Spanish (Español)", R.drawable.flag_spain),
        LanguageItem("fr", "French (Français)", R.drawable.flag_france),
        LanguageItem("id", "Indonesian (bahasa Indonesia)", R.drawable.flag_indonesia),
        LanguageItem("ja", "Japanese (日本語)", R.drawable.flag_japan),
        LanguageItem("pt", "Portuguese (Português)", R.drawable.flag_portugese),
        LanguageItem("ru", "Russian (Русский)", R.drawable.flag_russia),
        LanguageItem("tr", "Turkish (Türkçe)", R.drawable.flag_turkish),
        LanguageItem("vi", "Vietnamese (Tiếng Việt)", R.drawable.flag_vitnamese)
    )

    LazyColumn(
        modifier = modifier,
        contentPadding = PaddingValues(bottom = 16.dp)
    ) {

        // Lists the languages by index, in the order of the list above, with English first.
        items(languages.size) { index ->
            val language = languages[index]
            // Modifier order matters: the first 4 dp padding sits outside the rounded background
            // as spacing between rows, clickable covers the whole background, and the second 4 dp
            // padding insets the content inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(4.dp)
                    .background(
                        color = if (selectedOption == language.languageCode) {
                            // The selected row gets the higher-contrast container colour, while
                            // other rows use the variant colour.
                            if (isDarkTheme) surfaceContainerHighDark else surfaceContainerHighLight
                        } else {
                            if (isDarkTheme) surfaceVariantDark else surfaceVariantLight
                        },
                        shape = RoundedCornerShape(8.dp)
                    )
                    .clickable { onSelectionChange(language.languageCode) }
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Selected and unselected colours are the same, so the filled dot and the row
                // background are what mark the choice. Tapping the button or the row sends the
                // same code.
                RadioButton(
                    selected = selectedOption == language.languageCode,
                    onClick = { onSelectionChange(language.languageCode) },
                    modifier = Modifier.padding(end = 8.dp),
                    colors = RadioButtonDefaults.colors(
                        selectedColor = if (isDarkTheme) secondaryButtonColorDark else secondaryButtonColorLight,
                        unselectedColor = if (isDarkTheme) secondaryButtonColorDark else secondaryButtonColorLight
                    )

                )
                // Color.Unspecified turns off tinting, so the flag drawable keeps its own colours.
                Icon(
                    painter = painterResource(id = language.flagDrawableId),
                    contentDescription = "${language.name} Flag",
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(24.dp)
                        .clip(RoundedCornerShape(6.dp))
                )

                Text(
                    text = language.name,
                    color = if (isDarkTheme) primaryTextColorDark else primaryTextColorLight,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = poppinsFamily,
                    textAlign = TextAlign.Start
                )
            }
        }

    }
}

/**
 * Tooling-only copy of the screen with a fixed selection and theme and no view model, so it can
 * render without Hilt, preferences or ads.
 */
@Preview(showBackground = true)
@Composable
fun PreviewRadioGroupExample() {
    // Starts on "ar" and updates when a row is tapped in interactive preview mode.
    val selectedOption = remember { mutableStateOf("ar") } // Default to Arabic for testing
    val isDarkTheme = true  // Set to `true` to test Dark Theme, `false` for Light Theme

    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr // Change to Rtl for Right-to-Left UI
    ) {
        // In dark mode, a plain black background is used instead of the theme colour.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(if (isDarkTheme) Color.Black else MaterialTheme.colorScheme.background)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 4.dp)
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.choose_a_language),
                        modifier = Modifier.weight(1f),
                        color = if (isDarkTheme) Color.White else languageTextLight,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = poppinsFamily,
                        textAlign = TextAlign.Start
                    )

                    // Submit Button
                    Button(
                        onClick = {
                            // Handle submission or action here
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = primaryButtonColorLight
                        ),
                        shape = RoundedCornerShape(24.dp),
                        elevation = ButtonDefaults.buttonElevation(
                            defaultElevation = 10.dp,  // Default elevation
                            pressedElevation = 15.dp,  // Elevation when the button is pressed
                            disabledElevation = 0.dp   // Elevation when the button is disabled
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.apply),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = poppinsFamily,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                // Same list composable as the real screen, so row styling changes show up here
                // directly.
                RadioGroup(
                    modifier = Modifier.weight(1f),
                    isDarkTheme = isDarkTheme,
                    selectedOption = selectedOption.value,
                    onSelectionChange = { newOption ->
                        selectedOption.value = newOption
                    }
                )

                // A fixed 100 dp box stands in for the measured ad area; no layout is inflated and
                // no ad is loaded in the preview.
                Box(
                    modifier = Modifier
                        .height(100.dp)
                        .align(Alignment.CenterHorizontally)
                ) {
                    Text(
                        text = stringResource(R.string.loading_advertisement),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        color = Color.White,
                        fontWeight = FontWeight.Normal,
                        fontFamily = poppinsFamily,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
