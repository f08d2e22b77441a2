/*
 * Defines a closed set of events, so a `when` over them can cover every case without an else
 * branch. Object cases carry no data, and class cases carry one string or flag.
 */
package com.view.presentation.screens.registerMobile

sealed class RegisterMobileEvents {
    /**
     * An object has a single instance, so every submit event is equal to every other.
     */
    data object OnSubmitClicked : RegisterMobileEvents()
    data class OnMobileNumberChanged(val value: String) : RegisterMobileEvents()
    data class OnPhoneCodeChanged(val value: String) : RegisterMobileEvents()
    data object ResetAuthResult : RegisterMobileEvents()
    data object OnResetNavigation : RegisterMobileEvents()
    data class OnEmailChanged(val value: String) : RegisterMobileEvents()
    data class OnLoginModeChanged(val isMobileSelected: Boolean) : RegisterMobileEvents()

}
