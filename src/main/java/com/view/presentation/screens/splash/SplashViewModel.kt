/*
 * Runs the app's startup sequence and publishes its outcome to the splash screen as a Compose
 * State. Construction starts checkSecurity. If it finds no emulator, taint tracking, monkey,
 * debugger or root, the chain runs remote config (only with Play Services), then settings,
 * countries, provinces and user data, each step starting the next on success or error. User data
 * decides whether the profile detail loads and whether the active store purchases of an
 * unsubscribed user are claimed, which reruns getUserData with the subscription check off. Every
 * step writes _splashPageState, which the screen reads through splashPageState.
 */
package com.view.presentation.screens.splash

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.anti.debugger.FindDebugger
import com.pelmebex.api.anti.emulator.FindEmulator
import com.pelmebex.api.anti.monkey.FindMonkey
import com.pelmebex.api.anti.taint.FindTaint
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ProfileDetailQuery
import com.pelmebex.api.data.remote.query.ProvinceListQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.pelmebex.api.domain.models.PurchaseInfoModel
import com.pelmebex.api.domain.models.UserModel
import com.pelmebex.api.domain.useCases.ClaimSubscriptionPurchaseUseCase
import com.pelmebex.api.domain.useCases.CountryListUseCase
import com.pelmebex.api.domain.useCases.GetMainProfileDetailUseCase
import com.pelmebex.api.domain.useCases.GetSubProfileDataUseCase
import com.pelmebex.api.domain.useCases.GetUserDataUseCase
import com.pelmebex.api.domain.useCases.ProvinceListUseCase
import com.pelmebex.api.domain.useCases.SettingsUseCase
import com.pelmebex.api.utils.Constants
import com.pelmebex.api.utils.UtilMethods
import com.scottyab.rootbeer.RootBeer
import com.view.MyApplication
import com.view.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The settings, country and province use cases only gate the chain: their results are never read
 * here, only that each one emitted Success or Error. The three user and profile use cases supply
 * the data that decides the final state.
 */
