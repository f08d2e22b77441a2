package com.view.presentation.screens.showDetail

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.ShareModel

fun applySharableLinkResult(
    resource: Resource<ShareModel>,
    query: ShareQuery,
    viewModel: ShowDetailViewModel,
) {
    // Every branch sets showProgressDialog. Error keeps the previous shareModel.
    when (resource) {
        is Resource.Error -> {
            viewModel._pageState.value =
                viewModel._pageState.value.copy(
                    showProgressDialog = false,
                )
        }

        is Resource.Loading -> {
            viewModel._pageState.value =
                viewModel._pageState.value.copy(
                    showProgressDialog = true,
                )
        }

        is Resource.Success -> {
            // The title from the query becomes the share's extraText. Null data leaves
            // shareModel null.
            val finalData = resource.data?.copy(extraText = query.mediaTitle)
            viewModel._pageState.value =
                viewModel._pageState.value.copy(
                    shareModel = finalData,
                    showProgressDialog = false,
                )
        }
    }
}
