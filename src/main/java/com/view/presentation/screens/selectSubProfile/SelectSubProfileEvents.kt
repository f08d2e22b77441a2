/*
 * Lists every input the select-sub-profile screen can emit as a sealed hierarchy, so a when over
 * these events can be checked for exhaustiveness.
 */
package com.view.presentation.screens.selectSubProfile

import com.pelmebex.api.domain.models.ProfileModel

sealed class SelectSubProfileEvents {

    /**
     * Carries the tapped profile itself, so the handler receives the model rather than only a
     * signal.
     */
    data class OnProfileClicked(val model: ProfileModel) : SelectSubProfileEvents()

    data object AfterProfileClicked: SelectSubProfileEvents()

    data object OnBackPressed: SelectSubProfileEvents()

    data object OnInvalidDialogCLicked : SelectSubProfileEvents()

    data object OnInvalidProfileDialogCLicked : SelectSubProfileEvents()

    /**
     * Also carries the target profile, unlike the plain edit-button event below.
     */
    data class OnProfileEditButtonClicked(val model: ProfileModel): SelectSubProfileEvents()

    data object OnEditButtonCLicked : SelectSubProfileEvents()

    data object OnLogoutDialogYesClicked : SelectSubProfileEvents()

    data object OnLogoutDialogDismissClicked : SelectSubProfileEvents()
}
