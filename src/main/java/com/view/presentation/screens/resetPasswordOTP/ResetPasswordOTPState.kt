/*
 * Holds the whole reset-password OTP screen as one value: the entered phone, OTP and password
 * texts, a nullable Int error beside each of the three inputs, loading and timer flags, and API
 * outcomes.
 */
package com.view.presentation.screens.resetPasswordOTP

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult

/**
 * Defaults describe an idle screen with empty fields, no errors, and the timer stopped while
 * showing 02.00.
 */
data class ResetPasswordOTPState(
    val isLoading: Boolean = false,
    val isLoadingForResendOTP: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,
    val phoneCode: String = "",
    val mobileNumber: String = "",
    val otp: String = "",
    val otpError: Int? = null,
    val password: String = "",
    val passwordError: Int? = null,
    val confirmPassword: String = "",
    val confirmPasswordError: Int? = null,
    val authResult: AuthResult? = null,
    val toastMessage: Any? = null,
    val timerString: String = "02.00",
    val isTimerRunning: Boolean = false,
    val authErrorMessage: String? = null,
    val isLoginWithMobileSelected: Boolean = false
)
