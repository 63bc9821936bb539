/*
 * Builds a Compose screen that shows device hardware and system details, with a banner ad pinned
 * below them. The activity applies the stored language and then collects the dark-theme flow,
 * passing the resulting boolean down to every card and row composable. The cards call plain
 * top-level helpers during composition to read their values from Build, ActivityManager, the
 * storage services and WindowManager, so the values are read again on each recomposition. Storage
 * goes through a chain: raw bytes from StorageStatsManager or StatFs, divided down to GB or MB,
 * then labelled as TB, GB or MB.
 */
package com.soltarex.presentation.home

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.soltarex.R
import com.soltarex.theme.primaryContainerItemDark
import com.soltarex.utils.AppBarWithBackArrow
import com.soltarex.utils.FirebaseEvent
import com.soltarex.utils.admanager.BannerAd
import com.soltarex.utils.admanager.CollapseDirection
import com.soltarex.utils.admanager.getFullAdaptiveBannerAdSize
import com.soltarex.utils.changeLanguage
import com.soltarex.viewmodels.MainViewModel
import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import android.app.ActivityManager
import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.soltarex.utils.RegularImage
import com.soltarex.utils.RegularText
import java.text.DecimalFormat

@AndroidEntryPoint(ComponentActivity::class)
class DeviceInfoActivity : Hilt_DeviceInfoActivity() {
    /**
     * Obtained lazily through the viewModels delegate; it is first touched in onCreate for the
     * language code and the theme flow.
     */
    private val viewModel by viewModels<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseEvent.logEvent("DeviceInfo_Screen")
        // Runs before setContent, so the composition, which reads every label through
        // stringResource, is built only after the language change has been applied.
        changeLanguage(this, viewModel.getPrefLanguageCode())
        setContent {
            // collectAsState turns the theme flow into Compose state, so a theme change recomposes
            // the screen with the new boolean.
            val isDarkTheme = viewModel.isDarkTheme.collectAsState()
            // The screen is always laid out left-to-right, whatever the chosen language.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                DeviceInfoScreen(isDarkTheme.value)
            }
        }
    }

    @Composable
    fun DeviceInfoScreen(isDarkTheme: Boolean) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The weight makes this column take whatever height remains after the ad box below is
            // measured, which keeps the ad box at the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(weight = 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AppBarWithBackArrow(titleResId = R.string.device_info)
                ElevatedCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isDarkTheme) {
                            primaryContainerItemDark
                        } else Color.White
                    ),
                    elevation = CardDefaults.cardElevation(
                        defaultElevation = 6.dp
                    )
                ) {
                    // The first card's layout lives in deviceInfoCardContent, while the other two
                    // cards build their own ElevatedCard wrappers.
                    deviceInfoCardContent(isDarkTheme)
                }
                TechnicalInfoCard(isDarkTheme)
                // Vertical padding of 4.dp on an empty Spacer gives it a height of 8.dp, as the
                // gap between the two cards.
                Spacer(modifier = Modifier.padding(vertical = 4.dp))
                OtherInfoCard(isDarkTheme)
            }
            // The box is at least 70.dp tall with a light gray background, and unbounded
            // wrapContentHeight lets the ad grow taller than the incoming constraints.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(unbounded = true)
                    .defaultMinSize(minHeight = 70.dp)
                    .background(color = Color.LightGray),
                contentAlignment = Alignment.Center
            ) {
                // Drawn first, so the BannerAd composed after it sits on top and can hide this
                // loading text once it shows content.
                Text(
                    text = stringResource(id = R.string.loading_advertisement),
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.Black
                )
                BannerAd(
                    adUnitId = stringResource(id = R.string.home_adaptive_banner_id),
                    adSize = getFullAdaptiveBannerAdSize(this@DeviceInfoActivity),
                    collapseDirection = CollapseDirection.NON
                )
            }
        }
    }
}

/**
 * Content of the first card: the device icon with the manufacturer and model as its heading.
 */
@Composable
fun deviceInfoCardContent(isDarkTheme: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RegularImage(
            resId = R.drawable.ic_home_device_info,
            modifier = Modifier.size(40.dp)
        )
        // Joins manufacturer and model with one space, both read directly from Build on each
        // composition.
        RegularText(
            text = "${getManufacturer()} ${getAndroidModel()}",
            color = if (isDarkTheme) Color.White else Color.Black,
            fontSize = 16,
            fontWeight = FontWeight.W500,
            modifier = Modifier.padding(start = 16.dp)
        )
    }
}

