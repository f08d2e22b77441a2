/*
 * Lists the actions the delete-account screen can send, each as a singleton object or as a data
 * class carrying its input. Because the class is sealed, a handler can match them exhaustively
 * with when.
 */
package com.view.presentation.screens.deleteAccount

import android.app.Activity

sealed class DeleteAccountPageEvents  {
    data object OnSubmitClicked : DeleteAccountPageEvents()

    data class OnPasswordChanged(
        val value: String
    ) : DeleteAccountPageEvents()

    data object OnInvalidDialogCLicked : DeleteAccountPageEvents()

    data object ResetAuthResult : DeleteAccountPageEvents()

    /**
     * mContext is nullable, so any handler of this event must cope with a missing Activity.
     */
    data class OnConfirmationOnDeleteProfile(
        val shouldDelete : Boolean,
        val mContext: Activity?
    ) : DeleteAccountPageEvents()

    data class OnGoogleLoginClicked(
        val mContext: Activity?
    ) : DeleteAccountPageEvents()

}
