/*
 * On a successful user-data result, reads the stored user and sub-profile once each and puts the
 * user into the main page state; errors and loading leave state unchanged.
 */
package com.view.presentation.screens.main

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.utils.UtilMethods.logMethod
import kotlinx.coroutines.flow.first

suspend fun MainViewModel.handleUserDataResult(resource: Resource<AuthResult>) {
    when (resource) {
        is Resource.Success -> {
            val userModel = getUserDataUseCase().first()
            // The sub-profile is only logged, not stored.
            val subProfileModel = getSubProfileDataUseCase().first()
            logMethod("login12345_selectSubProfile", subProfileModel)
            _pageState.value = _pageState.value.copy(
                mainUserModel = userModel,

            )
        }

        is Resource.Error -> {
        }

        is Resource.Loading -> {
        }
    }
}
