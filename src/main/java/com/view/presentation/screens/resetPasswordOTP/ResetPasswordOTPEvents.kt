/*
 * Closed set of user actions on the reset-password OTP screen: three carry no payload, and three
 * carry a field's new String value.
 */
package com.view.presentation.screens.resetPasswordOTP

sealed class ResetPasswordOTPEvents {
    data object OnSubmitClicked : ResetPasswordOTPEvents()
    data object OnResendOTPClicked : ResetPasswordOTPEvents()
    data object ResetAuthResult : ResetPasswordOTPEvents()
    data class OnOTPChanged(val value: String) : ResetPasswordOTPEvents()
    data class OnPasswordChanged(val value: String) : ResetPasswordOTPEvents()
    data class OnConfirmPasswordChanged(val value: String) : ResetPasswordOTPEvents()
}
