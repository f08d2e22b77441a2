/*
 * Lists the register form's user actions as a sealed hierarchy, so a when over them can be checked
 * exhaustively: field edits carry the new text as a string, while submit and reset carry no data.
 */
package com.view.presentation.screens.registerForm

sealed class RegisterFormEvents {
    data class OnNameChanged(val value: String) : RegisterFormEvents()

    data class OnSurnameChanged(val value: String) : RegisterFormEvents()

    data class OnCountryChanged(val value: String) : RegisterFormEvents()

    data class OnProvinceChanged(val value: String) : RegisterFormEvents()

    data class OnGenderChanged(val value: String) : RegisterFormEvents()

    data class OnBirthdateChanged(val value: String) : RegisterFormEvents()

    data class OnEmailChanged(val value: String) : RegisterFormEvents()

    data class OnPasswordChanged(val value: String) : RegisterFormEvents()

    data class OnConfirmPasswordChanged(val value: String) : RegisterFormEvents()

    data object OnSubmitClicked : RegisterFormEvents()

    /**
     * Data objects print their own name in toString, unlike plain objects.
     */
    data object ResetAuthResult: RegisterFormEvents()
}
