/*
 * Drives a password-reset screen where one input field takes either a phone number or an e-mail
 * address, and the backend is asked to send a reset code. The UI passes ResetPasswordPageEvents to
 * onEvent, which rebuilds one ResetPasswordPageState held in Compose state by copying it. On
 * submit the input is checked locally. A phone number then goes to a number check that opens the
 * delivery options, and the option the user picks sends the code. An e-mail address goes straight
 * to its own send request. A successful send starts a two-minute resend countdown that writes the
 * time left into the same state, and the country list loaded at startup must be present before a
 * phone number can be submitted.
 */
package com.view.presentation.screens.resetPasswordMobile

import android.text.TextUtils
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.CheckOoredooNumberQuery
import com.pelmebex.api.data.remote.query.ForgotPasswordQuery
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country
import com.pelmebex.api.domain.models.ValidationResult
import com.pelmebex.api.domain.useCases.CheckOoredooNumberUseCase
import com.pelmebex.api.domain.useCases.ForgotPasswordSendCodeUseCase
import com.pelmebex.api.domain.useCases.ForgotPasswordUseCase
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetCountryListUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.SetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.ValidateEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateMobileNumberUseCase
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.player.PlayerUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Each request method collects its use case's Resource flow with launchIn(viewModelScope), so
 * collection stops when the ViewModel is cleared. Every state change made along the way is a copy
 * of the current state.
 */
