/*
 * Runs the reset-password screen where the user enters the one-time code and a new password, and
 * can ask for the code again. Screen events reach onEvent, which either edits one field of the
 * single ResetPasswordOTPState or starts validation and network calls. Each network flow maps its
 * Loading, Error and Success results onto that state, including a short-lived toastMessage that
 * clearToastState later clears. A two-minute countdown run by a java.util.Timer blocks resending
 * while isTimerRunning is true, and each successful resend starts it again.
 */
package com.view.presentation.screens.resetPasswordOTP

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ForgotPasswordQuery
import com.pelmebex.api.data.remote.query.ResetPasswordQuery
import com.pelmebex.api.domain.useCases.ForgotPasswordSendCodeUseCase
import com.pelmebex.api.domain.useCases.ForgotPasswordUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.ResetPasswordUseCase
import com.pelmebex.api.domain.useCases.ValidateConfirmPasswordUseCase
import com.pelmebex.api.domain.useCases.ValidateOTPUseCase
import com.pelmebex.api.domain.useCases.ValidatePasswordUseCase
import com.pelmebex.api.utils.UtilMethods.logMethod
import com.pelmebex.player.player.PlayerUtils.convertMilliToTime
import com.view.R

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * mobileNumber, phoneCode and email name where a new code is sent, and methodType picks the phone
 * channel; they are fixed for the life of the view model.
 */
