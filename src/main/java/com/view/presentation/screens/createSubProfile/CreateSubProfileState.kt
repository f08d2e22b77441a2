/*
 * Holds one immutable snapshot of screen values: loading and error flags, the entered name, the
 * chosen character's id, icon URL and name, the user and profile models, and flags for several
 * dialogs and for exiting.
 */
package com.view.presentation.screens.createSubProfile

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.CharacterModel
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel

/**
 * Every property has a default, so the no-argument constructor yields a state with no loading,
 * null errors, empty strings and every flag false; as a data class, new states come from copy(),
 * and equality compares all properties.
 */
data class CreateSubProfileState(
    val isLoading: Boolean = false,
    val apiError: ErrorHandler? = null,
    val selectedProfile : ProfileModel? = null,
    val characterList : List<CharacterModel>?=null,
    val name: String = "",
    val nameError: Int? = null,
    val characterID: String = "",
    val characterIconUrl : String = "",
    val characterName : String = "",
    val characterError: Int? = null,
    val isAvatarPageLoading : Boolean = false,
    val isEditModeOn: Boolean = false,
    val isAvatarPageOpen : Boolean = false,
    val userModel : UserModel? = null,
    val showInvalidTokenDialog : Boolean = false,
    val showProgressDialog : Boolean = false,
    val isClickedOnInvalidDialog : Boolean= false,
    val showDeleteProfileConfirmationDialog: Boolean = false,
    val shouldExitPage: Boolean = false,
    val showLogoutDialog : Boolean = false,
    val hasSuccessfullyLogout : Boolean = false,
    val fromRegistration: Boolean = false
)
