/*
 * Shows the stored scan history as a list of cards and lets the user wipe it after confirming in a
 * dialog. HistoryActivity applies the saved language, then composes HistoryScreen inside the app
 * theme, with a spinner drawn over it while MainViewModel.isLoading is true. HistoryScreen
 * collects the item flow from DataItemViewModel and the dialog flag from MainViewModel. The app
 * bar's clear action and every dialog button go through showHistoryDialog, and confirming launches
 * deleteHistoryItems, which empties the table before it closes the dialog. The remaining functions
 * are card and dialog building blocks plus preview versions that use fixed sample values.
 */
package com.soltarex.presentation.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.runtime.CompositionLocalProvider

import com.soltarex.local.DataItemViewModel
import com.soltarex.presentation.home.manageapps.IndeterminateCircularIndicator
import com.soltarex.theme.MyJetPackAppTheme
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel

import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.soltarex.R
import com.soltarex.local.DataItem
import com.soltarex.theme.languageItemBGDark
import com.soltarex.theme.yesButtonGreen
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.HistoryAppBar
import com.soltarex.utils.RegularImage
import com.soltarex.utils.RegularText
import com.soltarex.utils.RowText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hilt entry point, so the two view models obtained through viewModels can have their dependencies
 * injected.
 */
@AndroidEntryPoint(ComponentActivity::class)
class HistoryActivity : Hilt_HistoryActivity() {

    /**
     * Activity-scoped view models; they outlive configuration changes, so the collected flows keep
     * their state across rotation.
     */
    private val viewModel by viewModels<MainViewModel>()
    private val dataItemDBViewModel by viewModels<DataItemViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged on every creation of the activity, including recreation after a configuration
        // change.
        FirebaseEvent.logEvent("History_onCreate")

        // change language
        val languageCode = viewModel.getPrefLanguageCode()
        // Runs before setContent, so every stringResource lookup made during composition happens
        // after the language change.
        changeLanguage(this, languageCode)

        setContent {
            // Bound to the composition, so a delete launched from the dialog is cancelled if the
            // activity's content leaves composition before it finishes.
            val coroutineScope = rememberCoroutineScope()
            val isDarkTheme by viewModel.isDarkTheme.collectAsState()
            // Forces left-to-right layout whatever language was applied above, so a right-to-left
            // language still gets the left-aligned card layout.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                MyJetPackAppTheme(isDarkTheme) {
                    // A surface container using the 'background' color from the theme
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // The screen receives the activity's coroutine scope rather than creating
                        // its own, so the delete work is tied to this content.
                        HistoryScreen(isDarkTheme, viewModel, dataItemDBViewModel, coroutineScope)
                        val isLoadingState: State<Boolean> = viewModel.isLoading.collectAsState()
                        // Composed after HistoryScreen inside the Surface, so the indicator draws
                        // on top of the list while isLoading is true.
                        if (isLoadingState.value) {
                            IndeterminateCircularIndicator()
                        }
                    }
                }
            }
        }

    }
}

@Composable
fun HistoryScreen(
    isDarkTheme: Boolean,
    viewModel: MainViewModel,
    dbViewModel: DataItemViewModel,
    coroutineScope: CoroutineScope
) {
    // Local to this composition and not saved, so it starts false after recreation until the list
    // emits again.
    val showClearHistoryButton = remember { mutableStateOf(false) }
    // The null initial value means nothing has been read yet; the block below renders nothing
    // until the first emission, then picks between the empty view and the list.
    val historyItems = dbViewModel.getAllDataItemsFlow.collectAsState(initial = null)
    val isLoadingDialog = viewModel.isLoadingDialog.collectAsState()
    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The clear action opens the confirmation dialog and deletes nothing by itself; its
            // visibility follows showClearHistoryButton, which is updated further down.
            HistoryAppBar(showClearHistoryButton.value) {
                viewModel.showHistoryDialog(true)
            }
            // The dialog stays open for as long as isLoadingDialog reads true.
            if (isLoadingDialog.value) {
                Log.d("logHistoryDialog", "show DeleteHistoryDialog()")
                DeleteHistoryDialog(
                    isDarkTheme = isDarkTheme,
                    onDismissRequest = {
                        viewModel.showHistoryDialog(false)
                    },
                    onClickYes = {
                        FirebaseEvent.logEvent("History_DeleteHistoryDialog_Yes_Clicked")
                        Log.d("logHistoryDialog", "onClickYes()")
                        coroutineScope.launch {
                            // Called with the State object rather than its current value, so the
                            // log inside reads whatever the list holds when the coroutine runs.
                            deleteHistoryItems(dbViewModel, viewModel, historyItems)
                        }
                    },
                    onClickCancel = {
                        FirebaseEvent.logEvent("History_DeleteHistoryDialog_Cancel_Clicked")
                        Log.d("logHistoryDialog", "onClickCancel()")
                        viewModel.showHistoryDialog(false)
                    }
                )
            }
            // Runs only after the first emission; while the value is null neither view appears and
            // stopHistoryLoading is not called, so the spinner stays up.
            historyItems.value?.let {
                if (it.isEmpty()) {
                    // Called on every recomposition that sees an empty list, not just the first
                    // one.
                    viewModel.stopHistoryLoading()
                    // Writing this state during composition changes the app bar above on the next
                    // frame; with an empty list the clear action is hidden, since there is nothing
                    // to delete.
                    showClearHistoryButton.value = false
                    EmptyHistoryView(modifier = Modifier.fillMaxSize())
                } else {
                    viewModel.stopHistoryLoading()
                    showClearHistoryButton.value = true
                    // One card per stored item, in the order the flow emits them.
                    ShowHistoryItemsWithLazyColumn(isDarkTheme = isDarkTheme, listDataItems = it)
                }
            }
        }
    }
}

