/*
 * Shows a permission checklist before the home screen and moves on once the required grants are in
 * place. PermissionActivity applies the stored language, builds the Compose UI themed from
 * MainViewModel's dark-theme flow, and hands PermissionScreen a callback that logs an event, opens
 * HomeActivity and finishes. PermissionScreen keeps the grant flags, refreshes them on every
 * ON_RESUME of its lifecycle owner, and drives a single Continue button through fixed steps in
 * order: the READ_PHONE_STATE runtime permission first, usage access in system settings next, and
 * only then the callback. MessageCard renders each rationale text as a card that expands and
 * collapses on tap.
 */
package com.soltarex.presentation.permission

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
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.soltarex.presentation.home.HomeActivity
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.checkUsageStatsPermission
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import android.content.Context
import android.net.Uri
import android.provider.Settings
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.soltarex.R
import com.soltarex.theme.black60
import com.soltarex.theme.poppinsFamily
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.theme.primaryContainerItemLight
import com.soltarex.theme.primaryTextColorLight
import com.soltarex.utils.RegularButton
import com.soltarex.utils.requestUsageStatsPermission

/**
 * Hilt entry point, so the viewModels() delegate below can obtain a Hilt-provided MainViewModel;
 * the class must extend the Hilt_ base named here for injection to happen.
 */
@AndroidEntryPoint(ComponentActivity::class)
class PermissionActivity : Hilt_PermissionActivity() {

    /**
     * Supplies both the saved language code and the isDarkTheme flow that the whole screen is
     * themed from.
     */
    private val viewModel: MainViewModel by viewModels()

