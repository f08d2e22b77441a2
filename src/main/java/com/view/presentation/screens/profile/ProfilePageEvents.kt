/*
 * Lists the profile page's user actions as a closed set, so a when over them can be exhaustive.
 */
package com.view.presentation.screens.profile

import com.pelmebex.api.domain.models.ProfileModel

sealed class ProfilePageEvents {
    data class OnProfileChanged(val value: ProfileModel) : ProfilePageEvents()
    data object OnSelectedProfileClicked : ProfilePageEvents()
    data object OnLogoutClicked : ProfilePageEvents()
    data object OnInvalidDialogCLicked : ProfilePageEvents()
    data object OnInvalidProfileDialogCLicked : ProfilePageEvents()
}
