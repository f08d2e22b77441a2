/*
 * Holds one snapshot of the device management screen's UI state, covering loading, errors, logout,
 * the auth result, toasts and the TV activation flow.
 */
package com.view.presentation.screens.deviceManagement

import com.pelmebex.api.common.ErrorHandler
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.domain.models.DeviceManagementModel

/**
 * The defaults describe an idle screen with no data, no error and the continue button disabled. As
 * a data class, it supports copy() and value equality.
 */
data class DeviceManagementPageState(
    val isLoading: Boolean = false,
    val errorMessage: String = "",
    val showProgressDialog: Boolean = false,
    var deviceManagementModel: DeviceManagementModel? = null,
    val error: ErrorHandler? = null,
    val hasLogoutSuccessfully: Boolean = false,
    val shouldEnableContinueButton: Boolean = false,
    val authResult: AuthResult? = null,
    val toastMessage: Any? = null,
    val isFromSideMenu: Boolean = false,
    val tvActivationPin: String = "",
    val showTVLoginSuccessConfirmationDialog: Boolean = false,
)
