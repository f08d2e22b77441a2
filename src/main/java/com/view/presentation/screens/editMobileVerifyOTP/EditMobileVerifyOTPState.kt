/*
 * Immutable state of a screen that checks an OTP for a mobile number: separate loading flags for
 * verifying and resending, entered contact details, the OTP with its error, the auth outcome, and
 * countdown text with a running flag.
 */
package com.view.presentation.screens.editMobileVerifyOTP

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult

data class EditMobileVerifyOTPState(

    val isLoading: Boolean = false,
    val isLoadingForResendOTP: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,

    val email: String = "",
    val phoneCode: String = "",
    val mobileNumber: String = "",
    val otp: String = "",
    val otpError: Int? = null,

    val authResult: AuthResult? = null,
    val authErrorMessage: String? = null,

    val timerString: String = "02.00",
    val isTimerRunning: Boolean = false,
    val toastMessage:Any?=null,
    val isLoginWithMobileSelected: Boolean = false,

    )