@Composable
fun DeleteHistoryDialog(
    isDarkTheme: Boolean,
    onDismissRequest: () -> Unit,
    onClickYes: () -> Unit,
    onClickCancel: () -> Unit
) {
    // Back press and outside taps are both disabled, so Cancel and Yes are the only ways to close
    // it; turning off the platform width lets the card fill the screen width minus its 16dp
    // padding.
    Dialog(
        onDismissRequest = { onDismissRequest.invoke() }, properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Card(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = if (isDarkTheme) languageItemBGDark else Color.White)
        ) {
            DeleteHistoryDialogContent(
                isDarkTheme = isDarkTheme,
                onClickCancel = onClickCancel,
                onClickYes = onClickYes,
            )
        }
    }
}

@Composable
fun DeleteHistoryAlertDialog() {
    // Takes no parameters: its dismiss handler and its content's buttons are the fixed
    // DeleteHistoryAlertDialog values, and the content always renders in the light colors.
    Dialog(
        onDismissRequest = { DeleteHistoryAlertDialogCancel.invoke() }, properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        DeleteHistoryAlertDialogContent()
    }
}

@Composable
fun ShowHistoryItemsWithLazyColumn(isDarkTheme: Boolean, listDataItems: List<DataItem>) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Items are passed without keys, so Compose identifies each row by its position in the
        // list.
        LazyColumn {
            items(listDataItems) { item ->
                ScanHistoryCard(isDarkTheme = isDarkTheme, item = item)
            }
        }
    }
}

@Composable
fun EmptyHistoryView(modifier: Modifier) {
    Box(
        modifier = modifier, contentAlignment = Alignment.TopStart
    ) {
        // Centred inside the full-size Box, so the image and text sit in the middle of the screen
        // rather than at the top-left alignment the Box sets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            RegularImage(
                resId = R.drawable.manage_apps_no_fill,
                modifier = Modifier.fillMaxWidth().height(200.dp).padding(16.dp).align(Alignment.CenterHorizontally)
            )
            // Literal text, while EmptyScreenPreview reads the same message from
            // R.string.no_history_available.
            RegularText(
                text = "No History Available",
                color = Color.Gray,
                fontSize = 12,
                textAlign = TextAlign.Center,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }
    }
}

@Composable
private fun ScanHistoryCard(isDarkTheme: Boolean, item: DataItem) {
    // Dark theme uses languageItemBGDark and light theme uses white, the same colors as the dialog
    // card.
    val cardColors = CardDefaults.cardColors(
        containerColor = if (isDarkTheme) languageItemBGDark else Color.White,
    )
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    // Total horizontal inset for content is 10dp outer plus 16dp inner on each side, so on a
    // 360dp-wide screen the rows get 360 − 52 = 308dp.
    ElevatedCard(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 4.dp)
            .fillMaxWidth(),
        colors = cardColors,
        elevation = cardElevation,
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weight lets this column take the whole row, which is what gives the SpaceBetween
            // rows below the full card width to spread across.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                RegularText(
                    text = item.date,
                    fontWeight = FontWeight.W500,
                    modifier = Modifier.align(Alignment.Start),
                )
                // Vertical padding on an empty Spacer adds height on both sides, so this gap is
                // 16dp tall.
                Spacer(modifier = Modifier.padding(vertical = 8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The 50dp end padding keeps a gap between a long label and its value, and
                    // SpaceBetween pushes the value to the right edge.
                    RegularText(
                        text = stringResource(R.string.scanned_time),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 50.dp)
                    )
                    // The value sets no color, so it uses RegularText's default in both themes,
                    // while the label switches between white and black.
                    RegularText(
                        text = item.scannedTime,
                        fontWeight = FontWeight.W400,
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    RegularText(
                        text = stringResource(R.string.installed_apps),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 50.dp)
                    )
                    RegularText(
                        text = item.installedApps,
                        fontWeight = FontWeight.W400,
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }

                // The last row has no bottom padding; the column's 16dp padding closes the card
                // instead.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    RegularText(
                        text = stringResource(R.string.available_updates),
                        color = if (isDarkTheme) Color.White else Color.Black,
                        fontWeight = FontWeight.W500,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 50.dp)
                    )
                    RegularText(
                        text = item.availableUpdates,
                        fontWeight = FontWeight.W400,
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }
            }
        }
    }
}

