/*
 * Closed set of user actions on the active subscription screen: retrying, and clicking either of
 * its two error dialogs.
 */
package com.view.presentation.screens.activeSubscription

sealed class ActiveSubscriptionPageEvent {
    data object OnRetryClick : ActiveSubscriptionPageEvent()
    data object OnNotLoggedInDialogClicked : ActiveSubscriptionPageEvent()
    data object OnInvalidProfileDialogCLicked : ActiveSubscriptionPageEvent()

}
