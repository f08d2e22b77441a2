package com.view.presentation.screens.home

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.ShareModel

 /**
  * Maps each share-link state onto page state. shareLoader is true only while loading, so both
  * success and error clear it.
  */
 fun handleShareLinkResult(
    resource: Resource<ShareModel>,
    query: ShareQuery,
    viewModel: HomeViewModel
) {
    when (resource) {
        is Resource.Success -> {
            // The query's mediaTitle replaces the returned one. Null data leaves shareModel null.
            viewModel._pageState.value = viewModel._pageState.value.copy(
                shareModel = resource.data?.copy(mediaTitle = query.mediaTitle),
                shareLoader = false
            )
        }

        is Resource.Error -> {
            viewModel._pageState.value = viewModel._pageState.value.copy(shareLoader = false)
        }

        is Resource.Loading -> {
            viewModel._pageState.value = viewModel._pageState.value.copy(shareLoader = true)
        }
    }
}
