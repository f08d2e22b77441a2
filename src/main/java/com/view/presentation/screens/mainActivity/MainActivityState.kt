/*
 * Holds the main screen's UI state as one immutable value: version and update data, the user
 * profile, navigation, a chosen rental configuration, and the flags and messages for dialogs and
 * popups, each defaulting to null or false.
 */
package com.view.presentation.screens.mainActivity

import com.pelmebex.api.domain.models.AppVersionModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.RentalConfigModel

/**
 * Since every property is a val, an updated state must be a new instance, for example one made
 * with copy().
 */
data class MainActivityState(
    val appVersionModel: AppVersionModel? = null,
    val isUpdateNeeded: Boolean = false,
    val subNavigationRoute: String? = null,
    val userProfile: ProfileModel? = null,
    val showAppAnnouncementDialog: Boolean = false,
    val hasAnnouncementDialogShown: Boolean = false,
    val showChannelEndError: Boolean = false,
    val channelEndErrorMessage: String? = null,
    val selectedRentalConfigModel: RentalConfigModel? = null,
    val showRentNowPopup: Boolean = false,
    val showSubscriptionPopup: Boolean = false,
    val showEarlyAccessPopup: Boolean = false,
    val showProgressDialog: Boolean = false,
    val hasLoggedOutUser: Boolean = false
)
