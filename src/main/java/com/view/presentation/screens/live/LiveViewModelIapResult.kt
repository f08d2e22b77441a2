package com.view.presentation.screens.live

import com.pelmebex.api.common.Resource

internal fun LiveViewModel.handleIapResult(resource: Resource<Unit>) {
    when (resource) {
        is Resource.Success -> {
            // Only Success clears the loading flag that Loading sets and closes the rent dialog.
            _livePageState.value = _livePageState.value.copy(
                isIapLoading = false,
                showRentDialog = false,
                isIapSuccess = true
            )
        }
        is Resource.Error -> {
            // Errors leave the state unchanged
        }
        is Resource.Loading -> {
            _livePageState.value = _livePageState.value.copy(
                isIapLoading = true
            )
        }
    }
}
