/*
 * Defines a closed set of events for a password-reset screen: some carry new field values or a
 * mode flag, and the rest are payload-free signals, so a `when` over them can be exhaustive.
 */
package com.view.presentation.screens.resetPasswordMobile

sealed class ResetPasswordPageEvents {
    data class OnLoginModeChanged(val isMobileSelected: Boolean) : ResetPasswordPageEvents()
    data class OnPhoneCodeChanged(val value: String) : ResetPasswordPageEvents()
    data class OnMobileNumberChanged(val value: String) : ResetPasswordPageEvents()
    data class OnEmailChanged(val value: String) : ResetPasswordPageEvents()

    /**
     * The remaining events are data objects, so each is a single shared instance with no payload.
     */
    data object OnCallOTPClicked : ResetPasswordPageEvents()
    data object OnMsgOTPClicked : ResetPasswordPageEvents()
    data object OnWhatsAppOTPClicked : ResetPasswordPageEvents()

    data object OnSubmitClicked : ResetPasswordPageEvents()
    /**
     * shouldShow carries the requested visibility as the new value.
     */
    data class OnOTPOptionViewVisibilityCHanged(val shouldShow : Boolean) : ResetPasswordPageEvents()
    data object ResetAuthResult : ResetPasswordPageEvents()
    data object OnResetNavigation: ResetPasswordPageEvents()

}
