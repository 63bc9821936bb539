/*
 * Holds the state of an app-scanning UI as StateFlows and fills it from the Android
 * PackageManager, a Retrofit service and two preference wrappers. Scans and single-app lookups run
 * in viewModelScope on Dispatchers.IO. Each one reads installed package data, builds
 * InstalledAppInfo or PackageDetails objects and writes them into a private MutableStateFlow whose
 * public side the UI collects. Scanning user apps or checking one app's update passes package
 * names to callApiService, which calls sendPostDataAndGetResponse and maps the resulting
 * ApiResponse onto responseItemFlow or onto the internet and server error flags. isSystemApp
 * decides, in every lookup, whether a package goes to the user or the system flows. Dialog,
 * ad-loading and theme flags are plain setters, and the theme is also persisted through
 * PreferencesHelper.
 */
package com.soltarex.viewmodels

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soltarex.local.DataItem
import com.soltarex.local.DataRepository
import com.soltarex.rest.ApiResponse
import com.soltarex.rest.AppDetailService
import com.soltarex.rest.ResponseItem
import com.soltarex.utils.AppUpdateInfo
import com.soltarex.utils.InstalledAppInfo
import com.soltarex.utils.PackageDetails
import com.soltarex.utils.PreferencesHelper
import com.soltarex.utils.SharedPrefsManager
import com.soltarex.utils.createRestApi
import com.soltarex.utils.admanager.AdsConstant
import com.soltarex.utils.admanager.NetworkManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.Retrofit

