/*
 * Holds the fixed list of rental sort-order choices in display order, each pairing a label
 * resource with its key string.
 */
@file:JvmName("OrderTypeModelKt")

package com.view.presentation.screens.rental

import com.view.R

val rentalOrderNavList = listOf(
    OrderTypeModel(
        nameID = R.string.order_latest_added,
        type = "latest_added"
    ),
    OrderTypeModel(
        nameID = R.string.order_low_to_high,
        type = "low_to_high"
    ),
    OrderTypeModel(
        nameID = R.string.order_most_rented,
        type = "most_rented"
    )
)
