package com.view.presentation.screens.main

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.utils.UtilMethods.logMethod

/**
 * showLoginDialog is cleared on both success and error.
 */
fun MainViewModel.handleTvAuthorizationResult(resource: Resource<AuthResult>, pin: String) {
    when (resource) {
        is Resource.Success -> {
            val authResultModel = resource.data
            logMethod("login1234_authResultModel", authResultModel)
            // Null data counts as an unsuccessful login.
            _pageState.value = _pageState.value.copy(
                showTVLoginSuccessConfirmationDialog = authResultModel?.successful == true,
                showLoginDialog = false,
                authResult = authResultModel,
                tvActivationPin = pin
            )
        }

        is Resource.Error -> {
            // Error builds a failed AuthResult from the handler's message, so authResult always
            // reports the outcome. tvActivationPin is left unchanged.
            _pageState.value = _pageState.value.copy(
                apiError = resource.errorHandler,
                showLoginDialog = false,
                authResult = AuthResult(
                    successful = false,
                    errorMessage = resource.errorHandler?.dynamicMessage
                )
            )
        }

        is Resource.Loading -> {
            _pageState.value = _pageState.value.copy(showLoginDialog = true)
        }
    }
}
