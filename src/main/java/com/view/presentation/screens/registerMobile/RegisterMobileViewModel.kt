/*
 * Drives a registration screen where the user enters either a mobile number or an email and asks
 * for a one-time code. The UI sends RegisterMobileEvents into onEvent, which replaces a single
 * RegisterMobileState through copy; submitting checks only the field for the selected mode and
 * then calls the phone or email send-code use case. Each response flow writes loading, success and
 * error fields into that state as it emits. A successful send starts a two-minute countdown on a
 * java.util.Timer whose ticks also land in that state. On creation the view model loads the
 * country list, a default phone code and the login mode.
 */
package com.view.presentation.screens.registerMobile

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.SendOTPQuery
import com.pelmebex.api.domain.useCases.GetCountryCodeUseCase
import com.pelmebex.api.domain.useCases.GetCountryListUseCase
import com.pelmebex.api.domain.useCases.GetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.SendOTPEmailUseCase
import com.pelmebex.api.domain.useCases.SendOTPUseCase
import com.pelmebex.api.domain.useCases.SetMobileLoginModeUseCase
import com.pelmebex.api.domain.useCases.ValidateEmailUseCase
import com.pelmebex.api.domain.useCases.ValidateMobileNumberUseCase
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.player.PlayerUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RegisterMobileViewModel(
    private val validateNameUseCase: ValidateMobileNumberUseCase,
    private val validateEmailUseCase: ValidateEmailUseCase,
    private val getCountryListUseCase: GetCountryListUseCase,
    private val getCountryCodeUseCase: GetCountryCodeUseCase,
    private val getMobileLoginModeUseCase: GetMobileLoginModeUseCase,
    private val setMobileLoginModeUseCase: SetMobileLoginModeUseCase,
    private val sendOTPUseCase: SendOTPUseCase,
    private val sendOTPEmailUseCase: SendOTPEmailUseCase
) : ViewModel() {


    /**
     * Every change is made by copying the current value and assigning it back, so the UI sees the
     * new state through registerMobilePageState and never gets a mutable handle.
     */
    private val _registerMobilePageState = mutableStateOf(RegisterMobileState())
    val registerMobilePageState: State<RegisterMobileState> = _registerMobilePageState


    /**
     * Holds the one running countdown, so a new countdown can cancel the previous one and
     * onCleared can stop it.
     */
    private var resendTimer: Timer? = null

    /**
     * Runs when the view model is created, so the phone code and country list are filled in before
     * the user submits.
     */
    init {
        getCountryList()
    }

    fun onEvent(events: RegisterMobileEvents) {
        when (events) {
            is RegisterMobileEvents.OnMobileNumberChanged -> {
                // Editing a field clears only that field's error; errors are set again on the next
                // submit.
                _registerMobilePageState.value =
                    _registerMobilePageState.value.copy(
                        mobileNumber = events.value,
                        mobileNumberError = null
                    )
            }

            is RegisterMobileEvents.OnPhoneCodeChanged -> {
                UtilMethods.logMethod("resiter1234_OnPhoneCodeChanged",events.value)
                _registerMobilePageState.value =
                    _registerMobilePageState.value.copy(phoneCode = events.value)
            }

            is RegisterMobileEvents.OnSubmitClicked -> {
                submitData()
            }

            // Lowers the flag that a successful send raised, so a later read of the state no
            // longer sees it as true.
            RegisterMobileEvents.OnResetNavigation -> {
                _registerMobilePageState.value = _registerMobilePageState.value.copy(
                    isRegisterSuccessfully = false
                )
            }

            is RegisterMobileEvents.OnEmailChanged -> {
                _registerMobilePageState.value =
                    _registerMobilePageState.value.copy(
                        email = events.value,
                        emailError = null
                    )
            }

            // Clears only the send error; apiError, if one was set, stays in the state.
            RegisterMobileEvents.ResetAuthResult -> {
                _registerMobilePageState.value = _registerMobilePageState.value.copy(
                    authErrorMessage = null
                )
            }

            is RegisterMobileEvents.OnLoginModeChanged -> {
                _registerMobilePageState.value =
                    _registerMobilePageState.value.copy(isLoginWithMobileSelected = events.isMobileSelected)
            }
        }
    }

    /**
     * Validation happens here, synchronously and before any network call; the request is sent only
     * when the selected mode's field passes.
     */
    private fun submitData() {
        // Get the validation results.
        val registerMobileValidationResult = validateNameUseCase.execute(
            registerMobilePageState.value.mobileNumber
        )

        val validateEmail = validateEmailUseCase.execute(
            registerMobilePageState.value.email
        )

        // Only the field for the selected mode decides hasError. For example, with mobile selected
        // and an empty email, a valid number still passes.
        val hasError = if(registerMobilePageState.value.isLoginWithMobileSelected){
            listOf(
                registerMobileValidationResult
            ).any { !it.successful }
        }else{
            listOf(
                validateEmail
            ).any { !it.successful }
        }




        // On failure both error ids are written, taken from the two results computed above, and no
        // request is sent.
        if (hasError) {
            _registerMobilePageState.value = registerMobilePageState.value.copy(
                mobileNumberError = registerMobileValidationResult.errorMessageId,
                emailError = validateEmail.errorMessageId
            )
            return
        }

        if(registerMobilePageState.value.isLoginWithMobileSelected){
            callSendOTPApi()

        }else{
            callSendOTPEmailApi()
        }

        UtilMethods.logMethod("resiter1234_",registerMobilePageState)

    }


    /**
     * Builds the number by joining phoneCode and mobileNumber as strings. For example, code "44"
     * and number "7700" give "44" + "7700" = "447700".
     */
    private fun callSendOTPApi() {
        val phone: String = registerMobilePageState.value.phoneCode + registerMobilePageState.value.mobileNumber
        val query = SendOTPQuery(
            mobile = phone,
            isMobileSelected = true
        )
        UtilMethods.logMethod("login1234_query", query)

        // launchIn ties the collection to viewModelScope, so it is cancelled when the view model
        // is cleared. Each submit starts a new collection.
        sendOTPUseCase.invoke(query = query).onEach { response ->
            when (response) {
                is Resource.Success -> {
                    val authResultModel = response.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)
                    // A Success wrapper can still carry a failed result, so both a non-null model
                    // and its successful flag are needed to count as sent.
                    if (authResultModel != null && authResultModel.successful) {
                        _registerMobilePageState.value = _registerMobilePageState.value.copy(
                            isLoading = false,
                            isRegisterSuccessfully = true,
                            mobileNumberError = null
                        )
                        startResendTimer(1000)
                    } else {
                        // Two exact server messages are mapped to string resources. Any other
                        // message is passed through as it is, and a null model leaves the error
                        // null.
                        val error = authResultModel?.errorMessage
                        _registerMobilePageState.value = _registerMobilePageState.value.copy(
                            isLoading = false,
                            authErrorMessage = when {
                                error == "MOBILE_EXIST" -> com.pelmebex.api.R.string.error_mobile_exist
                                error == "Please wait 1 minutes to send another code." -> com.view.R.string.error_wait_for_minute
                                authResultModel != null -> authResultModel.errorMessage
                                else -> null
                            }
                        )
                    }
                }

                is Resource.Error -> {
                    // Error responses carry both the handler object and its message id; the id
                    // goes into authErrorMessage, the same field the Success branch uses.
                    _registerMobilePageState.value = _registerMobilePageState.value.copy(
                        isLoading = false,
                        apiError = response.errorHandler,
                        authErrorMessage = response.errorHandler?.errorMessageId
                    )
                }

                is Resource.Loading -> {
                    // Loading only raises isLoading; both Success and Error lower it again.
                    _registerMobilePageState.value =
                        _registerMobilePageState.value.copy(isLoading = true)
                }
            }
        }.launchIn(viewModelScope)


    }

    /**
     * Mirrors callSendOTPApi but sends the email. Its success also clears emailError, and it maps
     * the email-exists message instead of the mobile one.
     */
    private fun callSendOTPEmailApi() {
        val query = SendOTPQuery(
            isMobileSelected = false,
            email = registerMobilePageState.value.email
        )
        UtilMethods.logMethod("login1234_query", query)

        sendOTPEmailUseCase.invoke(query = query).onEach { response ->
            when (response) {
                is Resource.Success -> {
                    val authResultModel = response.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)
                    if (authResultModel != null && authResultModel.successful) {
                        _registerMobilePageState.value = _registerMobilePageState.value.copy(
                            isLoading = false,
                            isRegisterSuccessfully = true,
                            mobileNumberError = null,
                            emailError = null
                        )
                        // The one-second initial delay means the first visible tick shows 1:59
                        // rather than the full two minutes.
                        startResendTimer(1000)
                    } else {
                        val error = authResultModel?.errorMessage
                        _registerMobilePageState.value = _registerMobilePageState.value.copy(
                            isLoading = false,
                            authErrorMessage = when {
                                error == "EMAIL_EXIST" -> com.pelmebex.api.R.string.error_email_exist
                                error == "Please wait 1 minutes to send another code." -> com.view.R.string.error_wait_for_minute
                                authResultModel != null -> authResultModel.errorMessage
                                else -> null
                            }
                        )
                    }
                }

                is Resource.Error -> {
                    _registerMobilePageState.value = _registerMobilePageState.value.copy(
                        isLoading = false,
                        apiError = response.errorHandler,
                        authErrorMessage = response.errorHandler?.errorMessageId
                    )
                }

                is Resource.Loading -> {
                    _registerMobilePageState.value =
                        _registerMobilePageState.value.copy(isLoading = true)
                }
            }
        }.launchIn(viewModelScope)


    }

    private fun getCountryList() {
        viewModelScope.launch {
            val list = getCountryListUseCase.invoke()
            // first() takes only the current value of each flow, so later changes to the country
            // code or login mode are not followed here.
            val countryCode = getCountryCodeUseCase.invoke().first()
            val isMobileSelected = getMobileLoginModeUseCase.invoke().first()

            // Matches the country code without regard to case. If nothing matches or the list is
            // empty, a fixed fallback code is used.
            val country = list.firstOrNull { countryCode.equals(it.countryCode, ignoreCase = true) }
            val code = country?.phoneCode ?: "961"


            // The login mode value is written to isLoginWithMobileEnabled, not to
            // isLoginWithMobileSelected, which only OnLoginModeChanged sets.
            _registerMobilePageState.value = _registerMobilePageState.value.copy(
                phoneCode = code,
                countryList = list,
                isLoginWithMobileEnabled = isMobileSelected
            )
        }
    }

    /**
     * Counts down from 120000 ms in 1000 ms steps, so there are 120 ticks in all. The timer
     * cancels itself on the tick where the remaining time reaches 0.
     */
    private fun startResendTimer(initialDelayMillis: Long = 0) {
        // Cancelling first means a second successful send restarts the countdown instead of
        // running two timers that write into the same state.
        resendTimer?.cancel()
        var remainingTime: Long = 1000 * 60 * 2
        val timer = Timer()
        resendTimer = timer
        val timerTask = object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the Timer's own background thread, and remainingTime
                // is changed only from there.
                remainingTime -= 1000
                // Copies the value into a local val so the coroutine launched below reads the
                // value of this tick, not a value changed by a later tick.
                val time = remainingTime
                if (time <= 0) timer.cancel()
                // The state update is posted to viewModelScope instead of being written from the
                // timer thread. For example, time 1000 shows the last running tick, and time 0
                // sets isTimerRunning false.
                viewModelScope.launch {
                    if (time > 0) {
                        _registerMobilePageState.value = _registerMobilePageState.value.copy(
                            isTimerRunning = true,
                            timerString = PlayerUtils.convertMilliToTime(time)
                        )
                    } else {
                        _registerMobilePageState.value = _registerMobilePageState.value.copy(
                            isTimerRunning = false,
                            timerString = PlayerUtils.convertMilliToTime(time)
                        )
                    }
                }
            }
        }
        // Schedules at a fixed delay of 1000 ms between runs, starting after initialDelayMillis.
        resendTimer?.schedule(timerTask, initialDelayMillis, 1000)
    }

    /**
     * The Timer runs outside viewModelScope, so it must be cancelled here by hand; cancelling the
     * scope does not stop it.
     */
    override fun onCleared() {
        resendTimer?.cancel()
        super.onCleared()
    }

    /**
     * Waits 500 ms before clearing toastMessage, so a message set just before the call stays in
     * the state for about half a second.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            delay(500)
            _registerMobilePageState.value = _registerMobilePageState.value.copy(
                toastMessage = null
            )
        }
    }

}
