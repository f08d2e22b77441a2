/*
 * Drives the OTP entry screen for mobile or email sign-in, holding all UI data in one Compose
 * state object that every handler replaces with a copy. The screen sends CaptureOTPEvents to
 * onEvent, which edits the typed code, validates and submits it to a check use case, or asks for a
 * new code through a send use case. Each use case flow is collected in viewModelScope and maps
 * Loading, Success or Error into loading flags, error fields or a toast. A two-minute countdown
 * starts at construction and restarts after each successful resend. It locks the resend action
 * and, when it ends, enables the continue-as-guest button. The countdown runs on a java.util.Timer
 * thread, so its ticks hop back into viewModelScope to write state, and onCleared stops it.
 */
package com.view.presentation.screens.captureOTP

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.CheckOTPQuery
import com.pelmebex.api.data.remote.query.SendOTPQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.useCases.CheckOTPEmailUseCase
import com.pelmebex.api.domain.useCases.CheckOTPUseCase
import com.pelmebex.api.domain.useCases.GetContinueAsGuestButtonVisibilityUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.SendOTPEmailUseCase
import com.pelmebex.api.domain.useCases.SendOTPUseCase
import com.pelmebex.api.domain.useCases.SetContinueAsGuestUseCase
import com.pelmebex.api.domain.useCases.ValidateOTPUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.player.player.PlayerUtils
import com.view.R

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Constructor values identify where the code was sent. methodType picks the delivery channel for
 * mobile resends, and isLoginWithMobileSelected chooses between the mobile and email paths once
 * getLoginMode copies it into state.
 */
