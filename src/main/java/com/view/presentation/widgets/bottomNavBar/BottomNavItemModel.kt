/*
 * Holds one bottom bar entry: icon and label resource IDs plus its route.
 */
package com.view.presentation.widgets.bottomNavBar

data class BottomNavItemModel(val iconID: Int,val nameID: Int,val route: String)
