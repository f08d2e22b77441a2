/*
 * Closed set of login screen actions that a handler can match exhaustively: edit cases carry the
 * new field text, the mode case carries the mobile choice, and object cases carry no data.
 */
package com.view.presentation.screens.login

sealed class LoginPageEvents {

    data class OnLoginModeChanged(val isMobileSelected: Boolean): LoginPageEvents()

    data class OnEmailChanged(val value: String):
        LoginPageEvents()

    data class OnMobileNumberChanged(val value: String):
        LoginPageEvents()


    data object OnSubmitClicked:
        LoginPageEvents()

    data object OnTVLoginConfirmationDialogClicked:
        LoginPageEvents()

    data object ResetAuthResult:
            LoginPageEvents()

    data class OnPhoneCodeChanged(val value: String): LoginPageEvents()
    data class OnPasswordChanged(val value: String): LoginPageEvents()

}
