/*
 * Defines the closed set of events for the sub-profile creation screen: data classes carry a
 * payload (typed name, chosen character, profile, confirmation answer), while data objects are
 * payload-free singleton signals.
 */
package com.view.presentation.screens.createSubProfile

import com.pelmebex.api.domain.models.CharacterModel
import com.pelmebex.api.domain.models.ProfileModel

/**
 * Being sealed, an exhaustive when over these events must handle every subclass, so adding one
 * breaks such whens until they cover it.
 */
sealed class CreateSubProfileEvents{
    data class OnNameChanged(val value:String):CreateSubProfileEvents()
    data class OnCharacterChanged(val model:CharacterModel): CreateSubProfileEvents()
    data object OnSaveButtonCLicked:CreateSubProfileEvents()
    data object ResetAuthResult:CreateSubProfileEvents()
    data object OnBackPressed:CreateSubProfileEvents()
    data object OnInvalidDialogCLicked: CreateSubProfileEvents()
    data object ShouldExitScreen: CreateSubProfileEvents()
    data object OnOpenCharacterListClicked: CreateSubProfileEvents()
    data object OnAvatarRetryClicked: CreateSubProfileEvents()
    data object ResetCharacterError: CreateSubProfileEvents()
    data object OnAvatarPageClosed: CreateSubProfileEvents()
    data object OnLogoutDialogYesClicked: CreateSubProfileEvents()
    data object OnLogoutDialogDismissClicked: CreateSubProfileEvents()
    /**
     * The profile is nullable, so this event may arrive without a model and receivers must handle
     * null.
     */
    data class OnDeleteProfileClicked(val model: ProfileModel?): CreateSubProfileEvents()

    /**
     * The Boolean carries the user's answer to the delete confirmation, true meaning delete.
     */
    data class OnConfirmationOnDeleteProfile(val shouldDelete: Boolean): CreateSubProfileEvents()

}
