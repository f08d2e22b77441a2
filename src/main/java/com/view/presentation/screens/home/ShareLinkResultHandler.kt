package com.view.presentation.screens.home

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.ShareModel

 /**
  * Maps each share-link state onto page state. showProgressDialog is true only while loading, so
  * both success and error clear it.
  */
 fun handleShareLinkResult(
    resource: Resource<ShareModel>,
    query: ShareQuery,
    viewModel: HomeViewModel
) {
    when (resource) {
        is Resource.Success -> {
            // The query's mediaTitle becomes the share's extraText. Null data leaves shareModel null.
            viewModel._pageState.value = viewModel._pageState.value.copy(
                shareModel = resource.data?.copy(extraText = query.mediaTitle),
                showProgressDialog = false
            )
        }

        is Resource.Error -> {
            viewModel._pageState.value = viewModel._pageState.value.copy(showProgressDialog = false)
        }

        is Resource.Loading -> {
            viewModel._pageState.value = viewModel._pageState.value.copy(showProgressDialog = true)
        }
    }
}
