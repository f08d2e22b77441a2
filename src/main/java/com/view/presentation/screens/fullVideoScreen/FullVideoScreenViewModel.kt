package com.view.presentation.screens.fullVideoScreen

import com.pelmebex.api.common.Resource
import com.pelmebex.api.data.remote.query.ShareQuery
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.ShareModel
import com.pelmebex.api.utils.UtilMethods

class FullVideoScreenViewModel {

    private fun handleSharableLink(
        shareableLink: Resource<ShareModel>,
        queryLink: ShareQuery
    ) {
        when (shareableLink) {
            is Resource.Error -> {
                _pageState.value = pageState.value.copy(
                    isShareableLinkLoading = false
                )
            }
            is Resource.Loading -> {
                _pageState.value = pageState.value.copy(
                    isShareableLinkLoading = true
                )
            }
            is Resource.Success -> {
                // The returned description is replaced by the media title from the query; null
                // data stays null.
                _pageState.value = pageState.value.copy(
                    isShareableLinkLoading = false,
                    shareableLinkData = shareableLink.data?.copy(
                        description = queryLink.mediaTitle
                    )
                )
            }
        }
    }

    private fun handleResource(resource: Resource<Unit>) {
        when (resource) {
            is Resource.Error -> {}
            is Resource.Loading -> {
                // Loading sets the share-link flag, not the watchlist flag.
                _pageState.value = pageState.value.copy(
                    isShareableLinkLoading = true
                )
            }
            is Resource.Success -> {
                // Success clears both loading flags and asks for a refresh after the watchlist
                // update.
                _pageState.value = pageState.value.copy(
                    isAddWatchlistLoading = false,
                    isShareableLinkLoading = false,
                    isRefreshKeyLoadAfterWatchListUpdate = true
                )
            }
        }
    }

    private suspend fun handleIAPPurchase(event: FullVideoScreenEvent, selectedProductRentInfo: RentInfoModel) {
        // Precondition: event must be OnPurchaseCompleted, otherwise the cast throws
        // ClassCastException.
        val purchase =
            (event as FullVideoScreenEvent.OnPurchaseCompleted).purchase
        UtilMethods.logMethod("okhttp123_purchase",purchase)
        // Falls back to an empty currency code when there is no selected product or one-time
        // offer.
        val priceCurrency =
            pageState.value.selectedProductDetail
                ?.oneTimePurchaseOfferDetails?.priceCurrencyCode?:""
        handleIAPAPI(purchase,selectedProductRentInfo,priceCurrency)
    }

}