    /**
     * Order matters: the analytics event and language change run before setContent, so the first
     * composition is built after changeLanguage has run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseEvent.logEvent("Permission_Screen")
        val languageCode = viewModel.getPrefLanguageCode()

        Log.d("LogLanguage", "PermissionActivity -> languageCode: $languageCode")
        // The language is applied on every onCreate, including after a configuration change
        // recreates the activity.
        changeLanguage(languageCode)


        setContent {
            // Collected as Compose state, so a theme change in the view model recomposes
            // everything below with the new colors.
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()

            // Layout is forced left-to-right whatever language was applied, so every row keeps its
            // label on the left and its tick on the right.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // The lambda runs only on the final Continue step; finish() removes this
                        // screen so Back from HomeActivity does not return to it.
                        PermissionScreen(
                            isDarkTheme = isDarkTheme,
                            onClickGRANT = {
                                FirebaseEvent.logEvent("Permission_Continue_Button")

                                val intent = Intent(this, HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Permission checklist with three labelled rows, a rationale card under each, and a Continue
 * button that steps the user through the missing grants. owner defaults to the composition's
 * lifecycle owner; onClickGRANT defaults to a no-op, so a caller that omits it gets no navigation
 * on the last step.
 */
@Composable
fun PermissionScreen(
    owner: LifecycleOwner = LocalLifecycleOwner.current,
    isDarkTheme: Boolean,
    onClickGRANT: () -> Unit = {}
) {

       val context = LocalContext.current
        // Tick flag for the phone-state row, written by the resume observer and by the row itself;
        // remember keeps it across recompositions but not across activity recreation.
        val readPhoneStateImage = remember { mutableStateOf(false) }
        // Tick flag for usage access; it is written only in the ON_RESUME observer, so it stays
        // false until the first resume after composition.
        val packageUsageStateImage = remember { mutableStateOf(false) }
        // Accompanist state for the runtime permission; its status is what the Continue logic and
        // the phone-state tick read directly.
        val readPhoneStatePermissionState: PermissionState =
            rememberPermissionState(permission = android.Manifest.permission.READ_PHONE_STATE)

        /*Refresh the permission flags while the lifecycle owner is observed*/
        DisposableEffect(key1 = owner) {
            // Returning from the system permission dialog or from settings resumes the activity,
            // and that resume is what re-reads both grants.
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    readPhoneStateImage.value = readPhoneStatePermissionState.status.isGranted
                    // Usage-stats access is an app op, not a runtime permission. Only MODE_ALLOWED
                    // counts as granted; every other mode leaves the tick hidden and keeps Continue
                    // on the settings step.
                    packageUsageStateImage.value = checkUsageStatsPermission(context)
                }
            }
            // Added inside DisposableEffect keyed on owner, so a new owner gets a fresh observer
            // and the old one is removed first.
            owner.lifecycle.addObserver(observer)
            // Without removal the observer would outlive the composition and keep writing to state
            // that is no longer shown.
            onDispose {
                owner.lifecycle.removeObserver(observer)
            }
        }

        // Logged on every recomposition, so these lines repeat whenever the screen redraws.
        Log.d("PermissionActivity", "isGranted: " + readPhoneStatePermissionState.status.isGranted)
        Log.d(
            "PermissionActivity",
            "shouldShowRationale: " + readPhoneStatePermissionState.status.shouldShowRationale
        )



        // Set only by the Continue button when the system says a rationale should be shown; false
        // keeps the dialog out of the composition.
        val showRationalDialog = remember { mutableStateOf(false) }
        if (showRationalDialog.value) {
            // OK opens this app's details page in system settings so the user can grant the
            // permission there; Cancel and an outside tap only close the dialog.
            AlertDialog(onDismissRequest = {
                showRationalDialog.value = false
            }, confirmButton = {
                TextButton(
                    onClick = {
                        showRationalDialog.value = false
                        val intent = Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.packageName, null)
                        )
                        context.startActivity(intent)
                    }
                ) {
                    Text(
                        text = "OK",
                        color = if (isDarkTheme) Color.White else Color.Black
                    )
                }
            }, dismissButton = {
                TextButton(
                    onClick = {
                        showRationalDialog.value = false
                    }) {
                    Text(
                        text = "Cancel",
                        color = if (isDarkTheme) Color.White else Color.Black
                    )
                }
            }, title = {
                Text(text = stringResource(R.string.permission))
            }, text = {
                Text(text = stringResource(R.string.permission_read_phone_rationale))
            })
        }

        // The column fills the box and the Continue button is drawn over it, pinned 50 dp above
        // the bottom edge.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // align(Center) overrides the box's TopStart, so the title sits centered
                    // across the full width.
                    Text(
                        text = stringResource(R.string.permission),
                        color = primaryTextColorLight,
                        fontSize = 18.sp,
                        modifier = Modifier.align(Alignment.Center),
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.W600,
                        fontFamily = poppinsFamily,
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 16.dp, end = 16.dp, top = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // weight(1F) gives the label all width left after the 32 dp tick; long text is
                    // cut to one line with an ellipsis.
                    Text(
                        text = stringResource(R.string.query_all_packages),
                        color =  if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(1F)
                            .fillMaxWidth(),
                        fontWeight = FontWeight.W600,
                        fontFamily = poppinsFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        textAlign = TextAlign.Start
                    )

                    // This row has no grant check, so its tick is drawn on every composition.
                    Image(
                        painter = painterResource(id = R.drawable.ic_green_tick),
                        contentDescription = null,
                        modifier = Modifier
                            .size(32.dp)
                            .align(Alignment.CenterVertically),
                    )
                }

                MessageCard(isDarkTheme = isDarkTheme, string = stringResource(id = R.string.permission_query_rationale))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 16.dp, end = 16.dp, top = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.read_phone_state),
                        color =  if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(1F)
                            .fillMaxWidth(),
                        fontWeight = FontWeight.W600,
                        fontFamily = poppinsFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        textAlign = TextAlign.Start
                    )


                    // Reads the library status directly, so the tick appears in the same
                    // recomposition that follows a grant, without waiting for a resume.
                    if (readPhoneStatePermissionState.status.isGranted) {
                        // Mirrors the status into the flag that the resume observer also writes.
                        readPhoneStateImage.value = true
                        Image(
                            painter = painterResource(id = R.drawable.ic_green_tick),
                            contentDescription = null,
                            modifier = Modifier
                                .size(32.dp)
                                .align(Alignment.CenterVertically),
                        )
                    }
                }
                MessageCard(
                    isDarkTheme = isDarkTheme,
                    string = stringResource(id = R.string.permission_read_phone_rationale)
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(start = 16.dp, end = 16.dp, top = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.package_usage_stats),
                        color =  if (isDarkTheme) Color.White else Color.Black,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(1F)
                            .fillMaxWidth(),
                        fontWeight = FontWeight.W600,
                        fontFamily = poppinsFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        textAlign = TextAlign.Start
                    )


                    // Driven by the resume-refreshed flag, e.g. the tick shows only once the user
                    // comes back from the usage-access settings page.
                    if (packageUsageStateImage.value) {
                        packageUsageStateImage.value = true
                        Image(
                            painter = painterResource(id = R.drawable.ic_green_tick),
                            contentDescription = null,
                            modifier = Modifier
                                .size(32.dp)
                                .align(Alignment.CenterVertically),
                        )
                    }
                }
                MessageCard(
                    isDarkTheme = isDarkTheme,
                    string = stringResource(id = R.string.permission_usage_stats_rationale)
                )
            }
            // Each tap performs exactly one step: request or explain the phone-state permission,
            // then send the user to usage-access settings, then call onClickGRANT. For example,
            // with the phone permission granted but usage access off, a tap opens settings; after
            // the user returns and the resume observer sets the flag, the next tap navigates on.
            RegularButton(
                buttonText = stringResource(R.string.perm_continue),
                modifier = Modifier
                    .padding(bottom = 50.dp)
                    .height(50.dp)
                    .width(150.dp)
                    .align(Alignment.BottomCenter),
                onClick = {


                if (!readPhoneStatePermissionState.status.isGranted) {
                    // True after an earlier denial, so the dialog explains why before the user is
                    // sent to app settings instead of seeing the system prompt again.
                    if (readPhoneStatePermissionState.status.shouldShowRationale) {
                        showRationalDialog.value = true

                    } else {
                        // First request, or any case where the system does not ask for a
                        // rationale, shows the system permission prompt.
                        readPhoneStatePermissionState.launchPermissionRequest()
                    }
                } else if (!packageUsageStateImage.value) {
                    // Checked against the flag, not a live query, so a grant made elsewhere counts
                    // only after the next ON_RESUME refresh.
                    requestUsageStatsPermission(context)
                } else {
                   // Reached only when the phone-state permission is granted and the usage flag is
                   // true.
                   onClickGRANT()
                }



            })
        }
}