/**
 * Built by Hilt injection. apiToken is a plain injected String used only by
 * sendPostDataAndGetResponse. PreferencesHelper backs the theme and the generic get/set
 * pass-throughs, while SharedPrefsManager backs the language code and onboarding flag.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val sharedPreferences: SharedPrefsManager,
    private val preferencesHelper: PreferencesHelper,
    private val dataRepository: DataRepository,
    private val apiToken: String
) : ViewModel() {

    /**
     * Filled synchronously by fetchAllowedPermissions and fetchNotAllowedPermissions. Each of
     * these rereads the package on its own, so the pair reflects grant states at two separate
     * moments rather than one split of a single read.
     */
    private val _allowedPermissions = MutableStateFlow<List<String>>(emptyList())
    val allowedPermissions: StateFlow<List<String>> = _allowedPermissions

    private val _notAllowedPermissions = MutableStateFlow<List<String>>(emptyList())
    val notAllowedPermissions: StateFlow<List<String>> = _notAllowedPermissions


    /**
     * Single-app flows stay null until a lookup finds the package in the matching category. A
     * failed lookup leaves the previous value in place.
     */
    private val _userInstalledAppInfo = MutableStateFlow<InstalledAppInfo?>(null)
    val userInstalledAppInfo: StateFlow<InstalledAppInfo?> = _userInstalledAppInfo

    private val _systemInstalledAppInfo = MutableStateFlow<InstalledAppInfo?>(null)
    val systemInstalledAppInfo: StateFlow<InstalledAppInfo?> = _systemInstalledAppInfo

    // State for installed apps
    private val _userInstalledAppsFlow: MutableStateFlow<List<InstalledAppInfo>> = MutableStateFlow(emptyList())
    /**
     * Exposed as the MutableStateFlow itself rather than a read-only view, so holders of this
     * reference can assign to it as well.
     */
    val userInstalledAppsFlow = _userInstalledAppsFlow

    private val _systemInstalledAppsFlow: MutableStateFlow<List<InstalledAppInfo>> = MutableStateFlow(emptyList())
    val systemInstalledAppsFlow = _systemInstalledAppsFlow

    // State for multiple package info
    private val _availableAppsFlow: MutableStateFlow<List<PackageDetails>> = MutableStateFlow(emptyList())
    /**
     * Replaced wholesale by fetchPackageDetails with only those requested packages that are still
     * installed and are not system apps.
     */
    val availableAppsFlow = _availableAppsFlow

    /*Booleans*/
    private val _isLoading = MutableStateFlow(true)
    /**
     * Starts true so the UI shows loading until the first lookup finishes. getUserApps,
     * getSystemApps, the four single-app lookups and stopHistoryLoading set it false, and nothing
     * in this class sets it back to true.
     */
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _isAdLoading = MutableStateFlow(false)
    val isAdLoading: StateFlow<Boolean> = _isAdLoading

    private val _isHomeBannerAdLoading = MutableStateFlow(true)
    /**
     * The banner and native ad flags start true while isAdLoading starts false. Each changes only
     * through its matching isShow setter.
     */
    val isHomeBannerAdLoading: StateFlow<Boolean> = _isHomeBannerAdLoading

    private val _isNativeAdLoading = MutableStateFlow(true)
    val isNativeAdLoading: StateFlow<Boolean> = _isNativeAdLoading

    private val _isLoadingDialog = MutableStateFlow(false)
    /**
     * Shared by showScanNowDialog and showHistoryDialog, so either call opens or closes the same
     * dialog flag.
     */
    val isLoadingDialog: StateFlow<Boolean> = _isLoadingDialog

    private val _isInternetDialog = MutableStateFlow(false)
    val isInternetDialog: StateFlow<Boolean> = _isInternetDialog

    private val _isExitDialog = MutableStateFlow(false)
    val isExitDialog: StateFlow<Boolean> = _isExitDialog

    private val _isBottomSheet = MutableStateFlow(false)
    val isBottomSheet: StateFlow<Boolean> = _isBottomSheet

    private val _numberOfInstalledApps = MutableStateFlow("")
    /**
     * The count is held as text and set only by scanUserApps, for example 37 user apps gives "37".
     * Until a scan runs it stays empty.
     */
    val numberOfInstalledApps: StateFlow<String> = _numberOfInstalledApps


    /**
     * Elements are nullable per the type. The list is replaced by a successful API response and
     * left unchanged on any error.
     */
    private val _responseItemFlow = MutableStateFlow<List<ResponseItem?>>(emptyList())
    val responseItemFlow = _responseItemFlow


    /**
     * Both error flags are only ever set to true in this class, so once raised they stay raised
     * for the ViewModel's lifetime.
     */
    private val _isInternetErrorBoolStateFlow = MutableStateFlow(false)
    val isInternetErrorBoolStateFlow: StateFlow<Boolean> = _isInternetErrorBoolStateFlow
    private val _isServerErrorBoolStateFlow = MutableStateFlow(false)
    val isServerErrorBoolStateFlow: StateFlow<Boolean> = _isServerErrorBoolStateFlow

    /**
     * Read from preferences during construction. Calling getPrefBool from a property initializer
     * works because the constructor property preferencesHelper is assigned before body
     * initializers run.
     */
    private val _isDarkTheme = MutableStateFlow(getPrefBool("isDarkTheme"))
    val isDarkTheme = _isDarkTheme.asStateFlow()

    /**
     * Read once at construction from PreferencesHelper under "languageCode". setPrefLanguageCode
     * writes through SharedPrefsManager and does not update this flow.
     */
    private val _languageCode = MutableStateFlow(preferencesHelper.getString("languageCode"))
    val languageCode = _languageCode.asStateFlow()

    fun stopHistoryLoading() {
        _isLoading.value = false
    }

    fun isShowAdLoading(showAdLoading: Boolean) {
        _isAdLoading.value = showAdLoading
    }

    fun isShowNativeAdLoading(showNativeAdLoading: Boolean) {
        _isNativeAdLoading.value = showNativeAdLoading
    }

    fun isShowHomeBannerLoading(showHomeBannerLoading: Boolean) {
        _isHomeBannerAdLoading.value = showHomeBannerLoading
    }

    /**
     * Although marked suspend, it returns right after launching the insert in viewModelScope. The
     * caller does not wait for the database write, and the write is tied to the ViewModel's
     * lifetime instead of the caller's coroutine.
     */
    suspend fun insertDataItemAfterScan(item: DataItem) {
        Log.d("logLaunchedEffect", "LaunchedEffect Called! -> insertDataItemAfterScan")
        viewModelScope.launch {
            dataRepository.insertDataItem(item)
        }
    }

    /**
     * Launches its own IO coroutine, so callers return at once. Success replaces responseItemFlow,
     * NetworkError raises the internet flag, Error and NoResponse raise the server flag, and
     * Loading changes nothing. An exception thrown outside sendPostDataAndGetResponse, for example
     * while building the service, is logged and counted as a server error.
     */
    private fun callApiService(packageNames: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A new service instance is built through createRestApi on every call.
                val retrofitService = getRestApi()
                val response: ApiResponse =
                    sendPostDataAndGetResponse(apiService = retrofitService, packageNames = packageNames)
                when (response) {
                    is ApiResponse.Success -> {
                        _responseItemFlow.value = response.responseItems
                    }
                    ApiResponse.NetworkError -> {
                        _isInternetErrorBoolStateFlow.value = true
                    }
                    is ApiResponse.Error -> {
                        _isServerErrorBoolStateFlow.value = true
                    }
                    ApiResponse.Loading -> {
                    }
                    is ApiResponse.NoResponse -> {
                        _isServerErrorBoolStateFlow.value = true
                    }
                }
            } catch (e: Exception) {
                Log.d("logRetrofit", "Error: " + e.message)
                _isServerErrorBoolStateFlow.value = true
            }
        }
    }

    private fun getRestApi(): AppDetailService {
        return createRestApi(Retrofit.Builder())
    }

    /**
     * Classifies the HTTP status by range. A 200 with a body gives Success and a 204 with a null
     * body gives NoResponse. A 404 gives Error("Client error: 404"), and a 102 falls into the else
     * branch as an unexpected code. Any exception from the call, network related or not, becomes
     * NetworkError.
     */
    private suspend fun sendPostDataAndGetResponse(
        apiService: AppDetailService,
        packageNames: String
    ): ApiResponse {
        return withContext(Dispatchers.IO) {
            try {
                // The constructor's apiToken value is sent as the first argument of every
                // request.
                val response = apiService.postData(apiToken, packageNames)
                when (response.code()) {
                    in 200..299 -> { // Success range
                        val data = response.body()
                        if (data != null) {
                            ApiResponse.Success(data)
                        } else {
                            ApiResponse.NoResponse
                        }
                    }
                    in 300..399 -> { // Redirection range
                        ApiResponse.Error("Redirection: ${response.code()}")
                    }
                    in 400..499 -> { // Client error range
                        ApiResponse.Error("Client error: ${response.code()}")
                    }
                    in 500..599 -> { // Server error range
                        ApiResponse.Error("Server error: ${response.code()}")
                    }
                    else -> { // Undefined response code (outside 200s, 300s, 400s, 500s)
                        ApiResponse.Error("Unexpected response code: ${response.code()}")
                    }
                }
            } catch (e: Exception) {
                ApiResponse.NetworkError
            }
        }
    }

    fun showScanNowDialog(isShowScanNowDialog: Boolean) {
        _isLoadingDialog.value = isShowScanNowDialog
    }

    fun showInternetDialog(isShowInternetDialog: Boolean) {
        _isInternetDialog.value = isShowInternetDialog
    }

    fun showExitDialog(isShowExitDialog: Boolean) {
        _isExitDialog.value = isShowExitDialog
    }

    fun showBottomSheet(isShowBottomSheet: Boolean) {
        _isBottomSheet.value = isShowBottomSheet
    }

    /*Ads state read by the Scan now button on Home*/
    fun normalAdsInternetManagerValue() = NetworkManager(preferencesHelper.context)

    /**
     * Both ad getters wrap the current AdsConstant value in a new MutableStateFlow on each call.
     * The returned flow never changes afterwards, so a collector sees only the value at call time
     * and must call again to see a newer one.
     */
    fun isAppOpenAdsVisible(): StateFlow<AppOpenAdsVisibility> =
        MutableStateFlow(AppOpenAdsVisibility(AdsConstant.isShowingAppOPEN))

    fun isAppOpenAdsLoadedStatus(): StateFlow<Boolean> = MutableStateFlow(AdsConstant.appOpenLoaded)

    fun showHistoryDialog(isShowHistoryDialog: Boolean) {
        _isLoadingDialog.value = isShowHistoryDialog
    }

    /**
     * Starts two independent coroutines that may finish in either order. Whichever ends first
     * clears isLoading, even while the other list may still be empty.
     */
    fun loadInstalledApps(context: Context) {
        Log.d("ManageAppsScreen", "MainViewModel -> loadInstalledApps called")
        getUserApps(context.packageManager)
        getSystemApps(context.packageManager)
    }

    /**
     * Keeps non-system apps, and an updated system app counts as a user app because isSystemApp
     * excludes FLAG_UPDATED_SYSTEM_APP. Packages with a null applicationInfo are skipped. The list
     * is published even when empty, and isLoading is cleared after it.
     */
    fun getUserApps(packageManager: PackageManager) {
        viewModelScope.launch(Dispatchers.IO) {
            val packages = mutableListOf<InstalledAppInfo>()
            val installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
            if (installedPackages.isNotEmpty()) {
                Log.d("logPackages", "packagesSIZE -> " + installedPackages.size)
                for (packageInfo in installedPackages) {
                    val appInfo = packageInfo.applicationInfo
                    if (appInfo != null && !isSystemApp(appInfo)) {
                        val appName = packageManager.getApplicationLabel(appInfo).toString()
                        val appIcon = packageManager.getApplicationIcon(appInfo)
                        val appPackageName = appInfo.packageName
                        // A missing versionName becomes "Unknown" here and in every other builder
                        // that records a version.
                        val appVersion = packageInfo.versionName ?: "Unknown"
                        val appLastUpdateTime = packageInfo.lastUpdateTime
                        val appInfoObj = InstalledAppInfo(
                            appPackageName,
                            appVersion,
                            appLastUpdateTime,
                            appName,
                            appIcon
                        )
                        packages.add(appInfoObj)
                    }
                }
            }
            _userInstalledAppsFlow.value = packages
            _isLoading.value = false
        }
    }

    /**
     * Unlike getUserApps, it records 0 as the last-update time, also sets the app count, leaves
     * isLoading alone and sends the names to the API. For example, packages a.b and c.d produce
     * "a.b,c.d". With no user apps the request is still sent, with no names in it.
     */
    fun scanUserApps(packageManager: PackageManager) {
        viewModelScope.launch(Dispatchers.IO) {
            val packages = mutableListOf<InstalledAppInfo>()
            val installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)

            for (packageInfo in installedPackages) {
                val appInfo = packageInfo.applicationInfo
                if (appInfo != null && !isSystemApp(appInfo)) {
                    val appName = packageManager.getApplicationLabel(appInfo).toString()
                    val appIcon = packageManager.getApplicationIcon(appInfo)
                    val appPackageName = appInfo.packageName
                    val appVersion = packageInfo.versionName ?: "Unknown"
                    val appInfoObj = InstalledAppInfo(
                        appPackageName,
                        appVersion,
                        0,
                        appName,
                        appIcon
                    )
                    packages.add(appInfoObj)
                }
            }
            // Published before the API call, so the list and count appear while the update check
            // is still running.
            _userInstalledAppsFlow.value = packages
            _numberOfInstalledApps.value = packages.size.toString()

            // Generate a string of package names
            val packageNamesToSend = packages.joinToString(",") { it.packageName }
            Log.d("logRetrofit", "packageNamesToSend: $packageNamesToSend")
            callApiService(packageNamesToSend)
        }
    }

    /**
     * Mirror of getUserApps that keeps only packages where isSystemApp is true, meaning
     * FLAG_SYSTEM is set and FLAG_UPDATED_SYSTEM_APP is clear.
     */
    fun getSystemApps(packageManager: PackageManager) {
        viewModelScope.launch(Dispatchers.IO) {
            val packages = mutableListOf<InstalledAppInfo>()

            // Fetching the list of installed packages
            val installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)

            for (packageInfo in installedPackages) {
                val appInfo = packageInfo.applicationInfo
                if (appInfo != null) {
                    if (isSystemApp(appInfo)) {
                        // Generate app information once
                        val appName = packageManager.getApplicationLabel(appInfo).toString()
                        val appIcon = packageManager.getApplicationIcon(appInfo)
                        val appPackageName = appInfo.packageName
                        val appVersion = packageInfo.versionName ?: "Unknown"
                        val appLastUpdateTime = packageInfo.lastUpdateTime

                        val appInfoObj = InstalledAppInfo(
                            appPackageName,
                            appVersion,
                            appLastUpdateTime,
                            appName,
                            appIcon
                        )
                        packages.add(appInfoObj)
                    }
                }
            }

            // Emit the packages list
            _systemInstalledAppsFlow.value = packages
            _isLoading.value = false
        }
    }

    /**
     * Looks up one package as a user app. If it is missing or counts as a system app, nothing is
     * published and isLoading keeps its value.
     */
    fun getUserApp(context: Context, packageName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val packageManager = context.packageManager

            // Fetch app info for the given package name
            val appInfo = getPackageInfo(packageManager, packageName)

            if (appInfo != null) {
                _userInstalledAppInfo.value = appInfo
                _isLoading.value = false
            }
        }
    }

    /**
     * Same lookup as getUserApp, then sends only this one package name, so responseItemFlow ends
     * up holding the reply for this package alone. No request is sent when the lookup fails.
     */
    fun getUserAppAndCheckUpdate(context: Context, packageName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val packageManager = context.packageManager
            val appInfo = getPackageInfo(packageManager, packageName)

            if (appInfo != null) {
                _userInstalledAppInfo.value = appInfo
                _isLoading.value = false
                callApiService(packageName)
            }
        }
    }

    /**
     * System-app counterpart that publishes to systemInstalledAppInfo. It calls the API only when
     * getSystemPackageInfo accepts the package.
     */
    fun getSystemAppAndCheckUpdate(context: Context, packageName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val packageManager = context.packageManager
            val appInfo = getSystemPackageInfo(packageManager, packageName)

            if (appInfo != null) {
                _systemInstalledAppInfo.value = appInfo
                _isLoading.value = false
                callApiService(packageName)
            }
        }
    }


    /**
     * Returns null both when the package is not installed and when it is a system app, so callers
     * cannot tell the two cases apart. Only NameNotFoundException is caught here, and any other
     * exception propagates to the launching coroutine.
     */
    private fun getPackageInfo(packageManager: PackageManager, packageName: String): InstalledAppInfo? {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            val appInfo = packageInfo.applicationInfo

            return if (appInfo != null && !isSystemApp(appInfo)) {
                val appName = packageManager.getApplicationLabel(appInfo).toString()
                val appIcon = packageManager.getApplicationIcon(appInfo)
                val appPackageName = appInfo.packageName
                val appVersion = packageInfo.versionName ?: "Unknown"
                val appLastUpdateTime = packageInfo.lastUpdateTime

                InstalledAppInfo(
                    appPackageName,
                    appVersion,
                    appLastUpdateTime,
                    appName,
                    appIcon
                )
            } else {
                null // Return null if it's a system app
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }

    /**
     * Same steps as getPackageInfo with the category test inverted, so user apps and updated
     * system apps give null.
     */
    private fun getSystemPackageInfo(packageManager: PackageManager, packageName: String): InstalledAppInfo? {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            val appInfo = packageInfo.applicationInfo

            return if (appInfo != null && isSystemApp(appInfo)) {
                val appName = packageManager.getApplicationLabel(appInfo).toString()
                val appIcon = packageManager.getApplicationIcon(appInfo)
                val appPackageName = appInfo.packageName
                val appVersion = packageInfo.versionName ?: "Unknown"
                val appLastUpdateTime = packageInfo.lastUpdateTime

                InstalledAppInfo(
                    appPackageName,
                    appVersion,
                    appLastUpdateTime,
                    appName,
                    appIcon
                )
            } else {
                null // Return null if it's not a system app
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }




    /**
     * Lookup without the API call; getSystemAppAndCheckUpdate adds the update check.
     */
    fun getSystemApp(context: Context, packageName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val packageManager = context.packageManager

            // Fetch app info for the given package name
            val appInfo = getSystemPackageInfo(packageManager, packageName)

            if (appInfo != null) {
                _systemInstalledAppInfo.value = appInfo
                _isLoading.value = false
            }
        }
    }

    /**
     * Runs on the caller's thread, unlike the lookups above. Only the packageName of each
     * AppUpdateInfo is read. Uninstalled or system packages are dropped, so the result can be
     * shorter than the input, and duplicate input entries give duplicate results.
     */
    fun fetchPackageDetails(packageManager: PackageManager, packageNames: ArrayList<AppUpdateInfo>) {
        val packageInfoList = mutableListOf<PackageDetails>()

        for (packageName in packageNames) {
            val packageInfo = getAvailablePackageInfo(packageManager, packageName.packageName)
            if (packageInfo != null) {
                packageInfoList.add(packageInfo)
            }
        }

        _availableAppsFlow.value = packageInfoList
    }

    /**
     * Builds the smaller PackageDetails without version or update time, using the same null rules
     * as getPackageInfo.
     */
    private fun getAvailablePackageInfo(packageManager: PackageManager, packageName: String): PackageDetails? {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            val appInfo = packageInfo.applicationInfo

            return if (appInfo != null && !isSystemApp(appInfo)) {
                val appName = packageManager.getApplicationLabel(appInfo).toString()
                val appIcon = packageManager.getApplicationIcon(appInfo)
                val appPackageName = appInfo.packageName

                PackageDetails(
                    appPackageName,
                    appName,
                    appIcon
                )
            } else {
                null // Return null if it's a system app
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }
    }

    /**
     * Kotlin's infix and binds tighter than !=, so each line masks before comparing. A
     * preinstalled app with only FLAG_SYSTEM gives true. Once it receives an update it also
     * carries FLAG_UPDATED_SYSTEM_APP and gives false, moving it to the user lists. An ordinary
     * download has neither flag and gives false.
     */
    private fun isSystemApp(appInfo: ApplicationInfo): Boolean {
        val isSystem = appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
        val isUpdatedSystemApp = appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
        return isSystem && !isUpdatedSystemApp
    }

    /**
     * Runs synchronously on the caller's thread, which blocks on a PackageManager query.
     */
    fun fetchAllowedPermissions(context: Context, packageName: String) {
        val allowedPermissions = getAllowedPermissions(context, packageName)
        _allowedPermissions.value = allowedPermissions
    }

    fun fetchNotAllowedPermissions(context: Context, packageName: String) {
        val notAllowedPermissions = getNotAllowedPermissions(context, packageName)
        _notAllowedPermissions.value = notAllowedPermissions
    }

    /**
     * GET_PERMISSIONS fills requestedPermissions, and a package requesting none leaves it null,
     * which yields an empty list. checkPermission reports the grant state for that package, so
     * this helper and getNotAllowedPermissions split the same requested array between them.
     */
    private fun getAllowedPermissions(context: Context, packageName: String): List<String> {
        val packageManager: PackageManager = context.packageManager
        val packageInfo = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            return emptyList() // Return empty list if package not found
        }

        val permissions = packageInfo?.requestedPermissions ?: emptyArray()
        val allowedPermissions = mutableListOf<String>()

        for (permission in permissions) {
            if (packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED) {
                allowedPermissions.add(permission)
            }
        }
        return allowedPermissions
    }

    private fun getNotAllowedPermissions(context: Context, packageName: String): List<String> {
        val packageManager: PackageManager = context.packageManager
        val packageInfo = try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            return emptyList() // Return empty list if package not found
        }

        val permissions = packageInfo.requestedPermissions ?: emptyArray()
        val notAllowedPermissions = mutableListOf<String>()

        for (permission in permissions) {
            if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                notAllowedPermissions.add(permission)
            }
        }
        return notAllowedPermissions
    }



    /**
     * Updates the flow first so the UI switches at once, then persists under the same
     * "isDarkTheme" key that is read at construction.
     */
    fun setDarkTheme(isDarkTheme: Boolean) {
        _isDarkTheme.value = isDarkTheme
        preferencesHelper.putBool("isDarkTheme", isDarkTheme)
        Log.d("DarkModeCheck", "ViewModel -> setDarkTheme: " + isDarkTheme)
    }

    /**
     * Thin pass-throughs to PreferencesHelper. Keys are free-form strings that callers must spell
     * the same way when reading and writing.
     */
    fun getPrefString(keyPref: String) = preferencesHelper.getString(keyPref)
    fun getPrefBool(keyPref: String) = preferencesHelper.getBool(keyPref)
    fun getPrefInt(keyPref: String) = preferencesHelper.getInt(keyPref)

    fun setPrefString(key: String, value: String) { preferencesHelper.putString(key, value) }
    fun setPrefBool(key: String, value: Boolean) { preferencesHelper.putBool(key, value) }
    fun setPrefInt(key: String, value: Int) { preferencesHelper.putInt(key, value) }

    /*For SharedPreference*/
    fun getPrefLanguageCode() = sharedPreferences.getLanguageCode()
    /**
     * The language code and onboarding flag go through SharedPrefsManager rather than
     * PreferencesHelper, so they are not reachable through the generic getPref and setPref methods
     * above.
     */
    fun setPrefLanguageCode(languageCode: String) { sharedPreferences.setLanguageCode(languageCode) }

    fun getPrefIsOnBoarding() = sharedPreferences.getIsOnBoarding()
    fun setPrefIsOnBoarding(isOnBoarding: Boolean) { sharedPreferences.setIsOnBoarding(isOnBoarding) }

}

/**
 * Whether app-open ads may show, as AdsConstant holds it.
 */
data class AppOpenAdsVisibility(val isVisible: Boolean)
