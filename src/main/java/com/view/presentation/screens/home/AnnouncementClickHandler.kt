/*
 * Logs the data of a successful announcement result; error and loading states are ignored, so
 * nothing else on the page changes.
 */
package com.view.presentation.screens.home

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.utils.UtilMethods

 fun handleAnnouncementResult(resource: Resource<AuthResult>) {
    when (resource) {
        is Resource.Success -> {
            val result = resource.data

            UtilMethods.logMethod("announcement123_", result)
        }

        is Resource.Error -> {}
        is Resource.Loading -> {}
    }
}
