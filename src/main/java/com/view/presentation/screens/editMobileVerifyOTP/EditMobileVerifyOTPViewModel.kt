/*
 * Drives an OTP verification screen that confirms either a mobile number or an email address. UI
 * events arrive through onEvent. Submit validates the code locally and then runs the mobile or
 * email check use case, and resend runs the matching send use case only while no countdown is
 * active. Every result is written into one Compose State by copying it with changed fields. A
 * java.util.Timer countdown posts its ticks back through viewModelScope. OnViewVisible overwrites
 * the identity fields and methodType that the later network calls read, so values sent before it
 * come from the constructor.
 */
package com.view.presentation.screens.editMobileVerifyOTP

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.CheckOTPQuery
import com.pelmebex.api.data.remote.query.SendOTPQuery
import com.pelmebex.api.domain.useCases.CheckOTPEmailUseCase
import com.pelmebex.api.domain.useCases.CheckOTPUseCase
import com.pelmebex.api.domain.useCases.SendOTPEmailUseCase
import com.pelmebex.api.domain.useCases.SendOTPUseCase
import com.pelmebex.api.domain.useCases.ValidateOTPUseCase
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.player.player.PlayerUtils
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Constructor values seed both the private mutable fields below and the initial screen state, and
 * the use cases are kept for the whole lifetime of the ViewModel.
 */