/**
 * Card showing RAM, storage and CPU in one row, then the Android version. In the dark theme it
 * uses primaryContainerItemDark instead of white.
 */
@Composable
private fun TechnicalInfoCard(isDarkTheme:Boolean){
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(containerColor = if(isDarkTheme) primaryContainerItemDark else Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 6.dp
        ),
    ){
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 12.dp),
        ){
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)) {
            // The weights 1, 2 and 1 give the storage column half of the row width and the RAM and
            // CPU columns a quarter each; each value is read from the composition's LocalContext.
            RowItem(isDarkTheme,
                Modifier.weight(1f),
                R.drawable.ic_ram,
                stringResource(id = R.string.ram),
                totalRamInfo(LocalContext.current))
            RowItem(isDarkTheme,
                Modifier.weight(2f),
                R.drawable.ic_rom,
                stringResource(id = R.string.rom),
                getTotalStorageSize(LocalContext.current))
            RowItem(isDarkTheme,
                Modifier.weight(1f),
                R.drawable.ic_cpu,
                stringResource(id = R.string.cpu),
                getCpuArchitecture())
        }

        RegularText(
            text = stringResource(R.string.android_version),
            color = if (isDarkTheme ) Color.White else Color.Black,
            fontWeight = FontWeight.W500,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = 16.dp))

        // Shows Build.VERSION.RELEASE as it is, with no color argument, unlike the label above it.
        RegularText(
            text = getAndroidVersion(),
            fontWeight = FontWeight.W400,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = 16.dp))

        }
    }
}

/**
 * Card with brand, model and board side by side, then manufacturer and screen resolution as
 * stacked label and value pairs; in the dark theme it uses primaryContainerItemDark instead of
 * white.
 */
@Composable
private fun OtherInfoCard(isDarkTheme:Boolean){
    ElevatedCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        colors = CardDefaults.cardColors(containerColor =if(isDarkTheme) primaryContainerItemDark else Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 6.dp
        ),
    ){
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 12.dp)) {
            // SpaceBetween puts the first item at the start, the last at the end and the middle
            // one in between, because the items carry no weights and size to their text.
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                RowItemForOther(isDarkTheme, stringResource(id = R.string.brand), getAndroidBrand())
                RowItemForOther(isDarkTheme, stringResource(id = R.string.model), getAndroidModel())
                RowItemForOther(isDarkTheme, stringResource(id = R.string.board), getAndroidBoard())
            }
            RegularText(
                text = stringResource(R.string.manufacturer_of_device),
                color = if (isDarkTheme ) Color.White else Color.Black,
                fontWeight = FontWeight.W500,
                modifier = Modifier.align(Alignment.Start)
                )

            RegularText(
                text = getManufacturer(),
                fontWeight = FontWeight.W400,
                modifier = Modifier.align(Alignment.Start),
                )

            // Vertical padding of 8.dp on an empty Spacer gives it a height of 16.dp between the
            // manufacturer and resolution pairs.
            Spacer(modifier = Modifier.padding(vertical = 8.dp))

            RegularText(
                text = stringResource(R.string.screen_resolution),
                color = if (isDarkTheme ) Color.White else Color.Black,
                fontWeight = FontWeight.W500,
                modifier = Modifier.align(Alignment.Start),
            )
            RegularText(
                text = getScreenResolution(LocalContext.current),
                fontWeight = FontWeight.W400,
                modifier = Modifier.align(Alignment.Start),
            )
        }
    }
}

/**
 * Centers an icon, a label and a value in one column; the caller's modifier carries the row weight
 * that sets the column width.
 */