/**
 * Card showing one line of text with an arrow; tapping the card or the arrow toggles between one
 * line and the full text.
 */
@Composable
fun MessageCard(isDarkTheme: Boolean, string: String) {
    // Held with remember, so each card expands independently and the state resets to collapsed
    // when the activity is recreated.
    var isExpanded by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 0.dp)
                .clickable {
                    // Tapping anywhere on the card toggles; a tap on the arrow is handled by the
                    // icon's own clickable instead.
                    isExpanded = !isExpanded
                },


        ) {

            val surfaceColor = if (isDarkTheme) {
                primaryContainerItemDark
            } else {
                primaryContainerItemLight
            }
            // animateContentSize animates the height change when maxLines switches between 1 and
            // unlimited.
            Surface(
                modifier = Modifier
                    .animateContentSize()
                    .padding(1.dp),
                shape = MaterialTheme.shapes.medium,
                color = surfaceColor,
                tonalElevation = 0.dp,
                shadowElevation = 1.dp,
            ) {

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    contentAlignment = Alignment.TopStart
                )
                {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // weight(1F) leaves room for the arrow icon on the right while the text
                        // takes the remaining width.
                        Text(
                            text = string,
                            color = if (isDarkTheme) Color.White else black60,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 16.dp, end = 8.dp, top = 16.dp, bottom = 16.dp)
                                .weight(1F),
                            fontWeight = FontWeight.Normal,
                            fontFamily = poppinsFamily,
                            maxLines = if (isExpanded) Integer.MAX_VALUE else 1,
                            textAlign = TextAlign.Left
                        )
                        // Up arrow while expanded, down arrow while collapsed, so the icon shows
                        // which way the next tap will go.
                        val imageVector = if (isExpanded) {
                            Icons.Default.KeyboardArrowUp
                        } else {
                            Icons.Default.KeyboardArrowDown
                        }
                        // The 16 dp padding comes after clickable in the chain, so the padding
                        // area around the arrow is part of its tap target.
                        Icon(
                            imageVector = imageVector,
                            contentDescription = "Dropdown Arrow",
                            modifier = Modifier
                                .clickable {
                                    // Same toggle as the card's, so a tap on the arrow flips the
                                    // state once.
                                    isExpanded = !isExpanded
                                }
                                .align(Alignment.Top)
                                .padding(16.dp),
                            tint = if (isDarkTheme) Color.White else Color.Black,
                        )
                    }
                }
            }

        }
    }
}
