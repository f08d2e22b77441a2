/*
 * Holds one immutable snapshot of the reset-password screen's values: mobile and email input with
 * their errors, phone code and country list, loading and dialog flags, OTP and timer fields, and
 * messages. As a data class, copy() builds a new snapshot that changes only the named fields.
 */
package com.view.presentation.screens.resetPasswordMobile

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country

/**
 * Every field has a default, so a no-argument instance has nothing loading, no errors, empty
 * inputs, and a stopped timer showing "02.00".
 */
data class ResetPasswordPageState(
    val isLoading: Boolean = false,
    val showProgressDialog: Boolean = false,
    val apiError: ErrorHandler? = null,
    val isRegisterSuccessfully: Boolean = false,
    val mobileNumber: String = "",
    val mobileNumberError: Int? = null,
    val phoneCode: String = "961",
    val authResult: AuthResult? = null,
    val countryList: List<Country> = emptyList(),
    val authErrorMessage: Any? = null,
    val timerString: String = "02.00",
    val isTimerRunning:Boolean = false,
    val toastMessage:Any? = null,
    val isLoginWithMobileEnabled:Boolean = false,
    val isLoginWithMobileSelected:Boolean = false,
    val email:String = "",
    val emailError: Int? = null,
    val openOTPOptionView: Boolean = false,
    val shouldShowCallOTP: Boolean = false,
    val hasErrorWithPhoneCode: Boolean = false,
    val methodType:String="",
    val isMobileOtpRequested: Boolean = false
)
