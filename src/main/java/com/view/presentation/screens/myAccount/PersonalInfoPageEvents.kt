/*
 * A closed set of events for a personal-information form: field edits carry the new text, and
 * clicks, dialog changes and page transitions are argument-free singletons. Because the class is
 * sealed, a when expression over it must handle every subtype, so adding an event means updating
 * those branches.
 */
package com.view.presentation.screens.myAccount

sealed class PersonalInfoPageEvents {
    data object OnSubmitClicked : PersonalInfoPageEvents()

    /**
     * Each field-change event carries the raw String as entered; nothing here checks or trims it.
     */
    data class OnCountryChanged(val value: String) : PersonalInfoPageEvents()
    data class OnNameChanged(val value: String) : PersonalInfoPageEvents()
    data class OnLastnameChanged(val value: String) : PersonalInfoPageEvents()
    data class OnEmailChanged(val value: String) : PersonalInfoPageEvents()
    data class OnPhoneCodeChanged(val value: String) : PersonalInfoPageEvents()
    data class OnMobileNumberChanged(val value: String) : PersonalInfoPageEvents()
    data class OnBirthdateChanged(val value: String) : PersonalInfoPageEvents()
    data class OnProvinceChanged(val value: String) : PersonalInfoPageEvents()
    data class OnGenderChanged(val value: String) : PersonalInfoPageEvents()

    data object ResetAuthResult : PersonalInfoPageEvents()

    data object OnEditEmailCLicked : PersonalInfoPageEvents()
    data object OnEditMobileCLicked : PersonalInfoPageEvents()
    data object OnEditMobileDialogCancelCLicked : PersonalInfoPageEvents()
    /**
     * Carries the target visibility as a Boolean rather than a toggle.
     */
    data class ChangeMobileOTPOptionDialogVisibility(val shouldVisible: Boolean) :
        PersonalInfoPageEvents()

    data object OnCallOTPClicked : PersonalInfoPageEvents()
    data object OnMsgOTPClicked : PersonalInfoPageEvents()
    data object OnWhatsAppOTPClicked : PersonalInfoPageEvents()
    /**
     * Equality compares all four strings.
     */
    data class OnOTPVerifiedSuccessfully(
        val email: String,
        val phoneCode: String,
        val mobileNumber: String,
        val otp: String,
    ) : PersonalInfoPageEvents()

    /**
     * Data objects compare equal only to themselves and print their own name.
     */
    data object OnMobileSaveClicked : PersonalInfoPageEvents()
    data object OnVerifyOTPPageOpen : PersonalInfoPageEvents()
    data object OnVerifyOTPPageClosed : PersonalInfoPageEvents()
    data object OnBackCLicked : PersonalInfoPageEvents()

    data object OnInvalidDialogCLicked : PersonalInfoPageEvents()

}
