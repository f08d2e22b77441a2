/*
 * Holds the immutable UI state of the delete-account screen. Every field has a default, so
 * DeleteAccountPageState() is a valid starting state, and changes are made by copying with the
 * changed fields.
 */
package com.view.presentation.screens.deleteAccount

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.UserModel

data class DeleteAccountPageState(
    val isLoading: Boolean = false,
    val apiError: ErrorHandler?=null,
    val password : String = "",
    val passwordError : Int?=null,
    val isClickedOnInvalidDialog : Boolean = false,
    val showInvalidTokenDialog : Boolean = false,
    val authResult: AuthResult?= null,
    val authErrorMessage: String? = null,
    val successMessage : String?= null,
    val showConfirmationDialog : Boolean = false,
    val userMainModel: UserModel?= null,
    val selectedSource : String = "",
    val socialAccessToken : String = "",
    val showProgressDialog : Boolean = false
)
