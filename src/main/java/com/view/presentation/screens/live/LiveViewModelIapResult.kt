/*
 * Maps one emission of the in-app purchase API call onto the live page state.
 */
package com.view.presentation.screens.live

import com.pelmebex.api.common.Resource
import com.view.R

internal fun LiveViewModel.handleIapResult(resource: Resource<Unit>) {
    when (resource) {
        is Resource.Success -> {
            // Success hides both the progress dialog and the rent popup, and it sets the result
            // dialog to the payment-successful string resource.
            _livePageState.value = _livePageState.value.copy(
                showProgressDialog = false,
                showRentNowPopup = false,
                showIAPResultDialog = R.string.str_payment_successful
            )
        }
        is Resource.Error -> {
            // Errors leave the state unchanged
        }
        is Resource.Loading -> {
            // Loading shows the progress dialog, which only a Success emission hides again.
            _livePageState.value = _livePageState.value.copy(
                showProgressDialog = true
            )
        }
    }
}
