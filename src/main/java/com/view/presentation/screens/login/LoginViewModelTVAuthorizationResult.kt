/*
 * Maps each state of a TV authorization request onto the login page state. Each branch copies the
 * current state, so fields it does not name keep their values.
 */
package com.view.presentation.screens.login

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.utils.UtilMethods

fun LoginViewModel.applyTVAuthorizationResult(resource: Resource<AuthResult>) {
    when (resource) {
        is Resource.Success -> {
            val authResultModel = resource.data
            UtilMethods.logMethod("login1234_authResultModel", authResultModel)
            // A null data falls back to false, so isLoginSuccessfully is true only when the server reports
            // success.
            _loginPageState.value = _loginPageState.value.copy(
                isLoading = false,
                authResult = authResultModel,
                isLoginSuccessfully = authResultModel?.successful ?: false
            )
        }

        is Resource.Error -> {
            val newErrorHandler = resource.errorHandler
            // Builds a failed AuthResult so the page still gets a result to show. Its message is
            // the error handler's dynamic message, or null when there is no handler.
            val authResultModel = AuthResult(
                successful = false,
                errorMessage = newErrorHandler?.dynamicMessage
            )
            // isLoginSuccessfully is not touched here, so it keeps whatever value it had before.
            _loginPageState.value = _loginPageState.value.copy(
                isLoading = false,
                authResult = authResultModel,
                apiError = resource.errorHandler
            )
        }

        is Resource.Loading -> {
            // Only the loading flag changes, and any earlier result stays in place.
            _loginPageState.value = _loginPageState.value.copy(
                isLoading = true
            )
        }
    }
}
