/*
 * Holds one immutable snapshot of the OTP screen: the contact details, the entered code and its
 * error, loading flags for submit and resend, timer text, and guest-button state.
 */
package com.view.presentation.screens.captureOTP

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult

/**
 * Every field has a default, so CaptureOTPState() gives a starting state, and the data class copy
 * can replace single fields.
 */
data class CaptureOTPState(
    val isLoading: Boolean = false,
    val isLoadingForResendOTP: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,
    val phoneCode: String = "",
    val mobileNumber: String = "",
    val email: String = "",
    val otp: String = "",
    val otpError: Int? = null,
    val authResult: AuthResult? = null,
    val authErrorMessage: String? = null,
    val timerString: String = "02.00",
    val isTimerRunning: Boolean = false,
    val isContinueAsGuestClickable: Boolean = false,
    val shouldShowContinueAsGuestButton: Boolean = false,
    val toastMessage: Any? = null,
    val isLoginWithMobileSelected: Boolean = false,
    val openHomePage: Boolean = false
)