class SplashViewModel(
    private val settingsUseCase: SettingsUseCase,
    private val countryListUseCase: CountryListUseCase,
    private val provinceListUseCase: ProvinceListUseCase,
    private val getUserDataUseCase: GetUserDataUseCase,
    private val getProfileDetailUseCase: GetMainProfileDetailUseCase,
    private val getSubProfileDataUseCase: GetSubProfileDataUseCase,
    private val claimSubscriptionPurchaseUseCase: ClaimSubscriptionPurchaseUseCase
) : ViewModel() {
    private var dataJob: Job? = null

    /**
     * Snapshot of the stored user taken by getUserData. It is overwritten on each call, including
     * the rerun after a successful claim.
     */
    private var userData: UserModel? = null
    /**
     * Some writes build a fresh SplashPageState, so every unset field returns to its default.
     * Others use copy and keep the fields they do not name, such as shouldGoProfileSelectionPage
     * set earlier in the chain.
     */
    private val _splashPageState = mutableStateOf(SplashPageState())
    val splashPageState: State<SplashPageState> = _splashPageState

    /**
     * isLoading is set before any check runs, so the screen shows loading from its first frame.
     * The announcement flag is reset each time a new instance is built.
     */
    init {
        _splashPageState.value = _splashPageState.value.copy(isLoading = true)
        Constants.HAS_ANNOUNCEMENT_SHOWN = false
        checkSecurity()
    }

    fun onEvent(event: SplashScreenEvent) {
        when (event) {
            is SplashScreenEvent.OnApiCalledFinished -> {
                // This replaces the whole state, so isLoading, shouldGoProfileSelectionPage and securityError return
                // to their SplashPageState defaults.
                _splashPageState.value = SplashPageState(apiCallFinished = false)
            }
        }
    }

    /**
     * The one-hour minimum fetch interval lets fetchAndActivate reuse cached values inside that
     * window. Both listener outcomes call getSettings, so a failed fetch never stops the chain.
     */
    private fun getFireBaseRemoteConfig() {
        Firebase.remoteConfig.apply {
            val configSettings = remoteConfigSettings {
                minimumFetchIntervalInSeconds = 3600
            }
            setConfigSettingsAsync(configSettings)
            fetchAndActivate().addOnCompleteListener { task ->
                UtilMethods.logMethod("remote123_task", task)
                if (task.isSuccessful) {
                    val updated = task.result
                    UtilMethods.logMethod("remote123_updated", updated)
                    // this is the remote config receiver of apply. A missing "salt" or "key"
                    // becomes "" before it is passed to updateParamFromConfig.
                    val allParameters = this.all
                    val salt = allParameters["salt"]?.asString() ?: ""
                    val key = allParameters["key"]?.asString() ?: ""
                    MangoApplication.updateParamFromConfig(key, salt)
                    getSettings()
                } else {
                    getSettings()
                }
            }
        }
    }

    /**
     * Loading is ignored, and Success and Error both go on to the country list. launchIn collects
     * the whole flow, so every terminal emission starts the next step once more.
     */
    private fun getSettings() {
        settingsUseCase().onEach {
            when (it) {
                is Resource.Loading -> {

                }

                is Resource.Success -> {
                    UtilMethods.logMethod("login1234_Success", "settingsUseCase_Success")
                    getCountryList()
                }

                is Resource.Error -> {
                    UtilMethods.logMethod("login1234_error", "settingsUseCase_erro")
                    getCountryList()
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Same pattern as getSettings: the outcome is only logged, and either one continues to the
     * province list.
     */
    private fun getCountryList() {
        countryListUseCase().onEach {
            when (it) {
                is Resource.Loading -> {

                }

                is Resource.Success -> {
                    UtilMethods.logMethod("login1234_Success", "countryListUseCase_Success")
                    getProvinceList()
                }

                is Resource.Error -> {
                    getProvinceList()
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * The province query is built with no arguments, and Success or Error both move on to
     * getUserData with its default of true.
     */
    private fun getProvinceList() {
        provinceListUseCase.invoke(ProvinceListQuery.build()).onEach {
            when (it) {
                is Resource.Loading -> {

                }

                is Resource.Success -> {
                    UtilMethods.logMethod("login1234_Success", "provinceListUseCase_Success")
                    getUserData()
                }

                is Resource.Error -> {
                    getUserData()
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * shouldCheckSubscription is true for the first pass from the chain. It is false only for the
     * rerun after a claim succeeds, so a user who is still unsubscribed is not sent back into
     * checkAndroidSubscription.
     */
    private fun getUserData(shouldCheckSubscription: Boolean = true) {
        viewModelScope.launch {
            // first() takes a single snapshot. With no stored user, loading still ends with
            // apiCallFinished = true.
            userData = getUserDataUseCase().first()
            UtilMethods.logMethod("login12345_userData", userData)
            if (userData != null) {
                UtilMethods.logMethod(
                    "login12345_",
                    ProfileDetailQuery.build(userData!!.token)
                )
                // Only a stored user reaches this call, and the token is read from the snapshot.
                // On Success the user is read again, so the subscription flag and profile list
                // come from the store after the detail request rather than from the earlier
                // snapshot.
                getProfileDetailUseCase(ProfileDetailQuery.build(userData!!.token)).onEach {
                    when (it) {
                        is Resource.Loading -> {

                        }

                        is Resource.Success -> {
                            val userDataSecond = getUserDataUseCase().first()
                            val selectedSubprofile = getSubProfileDataUseCase().first()
                            UtilMethods.logMethod(
                                "login12345_selectSubProfile",
                                selectedSubprofile
                            )
                            UtilMethods.logMethod("login12345_profiles", userDataSecond?.profiles)
                            // True only when a sub-profile is selected and its id is still in the
                            // user's profile list. shouldGoProfileSelectionPage carries the negation.
                            val hasProfileAvailable =
                                selectedSubprofile != null && userDataSecond?.profiles?.any { value -> value.id == selectedSubprofile.id } == true
                            UtilMethods.logMethod(
                                "login12345_hasProfileAvailable",
                                hasProfileAvailable
                            )
                            UtilMethods.logMethod(
                                "okhttp_login12345_userData?.isSubscribed",
                                userDataSecond?.isSubscribed
                            )
                            // A null isSubscribed or a null user fails the == false test and takes
                            // the else branch, which ends loading. Only an explicit false on the
                            // first pass keeps loading and starts the store check.
                            if (userDataSecond?.isSubscribed == false && shouldCheckSubscription) {
                                _splashPageState.value =
                                    SplashPageState(
                                        isLoading = true,
                                        apiCallFinished = false,
                                        shouldGoProfileSelectionPage = !hasProfileAvailable
                                    )
                                // The flag goes to the store check, so every later end state can
                                // still carry the profile-selection decision made here.
                                checkAndroidSubscription(!hasProfileAvailable)
                            } else {
                                _splashPageState.value =
                                    SplashPageState(
                                        isLoading = false,
                                        apiCallFinished = true,
                                        shouldGoProfileSelectionPage = !hasProfileAvailable
                                    )
                            }
                        }

                        is Resource.Error -> {
                            // A profile request error still ends loading as logged in, with
                            // shouldGoProfileSelectionPage left at its default.
                            _splashPageState.value =
                                SplashPageState(
                                    isLoading = false,
                                    apiCallFinished = true
                                )
                        }
                    }
                }.launchIn(viewModelScope)
            } else {
                _splashPageState.value =
                    SplashPageState(
                        isLoading = false,
                        apiCallFinished = true
                    )
            }
        }
    }


    /**
     * Every connection or query failure ends loading with apiCallFinished = true and shouldGoProfileSelectionPage set
     * to the flag. Each onPurchaseSuccess call launches its own claim.
     */
    private fun checkAndroidSubscription(shouldGoProfileSelectionPage: Boolean = true) {
        // Connection and purchase-fetch failures write state with copy, so any field they do not
        // name keeps its current value.
        MyApplication.iapHelper.startConnection(onReady = {
            UtilMethods.logMethod(
                "okhttp_IAP123_retryUnconsumedPurchases",
                "retryUnconsumedPurchases:onReady"
            )
            MyApplication.iapHelper.fetchActivePurchases(
                onSuccess = { purchase ->
                    viewModelScope.launch {
                        // Price, currency and country are sent blank. A null orderId becomes "".
                        val purchaseModel = PurchaseInfoModel.getAndroidPurchaseModel(
                            storePrice = "",
                            storeCurrency = "",
                            country = "",
                            orderNumber = purchase.orderId ?: "",
                            purchase = purchase
                        )
                        // Runs inside a coroutine because claimSubscriptionAPI suspends to read
                        // the stored user.
                        claimSubscriptionAPI(purchaseModel, shouldGoProfileSelectionPage)
                    }
                },
                onError = { error ->
                    UtilMethods.logMethod("okhttp_IAP123_", "checkAndroidSubscription: " + error)
                    _splashPageState.value =
                        _splashPageState.value.copy(
                            isLoading = false,
                            apiCallFinished = true,
                            shouldGoProfileSelectionPage = shouldGoProfileSelectionPage
                        )
                }
            )
        }, onError = { _ ->
            _splashPageState.value =
                _splashPageState.value.copy(
                    isLoading = false,
                    apiCallFinished = true,
                    shouldGoProfileSelectionPage = shouldGoProfileSelectionPage
                )
        })
    }

    /**
     * If no user is stored or purchase is null, this does nothing, and the state keeps its last
     * value.
     */
    private suspend fun claimSubscriptionAPI(
        purchase: PurchaseInfoModel?,
        shouldGoProfileSelectionPage: Boolean = true
    ) {
        val userData1 = getUserDataUseCase().first()
        val purchase=purchase
        if (userData1 != null && purchase != null) {
            UtilMethods.logMethod("okhttp123_storeCurrency", purchase.currency)
            UtilMethods.logMethod("okhttp123_storePrice", purchase.price)
            // The query pairs the store's purchase token, order number, subscription id and type
            // with the stored user's token.
            claimSubscriptionPurchaseUseCase(UniqueSubscriptionQuery(purchaseToken = purchase.purchaseToken, orderNumber = purchase.orderNumber, userToken = userData1.token, subscriptionID = purchase.subscriptionID, type = purchase.type)).onEach { result ->
                when (result) {
                    is Resource.Loading -> {
                        // apiCallFinished is held false while the claim is in flight.
                        _splashPageState.value =
                            _splashPageState.value.copy(
                                isLoading = true,
                                apiCallFinished = false
                            )
                    }

                    is Resource.Success -> {
                        val authResult = result.data
                        UtilMethods.logMethod("okhttp123_authResult", authResult)
                        // A null data field writes no state. A successful claim reloads the user
                        // with the subscription check off. A failed claim sets apiCallFinished
                        // while isLoading stays true.
                        authResult?.let {
                            if (it.successful) {
                                getUserData(shouldCheckSubscription = false)
                            } else {
                                _splashPageState.value =
                                    _splashPageState.value.copy(
                                        isLoading = true,
                                        apiCallFinished = true,
                                        shouldGoProfileSelectionPage = shouldGoProfileSelectionPage
                                    )
                            }
                        }
                    }

                    is Resource.Error -> {
                        // copy keeps the shouldGoProfileSelectionPage value written before the
                        // store check, since this branch does not set it.
                        _splashPageState.value =
                            _splashPageState.value.copy(
                                isLoading = true,
                                apiCallFinished = true
                            )
                    }
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * All five checks run before any decision. Root detection has its own branch but gives the
     * same securityError. An exception is only printed, so isLoading stays true and the chain
     * never starts.
     */
    private fun checkSecurity() {
        viewModelScope.launch {
            try {
                // An exception from the emulator check is caught inside isQEmuEnvDetected and
                // counts as no emulator, so it never reaches the catch below.
                val emulator = isQEmuEnvDetected()
                val taint = isTaintTrackingDetected()
                val monkey = isMonkeyDetected()
                // RootBeer's isRooted needs a context, taken here from MyApplication.mContext.
                val rooted = RootBeer(MyApplication.mContext).isRooted()
                val debugger = FindDebugger.isDebugged()
                if (emulator || taint || monkey || debugger) {
                    _splashPageState.value =
                        SplashPageState(
                            isLoading = true,
                            securityError = R.string.error_security_breach
                        )
                } else {
                    if (rooted) {
                        _splashPageState.value =
                            SplashPageState(
                                isLoading = true,
                                securityError = R.string.error_security_breach
                            )
                    } else {
                        // With Play Services available the chain starts at remote config, which
                        // then calls getSettings. Without it, remote config is skipped and
                        // parameters are not updated.
                        if (checkGooglePlayServices()) {
                            getFireBaseRemoteConfig()
                        } else {
                            getSettings()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any exception from the detector is swallowed and treated as no emulator.
     */
    private fun isQEmuEnvDetected(): Boolean {
        return try {
            FindEmulator.isProbablyAnEmulator()
        } catch (ignore: Exception) {
            false
        }
    }

    /**
     * Each FindTaint probe runs twice: once for its log line and once for the result. The result
     * uses short-circuit ||, so later probes are skipped once one returns true.
     */
    private fun isTaintTrackingDetected(): Boolean {
        UtilMethods.logMethod("security123_", "Checking for Taint tracking...")
        UtilMethods.logMethod(
            "security123_",
            "hasAppAnalysisPackage : " + FindTaint.hasAppAnalysisPackage(MyApplication.mContext)
        )

        UtilMethods.logMethod("security123_", "hasTaintClass : " + FindTaint.hasTaintClass())

        UtilMethods.logMethod(
            "security123_",
            "hasTaintMemberVariables : " + FindTaint.hasTaintMemberVariables()
        )


        // Example: hasAppAnalysisPackage true returns true without calling hasTaintClass or
        // hasTaintMemberVariables a second time.
        return if (
            FindTaint.hasAppAnalysisPackage(MyApplication.mContext)
            || FindTaint.hasTaintClass()
            || FindTaint.hasTaintMemberVariables()
        ) {
            UtilMethods.logMethod("security123_", "Taint tracking was detected.")
            true
        } else {
            UtilMethods.logMethod("security123_", "Taint tracking was not detected.")
            false
        }
    }

    /**
     * isUserAMonkey is called once for the log and again for the result, so the logged value and
     * the returned one come from separate calls.
     */
    private fun isMonkeyDetected(): Boolean {
        UtilMethods.logMethod("security123_", "Checking for Monkey user...")
        UtilMethods.logMethod("security123_", "isUserAMonkey : " + FindMonkey.isUserAMonkey())


        return if (FindMonkey.isUserAMonkey()) {
            UtilMethods.logMethod("security123_", "Monkey user was detected.")
            true
        } else {
            UtilMethods.logMethod("security123_", "Monkey user was not detected.")
            false
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts as available. Any other status, such as missing or
     * outdated services, returns false and sends checkSecurity straight to getSettings.
     */
    private fun checkGooglePlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(MyApplication.mContext)
        return status == ConnectionResult.SUCCESS
    }

    /**
     * Coroutines started here with launch or launchIn belong to viewModelScope, which is cancelled
     * when the ViewModel is cleared, so any collection still running stops then.
     */
    override fun onCleared() {
        super.onCleared()
        UtilMethods.logMethod("login1234_cleared", "onCleared_SplashViewModel")
    }
}
