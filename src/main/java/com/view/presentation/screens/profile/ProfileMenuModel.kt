/*
 * Pairs a drawable icon and a string label resource with a navigation route string.
 */
package com.view.presentation.screens.profile

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ProfileMenuModel(
    @DrawableRes
    val iconID: Int,
    @StringRes
    val nameID: Int,
    val route: String
)