class EditMobileVerifyOTPViewModel(
    isLoginWithMobileSelected: Boolean = false,
    email: String = "",
    mobileNumber: String,
    phoneCode: String,
    methodType: String,
    private val validateOTPUseCase: ValidateOTPUseCase,
    private val checkOTPUseCase: CheckOTPUseCase,
    private val checkOTPEmailUseCase: CheckOTPEmailUseCase,
    private val sendOTPUseCase: SendOTPUseCase,
    private val sendOTPEmailUseCase: SendOTPEmailUseCase
) : ViewModel() {

    /**
     * Holds the current countdown. It is cancelled in onCleared, on ResetAuthResult, and before
     * every restart in startResendTimer.
     */
    private var resendTimer: Timer? = null
    /**
     * These copies, not the state, are what the check and send calls read, and OnViewVisible
     * replaces all five of them.
     */
    private var isLoginWithMobileSelected = isLoginWithMobileSelected
    private var email = email
    private var mobileNumber = mobileNumber
    private var phoneCode = phoneCode
    private var methodType = methodType

    /**
     * Only the identity fields come from the constructor, and every other field keeps the default
     * from EditMobileVerifyOTPState.
     */
    private val _captureOTPState = mutableStateOf(
        EditMobileVerifyOTPState(
            phoneCode = phoneCode,
            mobileNumber = mobileNumber,
            email = email,
            isLoginWithMobileSelected = isLoginWithMobileSelected
        )
    )
    /**
     * Read-only view for the composable, and all writes go through _captureOTPState.
     */
    val captureOTPState: State<EditMobileVerifyOTPState> = _captureOTPState

    override fun onCleared() {
        super.onCleared()
        // The Timer thread is not bound to viewModelScope, so it would keep ticking after the
        // ViewModel is cleared unless it is cancelled here.
        resendTimer?.cancel()
        UtilMethods.logMethod("resiter1234_EditMobileVerifyOTPViewModel", "onCleared")
    }

    fun onEvent(events: EditMobileVerifyOTPEvents) {
        when (events) {
            is EditMobileVerifyOTPEvents.OnOTPChanged -> {
                // Clearing otpError as the user types removes a stale validation message.
                _captureOTPState.value = _captureOTPState.value.copy(
                    otp = events.value,
                    otpError = null
                )
            }

            is EditMobileVerifyOTPEvents.OnResendOTPClicked -> {
                // Resend is ignored while the countdown runs. isTimerRunning turns false only on
                // the final tick, when the remaining time reaches 0.
                if (!captureOTPState.value.isTimerRunning) {
                    if (isLoginWithMobileSelected) {
                        // The stored methodType is passed through, and callSendOTPApi turns it
                        // into sendBy or hostType.
                        callSendOTPApi(methodType)
                    } else {
                        callSendOTPEmailApi()
                    }
                }
            }

            is EditMobileVerifyOTPEvents.OnSubmitClicked -> {
                submitData()
            }

            is EditMobileVerifyOTPEvents.ResetAuthResult -> {
                // Stop the timer and reset the whole state
                resendTimer?.cancel()

                // This replaces the state with all defaults, but the private identity fields and
                // methodType keep their values, so a later submit still targets the same number or
                // email.
                _captureOTPState.value = EditMobileVerifyOTPState()
            }

            is EditMobileVerifyOTPEvents.OnViewVisible -> {
                // Start the resend timer
                startResendTimer(1000)

                // These locals shadow the fields, which is why the assignments below need this.
                // The timer was just started with a 1000 ms delay, so the first tick arrives after
                // one second.
                val mobileNumber = events.mobileNumber
                val phoneCode = events.phoneCode
                val isLoginWithMobileSelected = events.isLoginWithMobileSelected
                val email = events.email

                // Update all UI fields based on the events coming from the composable
                _captureOTPState.value = EditMobileVerifyOTPState(
                    mobileNumber = mobileNumber,
                    phoneCode = phoneCode,
                    email = email,
                    isLoginWithMobileSelected = isLoginWithMobileSelected
                )

                // The fields are updated after the state, and every later submit or resend reads
                // these new values.
                this.isLoginWithMobileSelected = events.isLoginWithMobileSelected
                this.email = events.email
                this.mobileNumber = events.mobileNumber
                this.phoneCode = events.phoneCode
                this.methodType = events.methodType
            }
        }
    }

    private fun submitData() {

        // The local check runs first, so a malformed code never reaches the network.
        val otpResult = validateOTPUseCase.execute(captureOTPState.value.otp)
        // With a single element this is the same as !otpResult.successful.
        val hasError = listOf(otpResult).any { !it.successful }

        if(hasError) {
            _captureOTPState.value = _captureOTPState.value.copy(
                otpError = otpResult.errorMessageId
            )
            // Returning here leaves isLoading untouched and starts no request.
            return
        }

        // The mode chosen on OnViewVisible decides whether the phone or the email endpoint
        // verifies the code.
        if(isLoginWithMobileSelected) {
            callCheckOTPApi()
        } else {
            callCheckOTPEmailApi()
        }
    }

    private fun callCheckOTPApi() {

        // The two strings are joined with no separator, so "+974" and "5551234" become
        // "+9745551234".
        val phone = phoneCode + mobileNumber
        val queryData = CheckOTPQuery(
            captureOTPState.value.otp,
            phone,
            isMobileModeOn = true
        )

        // Each submit starts a new collection in viewModelScope, and nothing here cancels an
        // earlier one still running. Loading sets isLoading, and Success or Error clears it.
        checkOTPUseCase.invoke(queryData).onEach { result ->
            when (result) {
                is Resource.Success -> {

                    val authResultModel = result.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)

                    // A null result.data falls into the else branch, because null == true is
                    // false.
                    if (authResultModel?.successful == true) {

                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoading = false,
                            isRegisterSuccessfully = true,
                            authErrorMessage = null
                        )

                    } else {

                        // When successful is false, the model and its message are stored. When the
                        // data is null, both authResult and authErrorMessage are set to null, and
                        // only isLoading changes in effect.
                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoading = false,
                            authResult = if (authResultModel?.successful == false) authResultModel
                            else null,
                            authErrorMessage = if (authResultModel?.successful == false) authResultModel?.errorMessage else null
                        )
                    }
                }

                is Resource.Error -> {
                    // Transport failures go to apiError, not authErrorMessage.
                    _captureOTPState.value = _captureOTPState.value.copy(
                        isLoading = false,
                        apiError = result.errorHandler
                    )
                }

                is Resource.Loading -> {
                    // The spinner flag set here is cleared by whichever Success or Error arrives
                    // next.
                    _captureOTPState.value = _captureOTPState.value.copy(
                        isLoading = true
                    )
                }
            }
        }.launchIn(viewModelScope)
    }

    private fun callCheckOTPEmailApi() {

        // The email check sends no phone value, and isMobileModeOn = false marks the request as
        // email mode.
        val queryData = CheckOTPQuery(
            otp = captureOTPState.value.otp,
            email = email,
            isMobileModeOn = false
        )

        // The mapping is the same as in callCheckOTPApi, so a successful check sets
        // isRegisterSuccessfully for the screen to act on.
        checkOTPEmailUseCase.invoke(queryData).onEach { result ->
            when (result) {
                is Resource.Success -> {

                    val authResultModel = result.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)

                    if (authResultModel?.successful == true) {

                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoading = false,
                            isRegisterSuccessfully = true,
                            authErrorMessage = null
                        )

                    } else {

                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoading = false,
                            authResult = if (authResultModel?.successful == false) authResultModel
                            else null,
                            authErrorMessage = if (authResultModel?.successful == false) authResultModel?.errorMessage else null
                        )
                    }
                }

                is Resource.Error -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        isLoading = false,
                        apiError = result.errorHandler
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
     * The parameter shadows the methodType field, and the only caller passes that field.
     */
    private fun callSendOTPApi(
        methodType: String = ""
    ) {

        // This is built the same way as in callCheckOTPApi, so the number that was sent matches
        // the number that is checked.
        val phone = phoneCode + mobileNumber
        // A "call" method sets only sendBy, and a "whatsapp" method sets only hostType. Any
        // other value, including the empty default, leaves both empty.
        val sendBy = if (methodType == "call") {
            "ooredoo_call"
        } else ""

        val hostType = if (methodType == "whatsapp") {
            "gupshup"
        } else ""

        // isMobileSelected = true marks this as the phone request, as opposed to
        // callSendOTPEmailApi.
        val queryData = SendOTPQuery(
            mobile = phone,
            isMobileSelected = true,
            sendBy = sendBy,
            hostType = hostType
        )
        UtilMethods.logMethod("login1234_query", queryData)

        // Result handling differs from the check calls, because outcomes are reported through the
        // transient toastMessage instead of persistent error fields.
        sendOTPUseCase.invoke(queryData).onEach { result ->
            when (result) {
                is Resource.Success -> {

                    val authResultModel = result.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)

                    if (authResultModel?.successful == true) {

                        // Resend uses isLoadingForResendOTP, a flag separate from the isLoading used
                        // by the check calls.
                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = com.pelmebex.api.R.string.otp_sent_successfully
                        )

                        // A delay of 0 restarts the countdown at once, so 119000 ms is published
                        // almost immediately after a successful resend.
                        startResendTimer(0)

                    } else {

                        // A failed send leaves the timer untouched, so resend stays available. If
                        // result.data is null, the toast message is null.
                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = authResultModel?.errorMessage
                        )
                    }

                    // Sending is followed by clearing after 500 ms, so each message shows once and
                    // an identical later message can still change the state.
                    clearToastState()
                }

                is Resource.Error -> {
                    // If errorHandler is null, the toast message is null, and only the loading
                    // flag visibly changes.
                    _captureOTPState.value = _captureOTPState.value.copy(
                        toastMessage = result.errorHandler?.errorMessageId,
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

    /**
     * This mirrors callSendOTPApi but sends only the email, with no channel fields.
     */
    private fun callSendOTPEmailApi(
    ) {

        val queryData = SendOTPQuery(
            isMobileSelected = false,
            email = email
        )
        UtilMethods.logMethod("login1234_query", queryData)

        sendOTPEmailUseCase.invoke(queryData).onEach { result ->
            when (result) {
                is Resource.Success -> {

                    val authResultModel = result.data
                    UtilMethods.logMethod("login1234_authResultModel", authResultModel)

                    if (authResultModel?.successful == true) {

                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = com.pelmebex.api.R.string.otp_sent_successfully
                        )

                        // The countdown restarts only on confirmed success, just as it does in the
                        // mobile path.
                        startResendTimer(0)

                    } else {

                        _captureOTPState.value = _captureOTPState.value.copy(
                            isLoadingForResendOTP = false,
                            toastMessage = authResultModel?.errorMessage
                        )
                    }

                    clearToastState()
                }

                is Resource.Error -> {
                    _captureOTPState.value = _captureOTPState.value.copy(
                        toastMessage = result.errorHandler?.errorMessageId,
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

    // Counts down two minutes in one-second steps, publishing the remaining time
    private fun startResendTimer(delayTime: Long = 0L) {
        // Cancelling first keeps a single countdown writing timerString. Otherwise two timers would
        // race.
        resendTimer?.cancel()

        // Each tick subtracts first, so the first published value is 119000 ms. After 120 ticks
        // the value reaches 0, isTimerRunning turns false and the task stops.
        var time = 120000L
        // Every start creates a new Timer with its own thread, and the previous one was cancelled
        // above.
        resendTimer = Timer()
        // The first run waits delayTime, then runs every 1000 ms. For example, 1000 after
        // OnViewVisible and 0 after a resend.
        resendTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // time is captured by the task and changed only on the timer thread.
                time -= 1000L
                // The value is frozen for this tick, so the launched coroutine publishes this
                // tick's number even if it runs later.
                val remaining = time
                // TimerTask.cancel stops future runs, but this run still goes on to publish the
                // final 0 value.
                if (remaining <= 0L) cancel()
                // viewModelScope runs on the main dispatcher, so the Compose state is written from
                // the main thread rather than the timer thread.
                viewModelScope.launch {
                    if (remaining > 0) {
                        _captureOTPState.value = _captureOTPState.value.copy(
                            timerString = PlayerUtils.convertMilliToTime(remaining),
                            isTimerRunning = true
                        )
                    } else {
                        // The final tick formats 0 ms and sets isTimerRunning false, which lets
                        // OnResendOTPClicked send again.
                        _captureOTPState.value = _captureOTPState.value.copy(
                            timerString = PlayerUtils.convertMilliToTime(remaining),
                            isTimerRunning = false
                        )
                    }
                }
            }
        }, delayTime, 1000L)
    }

    /**
     * This is called after every send result, so toastMessage acts as a one-shot event and not as
     * lasting state.
     */
    private fun clearToastState() {
        viewModelScope.launch {
            // The 500 ms delay gives the composable time to observe the message before it is
            // cleared.
            delay(500)
            _captureOTPState.value = _captureOTPState.value.copy(
                toastMessage = null
            )
        }
    }
}
