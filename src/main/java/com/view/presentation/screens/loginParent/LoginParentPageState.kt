/*
 * Holds the state of the parent login screen as one immutable value: loading and dialog flags,
 * entered phone, email and password with their error fields, the auth outcome, and the country
 * list. The defaults describe a blank, idle screen with nothing entered. Being a data class, a
 * changed state can be made with copy.
 */
package com.view.presentation.screens.loginParent

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.Country

data class LoginParentPageState(
    val isLoading: Boolean = false,
    val showProgressDialog: Boolean = false,
    val authErrorMessage: String? = null,
    val apiError: ErrorHandler? = null,
    val isLoginSuccessfully: Boolean = false,
    val mobileNumber: String = "",
    val methodType: String = "",
    val mobileNumberError: Int? = null,
    val phoneCode: String = "",
    val password: String = "",
    val passwordError: Int? = null,
    val email: String = "",
    val emailError: Int? = null,
    val authResult: AuthResult? = null,
    val accountExist: Boolean = false,
    val fromSocialLogin: Boolean = false,
    val resetPassword: Boolean = false,
    val hasErrorWithPhoneCode: Boolean = false,
    val isLoginWithMobileEnabled: Boolean = false,
    val isLoginWithMobileSelected: Boolean = false,
    val openOTPOptionView: Boolean = false,
    val shouldShowCallOTP: Boolean = false,
    val showTVLoginSuccessConfirmationDialog: Boolean = false,
    val countryList: List<Country> = listOf(),
    val tvAuthenticationPin: String? = null)
