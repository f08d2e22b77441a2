/*
 * Defines the closed set of user actions the OTP capture screen can send; only OnOTPChanged
 * carries data, the entered text.
 */
package com.view.presentation.screens.captureOTP

sealed class CaptureOTPEvents {
    data object OnSubmitClicked : CaptureOTPEvents()
    data object ResetAuthResult : CaptureOTPEvents()
    data class OnOTPChanged(val value: String) : CaptureOTPEvents()
    data object OnResendOTPClicked : CaptureOTPEvents()
    data object OnContinueAsGuestClicked : CaptureOTPEvents()
}
