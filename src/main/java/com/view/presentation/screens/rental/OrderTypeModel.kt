/*
 * Pairs a string resource ID for a sort label with an order key.
 */
package com.view.presentation.screens.rental

import androidx.annotation.StringRes

data class OrderTypeModel(
    @StringRes val nameID: Int,
    val type: String,
)
