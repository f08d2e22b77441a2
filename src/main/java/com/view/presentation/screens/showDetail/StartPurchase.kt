/*
 * Launches the in-app purchase flow for the product selected in the page state and turns each
 * outcome into an OnPurchaseCompleted event. Loading sends (true, false, purchase), error sends
 * (false, false, null) after a toast, and completion sends (false, true, purchase).
 */
package com.view.presentation.screens.showDetail

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.pelmebex.api.utils.UtilMethods
import com.view.MyApplication
import com.view.R

fun startPurchase(
        pageState: ShowDetailPageState?,
        context: Context,
        onEvent: ((ShowDetailPageEvent) -> Unit)?,
    ) {
        // Nothing happens without a state, the purchase dialog flag and an Activity context; the
        // Activity check also smart-casts context for the activity argument. A null onEvent drops
        // every result.
        if (pageState != null && pageState.openPurchaseDialog && context is Activity) {
            // With no selected product, the id becomes an empty string and productDetails is null.
            MyApplication.iapHelper.launchPurchase(
                activity = context,
                productId = pageState.selectedProductDetail?.productId ?: "",
                productDetails = pageState.selectedProductDetail,
                onPurchaseLoading = {
                    UtilMethods.logMethod("okhttp_IAP123_onPurchaseLoading", "onPurchaseLoading")
                    onEvent?.invoke(ShowDetailPageEvent.OnPurchaseCompleted(true, false, it))
                },
                onError = { isUserCanceled, error ->
                    if (isUserCanceled) {
                        // A user cancel and any other failure show different long toasts, but both
                        // send the same event.
                        Toast
                            .makeText(
                                context,
                                context.getString(R.string.str_payment_cancel_by_user),
                                Toast.LENGTH_LONG,
                            ).show()
                    } else {
                        Toast
                            .makeText(
                                context,
                                context.getString(R.string.str_payment_fail),
                                Toast.LENGTH_LONG,
                            ).show()
                    }
                    UtilMethods.logMethod("okhttp_IAP123_onError", "onError")
                    onEvent?.invoke(ShowDetailPageEvent.OnPurchaseCompleted(false, false, null))
                },
                onComplete = {
                    UtilMethods.logMethod("okhttp_IAP123_onComplete", "onComplete")
                    onEvent?.invoke(ShowDetailPageEvent.OnPurchaseCompleted(false, true, it))
                },
            )
        }
    }
