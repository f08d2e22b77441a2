/*
 * Pairs a string resource ID for a label with a type key.
 */
package com.view.presentation.screens.rental

import androidx.annotation.StringRes

data class ItemTypeModel(
    @StringRes val nameID: Int,
    val type: String
)
