/*
 * Shows a consent page that lists three permissions the app wants, explains why, and lets the user
 * leave the app or agree and go on to PermissionActivity. ConsentActivity logs a screen event,
 * reads the saved language code from MainViewModel and passes it to changeLanguage before any
 * content is set. It then hosts ConsentScreen inside the app theme, driven by the view model's
 * dark-theme state. ConsentScreen holds no state. It takes the theme flag and two callbacks and
 * calls them when a button is tapped, so the activity decides all navigation.
 */
package com.soltarex.presentation.permission

import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soltarex.R
import com.soltarex.theme.black60
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryButtonColorLight
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.theme.primaryContainerItemLight
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.theme.white60

/**
 * The explicit ComponentActivity base in the annotation goes with extending Hilt_ConsentActivity,
 * so Hilt can inject this activity and supply MainViewModel through the viewModels() delegate.
 */
@AndroidEntryPoint(ComponentActivity::class)
class ConsentActivity : Hilt_ConsentActivity() {
    /**
     * The view model is created lazily on first access in onCreate and is kept across
     * configuration changes, while the activity itself is recreated.
     */
    private val viewModel: MainViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so a rotation or other recreation logs the event again.
        FirebaseEvent.logEvent("Consent_Screen")
        // The language is read and applied before setContent, and the Log.d line records which
        // code was used.
        val languageCode = viewModel.getPrefLanguageCode()
        Log.d("LogLanguage", "ConsentActivity -> languageCode: $languageCode")
        changeLanguage(this, languageCode)
        setContent {
            // collectAsState() with no initial value implies isDarkTheme is a StateFlow. Reading
            // .value inside composition makes every theme change recompose the theme and all
            // colors below it.
            val isDarkTheme = viewModel.isDarkTheme.collectAsState()
            // Keep a left-to-right layout whatever language is selected
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                // The same flag drives both the global theme and the explicit colors ConsentScreen
                // picks itself, so the two stay in step.
                MyJetPackAppTheme(isDarkTheme.value) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // onExitCallBack closes every activity in this task and leaves the app.
                        // onConsentCallBack starts PermissionActivity first and then clears the
                        // task, so Back cannot return to this screen.
                        ConsentScreen(
                            modifier = Modifier.fillMaxSize(),
                            isDarkTheme.value,
                            onExitCallBack = {
                                finishAffinity()
                            }, onConsentCallBack = {
                                val intent = Intent(
                                    this, PermissionActivity::class.java
                                )
                                startActivity(intent)
                                finishAffinity()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out a title, a card with the permission list and rationale, and an Exit/consent button row,
 * choosing text and card colors from isDarkTheme because several colors are fixed rather than
 * taken from MaterialTheme.
 */
@Composable
fun ConsentScreen(
    modifier: Modifier = Modifier,
    isDarkTheme : Boolean,
    onExitCallBack : () -> Unit,
    onConsentCallBack : () -> Unit
) {
    // The Box takes the caller's modifier, normally fillMaxSize, and the Column inside scrolls so
    // the buttons stay reachable on short screens or with large font scaling.
    Box(modifier = modifier, contentAlignment= Alignment.TopStart) {
        Column (
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(top = 35.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start){
            // maxLines = 1 with Ellipsis means a long translated title is cut off rather than
            // wrapped. The fixed light-theme text color is used in both themes.
            Text(
                text = stringResource(R.string.required_permission_for_app),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
                    .align(Alignment.CenterHorizontally),
                color = primaryTextColorLight,
                fontSize = 16.sp,
                fontFamily = poppinsFamily,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The padding comes after fillMaxWidth, so the 16dp acts as an outer margin around the
            // rounded card, not as inner spacing.
            ElevatedCard(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isDarkTheme)primaryContainerItemDark else primaryContainerItemLight
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start){
                    // These three labels are literal strings, unlike the title and rationale, so
                    // they read the same in every selected language.
                    Text(
                        text = "1. Read phone State",
                        modifier = Modifier.align(alignment = Alignment.Start),
                        color = if(isDarkTheme)Color.White else Color.Black,
                        fontSize = 16.sp,
                        fontFamily = poppinsFamily,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "2. Query All Packages",
                        modifier = Modifier.align(alignment = Alignment.Start),
                        color = if(isDarkTheme)Color.White else Color.Black,
                        fontSize = 16.sp,
                        fontFamily = poppinsFamily,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "3. Package Usage Stats",
                        modifier = Modifier.align(alignment = Alignment.Start),
                        color = if(isDarkTheme)Color.White else Color.Black,
                        fontSize = 16.sp,
                        fontFamily = poppinsFamily,
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                    // A Spacer has no content of its own, so 8dp vertical padding gives a gap 16dp
                    // tall (8 above plus 8 below).
                    Spacer(modifier = Modifier.padding(vertical = 8.dp))

                    // The rationale is set smaller (12sp) and justified. In the light theme it
                    // uses the muted black60 instead of pure black, to set it apart from the list.
                    Text(
                        text = stringResource(R.string.all_permission_rationale),
                        modifier = Modifier.align(alignment = Alignment.Start),
                        color = if(isDarkTheme) Color.White else black60,
                        fontSize = 12.sp,
                        fontFamily = poppinsFamily,
                        fontWeight = FontWeight.W400,
                        textAlign = TextAlign.Justify
                    )
                }
            }

            // The button row sits 40dp below the card and centers its two buttons horizontally
            // within the full width.
            Row(
                modifier = Modifier
                    .padding(top = 40.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top) {
                //exit
                TextButton(onClick = { onExitCallBack() }) {
                    // The Exit label uses the muted 60 shades so it looks secondary next to the
                    // filled consent button.
                    Text(
                        text = "Exit",
                        color = if(isDarkTheme) white60 else black60
                    )
                }
                // As with the vertical spacer, 16dp horizontal padding on an empty Spacer makes a
                // 32dp gap between the two buttons.
                Spacer(modifier = Modifier.padding(horizontal = 16.dp))
                //consent
                Button(
                    onClick = { onConsentCallBack() },
                    modifier = Modifier
                        .align(alignment = Alignment.CenterVertically)
                        .width(150.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryButtonColorLight
                    ),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 10.dp, pressedElevation = 15.dp, disabledElevation = 0.dp)
                ){
                    // The button is fixed at 150dp wide with a fixed light-theme container color,
                    // so its look does not change with isDarkTheme.
                    Text(
                        text = "Yes, I consent",
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = white60,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = poppinsFamily,
                        textAlign = TextAlign.Center
                    )
                }
            }

        }
    }
}


/**
 * The preview renders the dark variant on a Pixel 5 frame with no-op callbacks, so tapping either
 * button in the preview does nothing.
 */
@Preview(showBackground = true, showSystemUi = true, device = Devices.PIXEL_5)
@Composable
fun ConsentScreenPreview() {
    MyJetPackAppTheme(darkTheme = true) {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            ConsentScreen(modifier = Modifier.fillMaxSize(), isDarkTheme = true, onConsentCallBack = {}, onExitCallBack = {})
        }
    }
}