class ResetPasswordViewModel(
    private val isLoginWithMobileSelected: Boolean,
    private val validateNameUseCase: ValidateMobileNumberUseCase,
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val getCountryListUseCase: GetCountryListUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val forgotPasswordUseCase: ForgotPasswordUseCase,
    private val getMobileLoginModeUseCase: GetMobileLoginModeUseCase,
    private val forgotPasswordSendCodeUseCase: ForgotPasswordSendCodeUseCase,
    private val setMobileLoginModeUseCase: SetMobileLoginModeUseCase,
    private val checkOoredooNumberUseCase: CheckOoredooNumberUseCase
) : ViewModel() {

    /**
     * Each write replaces the whole object through copy, so Compose sees a new value, and any
     * field not named in a copy keeps its old value.
     */
    private val _resetPasswordPageState = mutableStateOf(ResetPasswordPageState())
    val resetPasswordPageState: State<ResetPasswordPageState> = _resetPasswordPageState

    /**
     * Holds at most one countdown. startResendTimer cancels the old one before storing a new one,
     * and onCleared cancels whatever is left.
     */
    private var resendTimer: Timer? = null

    /**
     * Only number edits set this. getCountryList copies it into the state when loading ends, so
     * the mode detected from typing is not lost.
     */
    private var isMobile = false
    /**
     * getCountryList fills this once. submitData reads it in mobile mode to find the region for
     * the chosen phone code.
     */
    private lateinit var countryList: List<Country>

    init {
        // Starts the load in the background while the ViewModel is being built. The phone code and
        // country list in the state keep their defaults until the load finishes.
        getCountryList()
    }

    fun onEvent(events: ResetPasswordPageEvents) {
        when (events) {

            is ResetPasswordPageEvents.OnMobileNumberChanged -> {
                // The new text alone is tested, so one non-digit in it switches the field to
                // e-mail mode. Empty text counts as digits only,
                // so an empty field stays in mobile mode.
                isMobile = TextUtils.isDigitsOnly(
                    events.value
                )
                // Clearing mobileNumberError here removes an old validation message as soon as the
                // user types again.
                _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                    mobileNumber = events.value,
                    mobileNumberError = null,
                    isLoginWithMobileSelected = isMobile
                )
            }

            is ResetPasswordPageEvents.OnPhoneCodeChanged -> {
                // Only the code is stored here. Validation and both phone requests put it in front
                // of the number later.
                _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                    phoneCode = events.value
                )
            }

            is ResetPasswordPageEvents.OnEmailChanged -> {
                // Stores the address and clears its error. submitData and the e-mail send request
                // read the address from mobileNumber instead.
                _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                    email = events.value,
                    emailError = null
                )
            }

            is ResetPasswordPageEvents.OnLoginModeChanged -> {
                // This choice holds only until the next number edit or the end of the startup
                // load, because both of those write the mode again.
                _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                    isLoginWithMobileSelected = events.isMobileSelected
                )
            }

            ResetPasswordPageEvents.OnSubmitClicked -> {
                submitData()
            }

            ResetPasswordPageEvents.OnResetNavigation -> {
                // Clears the flag that both send handlers set on success, so the same success is
                // not reported twice when the state is read again.
                _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                    isRegisterSuccessfully = false
                )
            }

            ResetPasswordPageEvents.ResetAuthResult -> {
                // Clears the message set by the error or failed-success branches of either send
                // request.
                _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                    authErrorMessage = null
                )
            }

            is ResetPasswordPageEvents.OnOTPOptionViewVisibilityCHanged -> {
                // Dropping authResult throws away the failure stored by the number check, so
                // showing the options again does not bring back an old error.
                _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                    authResult = null,
                    openOTPOptionView = events.shouldShow
                )
            }

            ResetPasswordPageEvents.OnCallOTPClicked -> {
                // The three delivery options share callSendOTPApi and differ only in the method
                // string, which it turns into request fields.
                callSendOTPApi("call")
            }

            ResetPasswordPageEvents.OnMsgOTPClicked -> {
                callSendOTPApi("")
            }

            ResetPasswordPageEvents.OnWhatsAppOTPClicked -> {
                callSendOTPApi("whatsapp")
            }
        }
    }

    /**
     * Combines two checks: a format check chosen by the mode, and in mobile mode a full
     * phone-number check. Any failure shows one message and returns before any request is sent.
     */
    private fun submitData() {
        // The same input field holds either a mobile number or an e-mail address
        val mobileNumberValidationResult = if (resetPasswordPageState.value.isLoginWithMobileSelected == true)
            validateNameUseCase.execute(resetPasswordPageState.value.mobileNumber)
        else validateEmailUseCase.execute(resetPasswordPageState.value.mobileNumber)


        // In e-mail mode this check always passes, so only the format check decides. In mobile
        // mode, code "33" and number "612345678" become "33612345678", which is parsed with the
        // matching country's region code as the default region.
        val isMobileNumberValid = if (resetPasswordPageState.value.isLoginWithMobileSelected == true) {
            // The first country whose phoneCode equals the state's code gives the region. If none
            // matches, the number is treated as invalid without trying to parse it.
            val selectedCountryCode = countryList.find { it.phoneCode == resetPasswordPageState.value.phoneCode }
            if (selectedCountryCode != null) {
                val cc = selectedCountryCode.countryCode
                try {
                    val num = resetPasswordPageState.value.phoneCode + resetPasswordPageState.value.mobileNumber
                    val phoneNumberUtil = PhoneNumberUtil.getInstance()
                    val phoneNumber = phoneNumberUtil.parse(num, cc)
                    phoneNumberUtil.isValidNumber(phoneNumber)
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
        } else true

        UtilMethods.logMethod(
            "numbere123_number",
            resetPasswordPageState.value.phoneCode + resetPasswordPageState.value.mobileNumber
        )
        UtilMethods.logMethod("numbere123_isMobileNumberValid", isMobileNumberValid)

        val mobileNumberValidationResultFinal = if (!isMobileNumberValid)
            ValidationResult(false, com.pelmebex.api.R.string.error_phone_number_not_valid) else ValidationResult(true)

        val hasError = listOf(
            mobileNumberValidationResult,
            mobileNumberValidationResultFinal
        ).any { !it.successful }

        // The first non-null message is shown, so if both checks fail the format check's message
        // wins.
        if (hasError) {
            _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                mobileNumberError = mobileNumberValidationResult.errorMessageId
                    ?: mobileNumberValidationResultFinal.errorMessageId
            )
            return
        }

        // The mode is read again here, so a phone number goes to the number check first and an
        // e-mail goes straight to sending the code.
        if (resetPasswordPageState.value.isLoginWithMobileSelected == true) {
            callCheckOoredooNumber()
        } else {
            callSendOTPONEmailApi()
        }

        UtilMethods.logMethod("resiter1234_", resetPasswordPageState)

    }

    /**
     * "call" fills sendBy, "whatsapp" fills hostType, and the default "" leaves both empty. The
     * method string is saved in the state on success.
     */
    private fun callSendOTPApi(methodType: String = "") {
        val query = ForgotPasswordQuery(
            isMobileSelected = true,
            mobile = "${resetPasswordPageState.value.phoneCode}${resetPasswordPageState.value.mobileNumber}",
            sendBy = if(methodType == "call") "ooredoo_call" else "",
            hostType = if(methodType == "whatsapp") "gupshup" else "",
        )

        UtilMethods.logMethod("login1234_query", query)
        // Loading marks the code as requested. An error clears that mark, and success keeps it
        // set.
        forgotPasswordUseCase.invoke(query).onEach {
            when (it) {
                is Resource.Error -> {
                    _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                        isLoading = false,
                        isMobileOtpRequested = false,
                        apiError = it.errorHandler,
                        authErrorMessage = it.errorHandler?.errorMessageId,
                    )
                }

                is Resource.Loading -> {
                    _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                        isLoading = true,
                        isMobileOtpRequested = true,
                    )
                }

                is Resource.Success -> {
                    val authResultModel = it.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)
                    // A Success with null data, or with successful not true, goes to the else
                    // branch.
                    if (authResultModel?.successful == true) {
                        _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                            isLoading = false,
                            isMobileOtpRequested = true,
                            isRegisterSuccessfully = true,
                            mobileNumberError = null,
                            methodType = methodType,
                        )

                        //Starting waiting delay
                        startResendTimer(1000L)

                    } else {
                        // Two known server texts become string resource ids, and any other text
                        // passes through unchanged. authErrorMessage can therefore hold a resource
                        // id, raw server text, or null when data is null.
                        val finalErrorStringValue = when (authResultModel?.errorMessage) {
                            "MOBILE_EXIST" -> com.pelmebex.api.R.string.error_mobile_exist
                            "Please wait 1 minute to send another code." -> com.view.R.string.error_wait_for_minute
                            else -> authResultModel?.errorMessage
                        }
                        _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                            authErrorMessage = finalErrorStringValue,
                            isLoading = false,
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Works like the phone send request, with three differences: the address comes from
     * mobileNumber, isMobileOtpRequested and methodType are never touched, and a different
     * "already exists" text is mapped.
     */
    private fun callSendOTPONEmailApi() {
        val query = ForgotPasswordQuery(
            isMobileSelected = false,
            email = resetPasswordPageState.value.mobileNumber,
        )

        UtilMethods.logMethod("login1234_query", query)
        forgotPasswordSendCodeUseCase.invoke(query).onEach {
            when (it) {
                is Resource.Error -> {
                    _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                        isLoading = false,
                        apiError = it.errorHandler,
                        authErrorMessage = it.errorHandler?.errorMessageId,
                    )
                }

                is Resource.Loading -> {
                    _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                        isLoading = true,
                    )
                }

                is Resource.Success -> {
                    val authResultModel = it.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)
                    if (authResultModel?.successful == true) {
                        _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                            isLoading = false,
                            isRegisterSuccessfully = true,
                            mobileNumberError = null,
                        )

                        //Starting waiting delay
                        startResendTimer(1000L)

                    } else {
                        val finalErrorStringValue = when (authResultModel?.errorMessage) {
                            "EMAIL_EXIST" -> com.pelmebex.api.R.string.error_email_exist
                            "Please wait 1 minute to send another code." -> com.view.R.string.error_wait_for_minute
                            else -> authResultModel?.errorMessage
                        }
                        _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                            authErrorMessage = finalErrorStringValue,
                            isLoading = false,
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Sends the full number (code plus digits) to the number check. Its success opens the delivery
     * options instead of sending a code.
     */
    private fun callCheckOoredooNumber() {
        val query = CheckOoredooNumberQuery(
            mobile = "${resetPasswordPageState.value.phoneCode}${resetPasswordPageState.value.mobileNumber}"
        )
        UtilMethods.logMethod("login1234_query", query)
        checkOoredooNumberUseCase.invoke(query).onEach {
            when (it) {
                is Resource.Error -> {
                    // On failure the error is kept in two places, authResult.errorMessage and
                    // apiError, and hasErrorWithPhoneCode is set.
                    _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                        isLoading = false,
                        authResult = AuthResult(
                            successful = false,
                            errorMessage = it.errorHandler?.dynamicMessage
                        ),
                        apiError = it.errorHandler,
                        hasErrorWithPhoneCode = true,
                    )
                }

                is Resource.Loading -> {
                    _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                        isLoading = true,
                    )
                }

                is Resource.Success -> {
                    val result = it.data
                    UtilMethods.logMethod("login1234_authResultModel", result)
                    // If Success carries null data, no branch writes the state, so the flag set by
                    // Loading stays as it is.
                    if (result != null) {
                        // shouldShowCallOTP is true only for the exact string "1" and false for
                        // any other value, including null.
                        _resetPasswordPageState.value = _resetPasswordPageState.value.copy(
                            isLoading = false,
                            openOTPOptionView = true,
                            shouldShowCallOTP = result.numberExist == "1",
                            hasErrorWithPhoneCode = false,
                            authResult = null
                        )
                    }
                }
            }
        }.launchIn(viewModelScope)
    }


    private fun getCountryList() {
        viewModelScope.launch {

            // The list is assigned first, because the lookup below and submitData both read it.
            // Then first() takes a single value from each stored-setting flow.
            this@ResetPasswordViewModel.countryList = getCountryListUseCase()

            val countryCode = getCountryCodeUseCase().first()
            val isMobileLoginMode = getMobileLoginModeUseCase().first()

            val item =
                this@ResetPasswordViewModel.countryList.find { countryCode.equals(it.countryCode, ignoreCase = true) }

            // If the stored country code matches no entry (the match ignores case), this fixed
            // default phone code is used.
            val phoneCode = item?.phoneCode ?: "961"

            _resetPasswordPageState.value =
                _resetPasswordPageState.value.copy(
                    isLoginWithMobileEnabled = isMobileLoginMode,
                    isLoginWithMobileSelected = isMobile,
                    phoneCode = phoneCode,
                    countryList = this@ResetPasswordViewModel.countryList
                )

        }
    }

    /**
     * Starts a two-minute resend countdown that ticks every second.
     * @param delay milliseconds before the first tick
     * */
    private fun startResendTimer(delay: Long = 0) {
        // Cancelling first means a second successful send restarts the countdown, instead of
        // leaving two timers writing the same fields.
        resendTimer?.cancel()
        var totalMilli = 120000L
        val timer = Timer()
        resendTimer = timer
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                // The 1000 ms is taken off before the check, so the first tick shows 119000 ms and
                // the last one shows 0. The timer is cancelled after that tick.
                totalMilli -= 1000L
                // The tick's value is copied into a val so the launched coroutine sees this tick's
                // value, even if a later tick changes totalMilli first.
                val remainingMilli = totalMilli
                if (remainingMilli <= 0) timer.cancel()
                // run() executes on the Timer's own thread. Launching in viewModelScope moves the
                // state write onto the main dispatcher.
                viewModelScope.launch {
                    if (remainingMilli > 0) {
                        _resetPasswordPageState.value =
                            _resetPasswordPageState.value.copy(
                                timerString = PlayerUtils.convertMilliToTime(remainingMilli),
                                isTimerRunning = true
                            )
                    } else {
                        // Timer has reached zero, resending is allowed again
                        _resetPasswordPageState.value =
                            _resetPasswordPageState.value.copy(
                                timerString = PlayerUtils.convertMilliToTime(remainingMilli),
                                isTimerRunning = false
                            )
                    }
                }
            }
        }

        // With a 1000 ms start delay and a 1000 ms period, the first tick comes about 1 s after
        // the call and the 120th tick, about 120 s after it, shows zero.
        resendTimer?.schedule(timerTask, delay, 1000L)
    }

    override fun onCleared() {
        // Stops the background timer so it does not keep ticking after the ViewModel is gone.
        resendTimer?.cancel()
        super.onCleared()
    }

}
