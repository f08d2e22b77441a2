/*
 * Holds the select-sub-profile screen's state as one immutable snapshot that changes through copy
 * with the updated fields.
 */
package com.view.presentation.screens.selectSubProfile

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.UserModel

/**
 * Every field has a default, so SelectSubProfileState() with no arguments gives the initial state.
 */
data class SelectSubProfileState(
    val isPageLoading: Boolean = false,
    val isEditModeOn: Boolean = false,

    val apiError: ErrorHandler? = null,
    val userModel: UserModel? = null,
    val selectedProfileStr: String? = null,
    val showProgressDialog: Boolean = false,
    val showInvalidTokenDialog: Boolean = false,
    val showInvalidProfileTokenDialog: Boolean = false,
    val isClickedOnInvalidDialog: Boolean = false,
    val hasProfileSelectedSuccessfully : Boolean = false,
    val showLogoutDialog: Boolean = false,
    val hasSuccessfullyLogout: Boolean = false

)
