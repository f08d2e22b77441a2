/*
 * Sealed set of user actions on the parent login screen. Code that handles these events with a
 * when can cover every case without an else branch.
 */
package com.view.presentation.screens.loginParent

import android.app.Activity

sealed class LoginParentPageEvents {
    data class OnPhoneCodeChanged(val value: String) : LoginParentPageEvents()

    data class OnMobileNumberChanged(val value: String) : LoginParentPageEvents()

    data object OnSubmitClicked : LoginParentPageEvents()


data object OnCallOTPClicked : LoginParentPageEvents()

data object OnWhatsAppOTPClicked : LoginParentPageEvents()

data object OnMsgOTPClicked : LoginParentPageEvents()

data class OnOTPOptionViewVisibilityCHanged(val shouldShow: Boolean) : LoginParentPageEvents()

    /**
     * Carries the Activity from the click site, which may be null.
     */
    data class OnGoogleLoginClicked(val mContext : Activity?): LoginParentPageEvents()

data object ResetAuthResult : LoginParentPageEvents()

}