@Composable
 private fun  RowItem(isDarkTheme: Boolean, modifier: Modifier, imageResource:Int, text:String, value:String){
    Column(modifier = modifier) {
        RegularImage(resId =  imageResource,modifier = Modifier
            .padding(vertical = 4.dp)
            .size(32.dp)
            .align(Alignment.CenterHorizontally))

        RegularText(
            text = text,
            color = if (isDarkTheme ) Color.White else Color.Black,
            fontWeight = FontWeight.W500,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        RegularText(
            text = value,
            fontSize = 12,
            fontWeight = FontWeight.W500,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

/**
 * Label over value with no width modifier, so each column is as wide as its longer text.
 */
@Composable
private  fun RowItemForOther(isDarkTheme: Boolean, text:String, value:String){
    Column{
        RegularText(
            text = text,
            color = if (isDarkTheme ) Color.White else Color.Black,
            fontWeight = FontWeight.W500,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        RegularText(
            text = value,
            fontWeight = FontWeight.W500,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

//Total Ram Info of device
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
fun totalRamInfo(context: Context): String {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    // getMemoryInfo fills the passed MemoryInfo in place; totalMem, which needs API 16 as the
    // annotation states, is read only after this call.
    activityManager.getMemoryInfo(memoryInfo)
    val totalRam = memoryInfo.totalMem
    // 1024 * 1024 * 1024 is 1073741824, which still fits in an Int, and dividing a Double by it
    // gives fractional gigabytes.
    val gb = totalRam.toDouble() / (1024 * 1024 * 1024) // Convert bytes to gigabytes
    // The "#" pattern prints no decimals, rounding with DecimalFormat's default half-even mode;
    // for example, 3,900,000,000 bytes is about 3.63 and shows as "4 GB".
    val decimalFormat = DecimalFormat("#")
    return "${decimalFormat.format(gb)} GB"
}

// Total Storage Of Device
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
fun getTotalStorageSize(context: Context): String {
    // The GB value is already truncated by integer division; for example, 256,000,000,000 bytes
    // gives 238, which is at least 1 and at most 1023, so the result is "238 GB".
    val totalStorageInGB = getTotalStorageSizeInGB(context)
    return when {
        totalStorageInGB >= 1024 -> {
            // Integer division drops any remainder, so 1500 GB shows as "1 TB".
            val totalStorageInTB = totalStorageInGB / 1024
            "$totalStorageInTB TB"
        }
        totalStorageInGB >= 1 -> {
            "$totalStorageInGB GB"
        }
        else -> {
            // Reached only when less than one whole GB was found; the byte count is read again and
            // truncated to whole megabytes.
            val totalStorageInMB = getTotalStorageSizeInMB(context)
            "$totalStorageInMB MB"
        }
    }
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
private fun getTotalStorageSizeInGB(context: Context): Long {
    val totalStorageBytes = getTotalStorageSizeBytes(context)
    // Long divided by Int yields a Long, so partial gigabytes are discarded instead of rounded.
    return totalStorageBytes / (1024 * 1024 * 1024)
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
private fun getTotalStorageSizeInMB(context: Context): Long {
    val totalStorageBytes = getTotalStorageSizeBytes(context)
    return totalStorageBytes / (1024 * 1024)
}

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
private fun getTotalStorageSizeBytes(context: Context): Long {
    // On API 26 and later the total comes from the storage volume that holds the data directory,
    // located by its UUID; an IOException from these calls is not caught here and reaches the
    // caller.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        val storageUuid = storageManager.getUuidForPath(Environment.getDataDirectory())
        storageStatsManager.getTotalBytes(storageUuid)
    } else {
        // Before API 26, StatFs reports the data directory's file system, and block size times
        // block count gives its total bytes; blockSizeLong needs API 18, which is why these
        // functions carry JELLY_BEAN_MR2.
        val dataDirectory = Environment.getDataDirectory()
        val statFs = StatFs(dataDirectory.absolutePath)
        statFs.blockSizeLong * statFs.blockCountLong
    }
}

// CPU of Mobile
fun getCpuArchitecture(): String {
    // SUPPORTED_ABIS lists ABIs in order of preference, so the first entry is the primary one; an
    // empty array yields "Unknown".
    return Build.SUPPORTED_ABIS.firstOrNull() ?: "Unknown"
}

//Android Version
fun getAndroidVersion(): String {
    // Returns the user-visible release string, not the numeric SDK level.
    return Build.VERSION.RELEASE
}

//Android Brand 
fun getAndroidBrand(): String {
    return Build.BRAND
}

//Android Model
fun getAndroidModel():String{
    return Build.MODEL
}

//Android Board
fun getAndroidBoard():String{
    return Build.BOARD
}

//Manufacturer
fun getManufacturer():String{
    return Build.MANUFACTURER
}

/**
 * Formats width by height in pixels, for example "1080 x 2400 pixels".
 */
fun getScreenResolution(context: Context): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val windowManager = context.getSystemService(WindowManager::class.java)
        // On API 30 and later the bounds are those of the current window, so in multi-window mode
        // they can be smaller than the display; the !! throws if the service lookup returns null.
        val bounds = windowManager!!.currentWindowMetrics.bounds
        "${bounds.width()} x ${bounds.height()} pixels"
    } else {
        @Suppress("DEPRECATION")
        val displayMetrics = DisplayMetrics()
        // Before API 30, getMetrics on the default display fills the DisplayMetrics in place, and
        // its size can leave out areas taken by system decorations.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        "${displayMetrics.widthPixels} x ${displayMetrics.heightPixels} pixels"
    }
}