class ResetPasswordOTPViewModel(
    private val mobileNumber: String,
    private val phoneCode: String,
    private val email: String,
    private val methodType: String,
    private val isLoginWithMobileSelected: Boolean,
    private val validateOTPUseCase: ValidateOTPUseCase,
    private val validatePasswordUseCase: ValidatePasswordUseCase,
    private val validateConfirmPasswordUseCase: ValidateConfirmPasswordUseCase,
    private val forgotPasswordUseCase: ForgotPasswordUseCase,
    private val resetPasswordUseCase: ResetPasswordUseCase,
    private val getMobileLoginModeUseCase: GetMobileLoginModeUseCase,
    private val forgotPasswordSendCodeUseCase: ForgotPasswordSendCodeUseCase
) : ViewModel() {

    /**
     * State is only ever changed by assigning a copy, so Compose readers of resetPasswordOTPState
     * see each update as a new value.
     */
    private val _resetPasswordOTPState = mutableStateOf(ResetPasswordOTPState(phoneCode = phoneCode, mobileNumber = mobileNumber))
    val resetPasswordOTPState: State<ResetPasswordOTPState> = _resetPasswordOTPState

    /**
     * The one live countdown; startResendTimer cancels it before replacing it and onCleared
     * cancels it at the end, so two timers never tick into the same state.
     */
    private var resendTimer: Timer? = null

    init {
        // The first tick comes one second after creation and already shows the time left after
        // that second.
        startResendTimer(1000L)
        getLoginMode()
    }

    fun onEvent(events: ResetPasswordOTPEvents) {
        // Editing a field clears only that field's error, so errors on the other fields stay
        // visible until the user edits those fields or submits again.
        when (events) {
            is ResetPasswordOTPEvents.OnConfirmPasswordChanged -> {
                _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(confirmPassword = events.value, confirmPasswordError = null)
            }

            is ResetPasswordOTPEvents.OnPasswordChanged -> {
                _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(password = events.value, passwordError = null)
            }

            is ResetPasswordOTPEvents.OnOTPChanged -> {
                _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(otp = events.value, otpError = null)
            }

            is ResetPasswordOTPEvents.OnResendOTPClicked -> {
                // Resend requests are ignored while the countdown runs.
                if (!resetPasswordOTPState.value.isTimerRunning) {
                    // The flag is read from state, which getLoginMode copies in from the
                    // constructor; the phone path sends to phoneCode plus mobileNumber, the email
                    // path to email.
                    if (resetPasswordOTPState.value.isLoginWithMobileSelected) {
                        logMethod("okhttp1234_methodType", methodType)
                       resendOTPApi(methodType)
                    } else {
                        resendOTPEmailApi()
                    }
                }
            }

            is ResetPasswordOTPEvents.OnSubmitClicked -> {
                submitData()
            }

            is ResetPasswordOTPEvents.ResetAuthResult -> {}
        }
    }

    private fun submitData() {

        // All three validators run before any check, so one submit reports every bad field at
        // once, not just the first.
        val otpResult = validateOTPUseCase.execute(resetPasswordOTPState.value.otp)
        val passwordResult = validatePasswordUseCase.execute(resetPasswordOTPState.value.password)
        val confirmPasswordResult = validateConfirmPasswordUseCase.execute(resetPasswordOTPState.value.password, resetPasswordOTPState.value.confirmPassword)

        val hasError = listOf(
            otpResult,
            passwordResult,
            confirmPasswordResult
        ).any {
            !it.successful
        }

        if (hasError) {
            // Each field error is taken from its own result, including fields that passed, so
            // errors from an earlier submit are replaced.
            _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                otpError = otpResult.errorMessageId,
                passwordError = passwordResult.errorMessageId,
                confirmPasswordError = confirmPasswordResult.errorMessageId
            )
            return
        }

        resetPasswordApi()
    }

    private fun resetPasswordApi() {
        // Sends the code and the new password as typed; confirmPassword was only needed for
        // validation.
        val resetPasswordQuery = ResetPasswordQuery(resetPasswordOTPState.value.otp, resetPasswordOTPState.value.password)

        resetPasswordUseCase(resetPasswordQuery).onEach {
            when (it) {
                is Resource.Error -> {
                    // Only isLoading and apiError change here; no toast is shown.
                    _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(isLoading = false, apiError = it.errorHandler)
                }
                is Resource.Loading -> {
                    // Loading clears the password errors but not otpError.
                    _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                        isLoading = true,
                        passwordError = null,
                        confirmPasswordError = null
                    )
                }
                is Resource.Success -> {
                    logMethod("login1234_authResultModel",it.data)
                    // A null body and successful = false both take the else branch.
                    if(it.data?.successful == true){
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            isLoading = false,
                            isRegisterSuccessfully = true,
                            toastMessage = R.string.str_password_changed_successfully,
                            authResult = null
                        )
                        clearToastState()
                    } else{
                        // authResult keeps the failed body; the server error TOKEN_NOT_MATCH
                        // becomes the invalid-OTP string resource, and any other errorMessage is
                        // shown as sent.
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            isLoading = false,
                            authResult = it.data,
                            toastMessage = if (it.data?.errorMessage == "TOKEN_NOT_MATCH")
                                R.string.error_invalid_otp
                            else
                                it.data?.errorMessage
                        )
                        clearToastState()
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun resendOTPApi(methodType: String = "") {
        // The code and number are joined with no separator. methodType "call" sets only sendBy,
        // "whatsapp" sets only hostType, and any other value leaves both empty.
        val forgotPasswordQuery = ForgotPasswordQuery(true, phoneCode+mobileNumber, sendBy = if(methodType == "call") "ooredoo_call" else "", hostType = if(methodType == "whatsapp") "gupshup" else "" )
        logMethod("login1234_query",forgotPasswordQuery)
        forgotPasswordUseCase(forgotPasswordQuery).onEach {
            when (it) {
                is Resource.Error -> {
                    // A failed request shows no toast and starts no countdown, so the user can
                    // retry at once.
                    _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(isLoadingForResendOTP = false)
                }
                is Resource.Loading -> {
                    _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(isLoadingForResendOTP = true)
                }
                is Resource.Success -> {
                    logMethod("login1234_authResultModel",it.data)
                    if(it.data?.successful == true){
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = R.string.otp_sent_successfully
                        )
                        // Restarts the two-minute countdown with no delay, so the first tick runs
                        // at once and resend is blocked again.
                        startResendTimer()
                    } else{
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = when(it.data?.errorMessage){
                                "MOBILE_EXIST" -> com.pelmebex.api.R.string.error_mobile_exist
                                "Please wait 1 minute to send another code." -> R.string.error_wait_for_minute
                                else -> it.data?.errorMessage
                            }
                        )
                    }
                    // Runs for both the sent and the rejected outcome, since each sets
                    // toastMessage.
                    clearToastState()
                }
            }
        }.launchIn(viewModelScope)

    }

    private fun resendOTPEmailApi() {
        // Email resend uses the second use case and carries an empty phone number.
        val forgotPasswordQuery = ForgotPasswordQuery(false, "", email)
        logMethod("login1234_query",forgotPasswordQuery)
        forgotPasswordSendCodeUseCase(forgotPasswordQuery).onEach {
            when (it) {
                is Resource.Error -> {
                    _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(isLoadingForResendOTP = false)
                }
                is Resource.Loading -> {
                    _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(isLoadingForResendOTP = true)
                }
                is Resource.Success -> {
                    logMethod("login1234_authResultModel",it.data)
                    if(it.data?.successful == true){
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = R.string.otp_sent_successfully
                        )
                        startResendTimer()
                    } else{
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = when(it.data?.errorMessage){
                                "EMAIL_EXIST" -> com.pelmebex.api.R.string.error_email_exist
                                "Please wait 1 minute to send another code." -> R.string.error_wait_for_minute
                                else -> it.data?.errorMessage
                            }
                        )
                    }
                    // Called for both outcomes, since each sets toastMessage.
                    clearToastState()
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Each call throws away any running countdown and starts a fresh two-minute one; delay is the
     * wait before the first tick, and ticks follow every 1000 ms.
     */
    private fun startResendTimer(delay: Long = 0L) {
        resendTimer?.cancel()

        // 1000 * 60 * 2 = 120000 ms. Ticks subtract 1000 first, so they show 119000, 118000 and so
        // on, and the 120th tick reaches 0.
        var currentTimeInMilli = 1000L * 60 * 2
        val timer = Timer()
        resendTimer = timer
        val timerTask = object : TimerTask() {
            override fun run() {
                currentTimeInMilli -= 1000
                // The tick's value is copied to a val so the coroutine launched below uses this
                // tick's number even if later ticks change currentTimeInMilli first.
                val timeInMilli = currentTimeInMilli
                // Cancelling the local timer, not resendTimer, stops only this countdown even if a
                // newer one has already replaced the field.
                if (timeInMilli <= 0) timer.cancel()

                // TimerTask runs on the Timer's own thread, so the state change is posted through
                // viewModelScope to the scope's main-thread dispatcher.
                viewModelScope.launch {
                    if (timeInMilli > 0) {
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            timerString = convertMilliToTime(timeInMilli),
                            isTimerRunning = true
                        )
                    } else {
                        // The last tick shows zero time and sets isTimerRunning to false, which
                        // lets onEvent accept a resend again.
                        _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                            timerString = convertMilliToTime(timeInMilli),
                            isTimerRunning = false
                        )
                    }
                }
            }
        }

        // Scheduled through the field, which was just set to this timer.
        resendTimer?.schedule(timerTask, delay, 1000L)
    }

    override fun onCleared() {
        // Without this the Timer thread would keep ticking and posting state after the screen is
        // gone.
        resendTimer?.cancel()
        super.onCleared()
    }

    private fun clearToastState() {
        // toastMessage is reset 500 ms after being set, so a repeated identical message is a real
        // state change and shows again. The UI must consume it within that window.
        viewModelScope.launch {
            // A second toast set within 500 ms is also cleared by this earlier coroutine, so it
            // may show for less than 500 ms.
            delay(500L)
            _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(
                toastMessage = null
            )
        }
    }

    /**
     * Copies the constructor flag into state, where the resend branch of onEvent reads it.
     */
    private fun getLoginMode() {
        viewModelScope.launch {
            _resetPasswordOTPState.value = _resetPasswordOTPState.value.copy(isLoginWithMobileSelected = isLoginWithMobileSelected)
        }
    }
}
