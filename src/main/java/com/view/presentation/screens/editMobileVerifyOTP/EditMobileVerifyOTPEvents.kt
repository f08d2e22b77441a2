/*
 * Defines a sealed set of events for the edit-mobile OTP screen: the contact details and method
 * given when the view appears, OTP text changes, submit, resend, and resetting the auth result.
 */
package com.view.presentation.screens.editMobileVerifyOTP

sealed class EditMobileVerifyOTPEvents {
    data class OnViewVisible(
        val mobileNumber: String,
        val phoneCode: String,
        val email: String,
        val isLoginWithMobileSelected: Boolean,
        val methodType: String,
    ) : EditMobileVerifyOTPEvents()

    data class OnOTPChanged(val value: String) : EditMobileVerifyOTPEvents()
    data object OnSubmitClicked : EditMobileVerifyOTPEvents()
    data object ResetAuthResult : EditMobileVerifyOTPEvents()
    data object OnResendOTPClicked : EditMobileVerifyOTPEvents()
}