@Composable
private fun ForPreviewOnlyScanHistoryCard() {
    // Always the light-theme colors, matching the isDarkTheme = false values used in its content.
    val cardColors = CardDefaults.cardColors(
        containerColor = Color.White,
    )
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ElevatedCard(
        modifier = Modifier
            .padding(horizontal = 10.dp, vertical = 4.dp)
            .fillMaxWidth(),
        colors = cardColors,
        elevation = cardElevation,
    ) { ForPreviewOnlyScanHistoryCardContent() }
}

/**
 * Renders the empty state with stringResource text instead of calling EmptyHistoryView;
 * AppBarWithBackArrow is composed twice, once directly in the Box and once at the top of the
 * Column.
 */
@Preview
@Composable
fun EmptyScreenPreview() {
    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        AppBarWithBackArrow(titleResId = R.string.history)

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppBarWithBackArrow(titleResId = R.string.history)
            Box(
                modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    RegularImage(
                        resId = R.drawable.manage_apps_no_fill,
                        modifier = Modifier.fillMaxWidth().height(200.dp).padding(16.dp).align(Alignment.CenterHorizontally)
                    )
                    RegularText(
                        text = stringResource(R.string.no_history_available),
                        color = Color.Gray,
                        fontSize = 12,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun HistoryScreenPreview() =
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        MyJetPackAppTheme(darkTheme = false) { HistoryScreenPreviewBody() }
    }

/**
 * Clears the whole history table, then closes the dialog. The list on screen empties once Room
 * emits the cleared table.
 */
suspend fun deleteHistoryItems(
    dbViewModel: DataItemViewModel,
    viewModel: MainViewModel,
    historyItems: State<List<DataItem>?>
) {
    // Logs null when the list had not emitted yet, otherwise the number of items about to be
    // removed.
    Log.d("logHistoryDialog", "deleteHistoryItems() -> items: ${historyItems.value?.size}")
    // Awaited before the next line, so the dialog stays open until this call returns; an exception
    // here skips closing it.
    dbViewModel.deleteAllDataItem()
    viewModel.showHistoryDialog(false)
}

/**
 * Dialog body: the question, then Cancel and Yes side by side.
 */
@Composable
fun DeleteHistoryDialogContent(
    isDarkTheme: Boolean,
    onClickCancel: () -> Unit,
    onClickYes: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Up to two lines, so a longer translation wraps rather than being cut after the first
        // line.
        RegularText(
            text = stringResource(R.string.history_alert_title),
            color = if (isDarkTheme) Color.White else Color.Black,
            maxLines = 2,
            modifier = Modifier.padding(vertical = 16.dp)
        )
        // Cancel sits on the left and Yes on the right, with a 16dp gap; the row is centred by the
        // column's horizontal alignment.
        Row {
            Button(
                onClick = onClickCancel,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Gray),
                content = HistoryActivityComposables.cancelLabel
            )
            Spacer(modifier = Modifier.width(16.dp))
            Button(
                onClick = onClickYes,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = yesButtonGreen),
                content = HistoryActivityComposables.yesLabel
            )
        }
    }
}

/**
 * Same dialog body with no-op buttons.
 */
@Composable
private fun DeleteHistoryAlertDialogContent() {
    // Fixed light colors, with the DeleteHistoryAlertDialog handlers passed for both buttons.
    DeleteHistoryDialogContent(
        isDarkTheme = false,
        onClickCancel = DeleteHistoryAlertDialogCancel,
        onClickYes = DeleteHistoryAlertDialogYes
    )
}

/**
 * Fixed sample values in the rows ScanHistoryCard shows.
 */
@Composable
private fun ForPreviewOnlyScanHistoryCardContent() {
    RegularText(text = "May 1, 2026", fontWeight = FontWeight.W500, modifier = Modifier.padding(16.dp))
    // RowText fills in the label and value in the same way the rows in ScanHistoryCard are built.
    RowText(isDarkTheme = false, text = stringResource(R.string.scanned_time), value = "9:00 AM")
    RowText(isDarkTheme = false, text = stringResource(R.string.installed_apps), value = "25")
    RowText(isDarkTheme = false, text = stringResource(R.string.available_updates), value = "3")
}

@Composable
private fun HistoryScreenPreviewBody() {
    Column {
        // Shows the clear button as if the history were not empty; the empty lambda means clicking
        // it does nothing in the preview.
        HistoryAppBar(showClearHistoryButton = true) { }
        // A single sample card, with no view models or database involved.
        ForPreviewOnlyScanHistoryCard()
    }
}
