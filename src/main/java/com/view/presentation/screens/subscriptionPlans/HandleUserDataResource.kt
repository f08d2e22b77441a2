/*
 * Applies the result of a user data refresh to page state in one of two modes, chosen by
 * shouldUpdateStatus. In status mode, success closes the progress dialog and shows either the
 * payment or the coupon success dialog. In that mode an error marks the purchase as failed. In the
 * other mode the result only drives the loading indicator, and both success and error reload the
 * plan list, with success also storing the user model.
 */
package com.view.presentation.screens.subscriptionPlans

import com.pelmebex.api.common.Resource
import com.pelmebex.api.domain.models.AuthResult
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import kotlinx.coroutines.flow.first

internal suspend fun SubscriptionPlanViewModel.handleUserDataResource(
    result: Resource<AuthResult>,
    shouldUpdateStatus: Boolean,
    isFromCoupon: Boolean
) {
    when (result) {
        is Resource.Success -> {
            // Each flow is read once for its current value, and the sub profile is only logged.
            val userData = getUserDataUseCase().first()
            val subProfileData = getSubProfileDataUseCase().first()
            UtilMethods.logMethod("login12345_selectSubProfile", subProfileData)

            if (shouldUpdateStatus) {
                // The success message is only shown when the purchase did not come from a coupon
                _pageState.value = pageState.value.copy(
                    showProgressDialog = false,
                    showIAPResultDialog = if (!isFromCoupon) R.string.str_payment_successful else null,
                    shouldShowActivateCouponSuccessDialog = isFromCoupon
                )
            } else {
                _pageState.value = pageState.value.copy(
                    isLoading = false,
                    mainUserModel = userData
                )
                // The plan list is reloaded only after the loading flag is cleared and the user
                // model is stored.
                getSubscriptionPlanList()
            }
        }
        is Resource.Error -> {
            if (shouldUpdateStatus) {
                _pageState.value = pageState.value.copy(
                    isIAPSuccessful = false
                )
            } else {
                _pageState.value = pageState.value.copy(
                    isLoading = false
                )
                getSubscriptionPlanList()
            }
        }
        is Resource.Loading -> {
            // In status mode a Loading result leaves the state unchanged.
            if (!shouldUpdateStatus)
            _pageState.value = pageState.value.copy(isLoading = true)
        }
    }
}
