/*
 * Lists the actions and one-off signals a change-password screen can report, each as a subtype of
 * one sealed class so a `when` over them can be exhaustive.
 */
package com.view.presentation.screens.myAccount

sealed class ChangePasswordPageEvents {
    data object OnSubmitClicked: ChangePasswordPageEvents()
    data class OnCurrentPasswordChanged(val value: String): ChangePasswordPageEvents()
    data class OnPasswordChanged(val value: String): ChangePasswordPageEvents()
    data class OnConfirmPasswordChanged(val value: String): ChangePasswordPageEvents()

    data object ResetAuthResult: ChangePasswordPageEvents()
    data object OnInvalidDialogCLicked: ChangePasswordPageEvents()
}
