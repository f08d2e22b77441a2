package com.view.presentation.screens.radioDetail

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.ShareModel

class RadioDetailSharableLinkHandler(
    private val query: ShareQuery,
    private val viewModel: RadioDetailViewModel
){
    suspend operator fun invoke(
        resource: Resource<ShareModel>
    ) {
        // Every branch rewrites showProgressDialog, so the loader shows only while the request is
        // Loading.
        when (resource) {
            is Resource.Success -> {
                // The share title comes from the query. Null data leaves shareModel null.
                val data = resource.data?.copy(extraText = query.mediaTitle)
                viewModel._pageState.value =
                    viewModel._pageState.value.copy(
                        showProgressDialog = false,
                        shareModel = data
                    )
            }

            is Resource.Error -> {
                viewModel._pageState.value =
                    viewModel._pageState.value.copy(
                        showProgressDialog = false
                    )
            }

            is Resource.Loading -> {
                viewModel._pageState.value =
                    viewModel._pageState.value.copy(
                        showProgressDialog = true
                    )
            }
        }
    }
}
