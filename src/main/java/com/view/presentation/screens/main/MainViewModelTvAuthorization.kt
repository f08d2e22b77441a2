package com.view.presentation.screens.main

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.utils.UtilMethods.logMethod

/**
 * isAuthLoading is cleared on both success and error.
 */
fun MainViewModel.handleTvAuthorizationResult(resource: Resource<AuthResult>, pin: String) {
    when (resource) {
        is Resource.Success -> {
            val authResultModel = resource.data
            logMethod("login1234_authResultModel", authResultModel)
            // Null data counts as an unsuccessful login.
            _pageState.value = _pageState.value.copy(
                isSuccessUserLogginResponse = authResultModel?.successful == true,
                isAuthLoading = false,
                isSetReminderResponse = authResultModel,
                pinNumber = pin
            )
        }

        is Resource.Error -> {
            // Error builds a failed AuthResult from the handler's message, so
            // isSetReminderResponse always reports the outcome. pinNumber is left unchanged.
            _pageState.value = _pageState.value.copy(
                userLoginEventErrorHandler = resource.errorHandler,
                isAuthLoading = false,
                isSetReminderResponse = AuthResult(
                    successful = false,
                    error = resource.errorHandler?.dynamicMessage
                )
            )
        }

        is Resource.Loading -> {
            _pageState.value = _pageState.value.copy(isAuthLoading = true)
        }
    }
}