class CaptureOTPViewModel(
    private val mobileNumber: String,
    private val phoneCode: String,
    private val email: String,
    private val methodType: String,
    private val isLoginWithMobileSelected: Boolean,
    private val validateOTPUseCase: ValidateOTPUseCase,
    private val getMobileLoginModeUseCase: GetMobileLoginModeUseCase,
    private val checkOTPUseCase: CheckOTPUseCase,
    private val checkOTPEmailUseCase: CheckOTPEmailUseCase,
    private val sendOTPUseCase: SendOTPUseCase,
    private val sendOTPEmailUseCase: SendOTPEmailUseCase,
    private val setContinueAsGuestUseCase: SetContinueAsGuestUseCase,
    private val getContinueAsGuestButtonVisibilityUseCase: GetContinueAsGuestButtonVisibilityUseCase
) : ViewModel() {
    /**
     * Seeded with the contact details so the UI can show them before any request. Every update
     * replaces the whole value via copy, which is the change Compose observes.
     */
    private val _captureOTPState = mutableStateOf(
        CaptureOTPState(
            phoneCode = phoneCode,
            email = email,
            mobileNumber = mobileNumber
        )
    )
    /**
     * Read-only view for the UI, so only this class writes the state.
     */
    val captureOTPState: State<CaptureOTPState> = _captureOTPState
    /**
     * Handle to the active countdown, kept so a restart or onCleared can cancel the previous Timer
     * thread and leave at most one countdown running.
     */
    private var resendTimer: Timer? = null

    /**
     * Both start at once. The mode and guest visibility load asynchronously, while the countdown
     * waits one second before its first tick, which reports 119000 ms remaining.
     */
    init {
        getLoginMode()
        startResendTimer(1000L)
    }

    /**
     * Single entry point for UI actions. Each branch only changes state or launches a flow, so the
     * caller is never blocked.
     */
    fun onEvent(events: CaptureOTPEvents) {
        when (events) {
            is CaptureOTPEvents.OnOTPChanged -> {
                // Clearing otpError as the user types hides the validation message left by the
                // last submit.
                _captureOTPState.value = _captureOTPState.value.copy(
                    otp = events.value,
                    otpError = null
                )
            }

            CaptureOTPEvents.OnResendOTPClicked -> {
                // Resend is ignored while the countdown runs. isTimerRunning turns false only on
                // the final tick, so the earliest resend is about two minutes after the last
                // start.
                if (!captureOTPState.value.isTimerRunning) {
                    // Reads the mode that getLoginMode wrote into state rather than the
                    // constructor value directly.
                    if (captureOTPState.value.isLoginWithMobileSelected == true) {
                        logMethod("okhttp1234_methodType", methodType)
                        callSendOTPApi(methodType)
                    } else {
                        callSendOTPEmailApi()
                    }
                }
            }

            CaptureOTPEvents.OnSubmitClicked -> {
                submitData()
            }
            CaptureOTPEvents.ResetAuthResult -> {
            }

            CaptureOTPEvents.OnContinueAsGuestClicked -> {
                // The guest flag is written in the background, and openHomePage is set at once
                // without waiting for that flow to finish.
                setContinueAsGuestUseCase(true).launchIn(viewModelScope)
                _captureOTPState.value = _captureOTPState.value.copy(
                    openHomePage = true
                )
            }
        }
    }

    private fun submitData() {
        // Validation is local and runs before any request. A failed result carries the string
        // resource id that is shown as otpError.
        val otp = validateOTPUseCase.execute(captureOTPState.value.otp)
        val hasError = listOf(otp).any {
            !it.successful
        }
        if (hasError) {
            _captureOTPState.value = _captureOTPState.value.copy(
                otpError = otp.errorMessageId
            )
            return
        }
        if (captureOTPState.value.isLoginWithMobileSelected) {
            callCheckOTPApi()
        } else {
            callCheckOTPEmailApi()
        }
    }

    //callCheckOTP
    private fun callCheckOTPApi() {
        // Phone code and number are joined with no separator, so "+1" and "5550100" give
        // "+15550100". callSendOTPApi builds the same string, so both requests name the same
        // number.
        val mobile = "$phoneCode$mobileNumber"
        val query = CheckOTPQuery(
            otp = captureOTPState.value.otp,
            isMobileModeOn = true,
            mobile = mobile
        )
        // A Success whose data is non-null with successful true marks registration done. A Success
        // with successful false or null data keeps the user on this screen and exposes the server
        // message as authErrorMessage. Error results go to apiError instead, and every outcome
        // clears isLoading.
        checkOTPUseCase(query).onEach { resource: Resource<AuthResult> ->
            when (resource) {
                is Resource.Success -> {
                    val authResultModel = resource.data
                    logMethod("login1234_authResultModel", authResultModel)
                    if (authResultModel != null && authResultModel.successful) {
                        _captureOTPState.value = _captureOTPState.value.copy(
                            authErrorMessage = null,
                            isLoading = false,
                            isRegisterSuccessfully = true
                        )
                    } else {
                        _captureOTPState.value = _captureOTPState.value.copy(
                            authResult = authResultModel,
                            authErrorMessage = authResultModel?.errorMessage,
                            isLoading = false
                        )
                    }
                }

                is Resource.Error -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        apiError = resource.errorHandler,
                        isLoading = false
                    )
                }

                is Resource.Loading -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        isLoading = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Email counterpart of callCheckOTPApi with identical state handling. Only the query differs:
     * isMobileModeOn is false and it carries the email instead of a number.
     */
    private fun callCheckOTPEmailApi() {
        val query = CheckOTPQuery(
            otp = captureOTPState.value.otp,
            isMobileModeOn = false,
            email = email
        )
        checkOTPEmailUseCase(query).onEach { resource: Resource<AuthResult> ->
            when (resource) {
                is Resource.Success -> {
                    val authResultModel = resource.data
                    logMethod("login1234_authResultModel", authResultModel)
                    if (authResultModel != null && authResultModel.successful) {

                        _captureOTPState.value = _captureOTPState.value.copy(
                            authErrorMessage = null,
                            isLoading = false,
                            isRegisterSuccessfully = true
                        )
                    } else {
                        _captureOTPState.value = _captureOTPState.value.copy(
                            authResult = authResultModel,
                            authErrorMessage = authResultModel?.errorMessage,
                            isLoading = false
                        )
                    }
                }

                is Resource.Error -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        apiError = resource.errorHandler,
                        isLoading = false
                    )
                }

                is Resource.Loading -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        isLoading = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    //callSendOtp email
    private fun callSendOTPEmailApi() {
        // On success this restarts the countdown, which locks resend again and re-runs the full
        // two minutes.
        val query = SendOTPQuery(
            isMobileSelected = false,
            email = email
        )
        logMethod("login1234_query", query)
        sendOTPEmailUseCase(query).onEach { resource: Resource<AuthResult> ->
            when (resource) {
                is Resource.Success -> {
                    val authResultModel = resource.data
                    logMethod("login1234_authResultModel", authResultModel)
                    if (authResultModel != null && authResultModel.successful) {
                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = com.pelmebex.api.R.string.otp_sent_successfully
                        )
                        startResendTimer()
                    } else {
                        _captureOTPState.value = _captureOTPState.value.copy(
                            toastMessage = if (authResultModel?.errorMessage == "EMAIL_EXIST") {
                                com.pelmebex.api.R.string.error_email_exist
                            } else if (authResultModel?.errorMessage == "Please wait 1 minutes to send another code.") {
                                R.string.error_wait_for_minute
                            } else {
                                authResultModel?.errorMessage
                            },
                            isLoadingForResendOTP = false
                        )
                    }
                    // Runs after either outcome so the toast value is cleared shortly after it
                    // appears.
                    clearToastState()
                }

                is Resource.Error -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        toastMessage = resource.errorHandler?.errorMessageId,
                        isLoadingForResendOTP = false
                    )
                    clearToastState()
                }

                is Resource.Loading -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        isLoadingForResendOTP = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    //callSendOtp
    private fun callSendOTPApi(methodType: String = "") {
        val mobile = "$phoneCode$mobileNumber"
        // The channel comes from methodType: "call" fills sendBy and "whatsapp" fills hostType
        // with fixed values. Any other value, including the empty default, leaves both empty.
        val query = SendOTPQuery(
            mobile = mobile,
            isMobileSelected = true,
            sendBy = if (methodType == "call") "ooredoo_call" else "",
            hostType = if (methodType == "whatsapp") "gupshup" else "",
        )
        logMethod("login1234_query", query)
        sendOTPUseCase(query).onEach { resource: Resource<AuthResult> ->
            when (resource) {
                is Resource.Success -> {
                    val authResultModel = resource.data
                    logMethod("login1234_authResultModel", authResultModel)
                    if (authResultModel != null && authResultModel.successful) {
                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = com.pelmebex.api.R.string.otp_sent_successfully
                        )
                        startResendTimer()
                    } else {
                        // Same mapping as the email path but keyed on the mobile-exists code. A
                        // null errorMessage falls to else and yields null.
                        _captureOTPState.value = _captureOTPState.value.copy(
                            toastMessage = when (authResultModel?.errorMessage) {
                                "MOBILE_EXIST" -> {
                                    com.pelmebex.api.R.string.error_mobile_exist
                                }
                                "Please wait 1 minutes to send another code." -> {
                                    R.string.error_wait_for_minute
                                }
                                else -> {
                                    authResultModel?.errorMessage
                                }
                            },
                            isLoadingForResendOTP = false
                        )
                    }
                    clearToastState()
                }

                is Resource.Error -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        toastMessage = resource.errorHandler?.errorMessageId,
                        isLoadingForResendOTP = false
                    )
                    clearToastState()
                }

                is Resource.Loading -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        isLoadingForResendOTP = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    // Counts down two minutes, updating the remaining time every second
    private fun startResendTimer(
        delay: Long = 0L,
    ) {
        // Cancelling first stops any earlier countdown, so two timers never write the same fields.
        // The counter is local to each call, so every restart begins again at 120000 ms.
        resendTimer?.cancel()
        var currentTimeInMilli = 120000L
        resendTimer = Timer()
        // Fixed-delay schedule: the first run comes after delay, then one run every 1000 ms. init
        // passes 1000 and resends pass 0, so after a resend the first tick lands at once.
        resendTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The counter drops before it is reported, so tick n shows 120000 - n*1000 ms, and
                // the 120th tick reaches 0.
                currentTimeInMilli -= 1000L
                // Snapshot for the coroutine below. That coroutine runs later, while the Timer
                // thread may already have decremented the shared counter.
                val remaining = currentTimeInMilli
                // On the last tick the task cancels itself, so no more runs follow. The final
                // state is still posted below.
                if (remaining <= 0L) cancel()
                // State is written from viewModelScope, not the Timer thread. If the scope is
                // already cancelled, the update never runs.
                viewModelScope.launch {
                if (remaining > 0L) {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        timerString = PlayerUtils.convertMilliToTime(remaining),
                        isTimerRunning = true
                    )
                } else {
                    // The countdown end both unlocks resend and makes the guest button clickable.
                    // This is the only place in this class that sets isContinueAsGuestClickable to
                    // true.
                    _captureOTPState.value = _captureOTPState.value.copy(
                        timerString = PlayerUtils.convertMilliToTime(remaining),
                        isTimerRunning = false,
                        isContinueAsGuestClickable = true
                    )
                }
                }
            }
        }, delay, 1000L)
    }

    override fun onCleared() {
        // Timer threads are not tied to viewModelScope, so the countdown must be stopped here
        // explicitly.
        resendTimer?.cancel()
        super.onCleared()
    }

    /**
     * Leaves the toast id in state for 500 ms so the UI can read it, then resets it to null.
     * Compose state ignores writes of an equal value, so clearing lets the same message show
     * again.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            delay(500)
            _captureOTPState.value = _captureOTPState.value.copy(
                toastMessage = null
            )
        }
    }

    /**
     * Waits for the first value of the guest-button visibility flow, then writes it together with
     * the login mode in one copy. isContinueAsGuestClickable starts false here and becomes true
     * only when the countdown ends.
     */
    private fun getLoginMode() {
        viewModelScope.launch {
            val continueAsGuestVisibility: Boolean =
                getContinueAsGuestButtonVisibilityUseCase.invoke().first()
            logMethod("getMobileLoginMode123_", isLoginWithMobileSelected)
            _captureOTPState.value = captureOTPState.value.copy(
                isContinueAsGuestClickable = false,
                shouldShowContinueAsGuestButton = continueAsGuestVisibility,
                isLoginWithMobileSelected = isLoginWithMobileSelected
            )

        }
    }

}
