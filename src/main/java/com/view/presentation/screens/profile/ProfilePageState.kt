/*
 * Holds one snapshot of the profile page: selected profile, main user, dialog and progress flags,
 * an API error, success flags and the menu entries.
 */
package com.view.presentation.screens.profile

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.ProfileModel
import com.pelmebex.api.domain.models.UserModel

/**
 * Every field has a default, so ProfilePageState() is an empty page with no dialogs shown, and
 * copy() can change single fields.
 */
data class ProfilePageState(
    val selectedProfileModel: ProfileModel? = null,
    val mainUserModel: UserModel? = null,
    val showProgressDialog: Boolean = false,
    val showInvalidTokenDialog: Boolean = false,
    val apiError: ErrorHandler? = null,
    val hasProfileSelectedSuccessfully: Boolean = false,
    val hasLogoutSuccessfully: Boolean = false,
    val isClickedOnInvalidDialog: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,
    val shouldShowRentalPage: Boolean = false,
    val profileMenuList: MutableList<ProfileMenuModel> = mutableListOf()
)
