/*
 * Defines the shared top-level list of profile menu entries, each joining an icon and label
 * resource to the route string of the screen it leads to. The list is mutable and global, so any
 * code that adds or removes entries changes it for every later reader.
 */
@file:JvmName("ProfileMenuModelKt")

package com.view.presentation.screens.profile

import com.view.R
import com.view.presentation.navigation.Route

/**
 * Entries keep declaration order. The rental history and active subscription entries reuse the
 * same icon. The device management route is read from a newly constructed
 * Route.DeviceManagementScreen instance.
 */
val profileMenuList = mutableListOf(
    ProfileMenuModel(
        iconID = R.drawable.ic_manage_profile,
        nameID = R.string.profile_my_account,
        route = Route.MyAccountScreen.route
    ),
    ProfileMenuModel(
        iconID = R.drawable.ic_favorite,
        nameID = R.string.profile_my_favorites,
        route = Route.MyFavoritesScreen.route
    ),
    ProfileMenuModel(
        iconID = R.drawable.ic_rental_profile_lock,
        nameID = R.string.profile_my_str_rental_history_profile_page,
        route = Route.MyRentalHistoryScreen.route
    ),
    ProfileMenuModel(
        iconID = R.drawable.ic_rental_profile_lock,
        nameID = R.string.profile_my_str_active_subscription,
        route = Route.ActiveSubscriptionScreen.route
    ),
    ProfileMenuModel(
        iconID = R.drawable.ic_download,
        nameID = R.string.profile_my_download,
        route = Route.MyDownloadShowScreen.route
    ),
    ProfileMenuModel(
        iconID = R.drawable.add_to_playlist,
        nameID = R.string.profile_my_playlist,
        route = Route.MyPlaylistScreen.route
    ),
    ProfileMenuModel(
        iconID = R.drawable.ic_device_management,
        nameID = R.string.menu_device_management,
        route = Route.DeviceManagementScreen().route
    ),
    ProfileMenuModel(
        iconID = R.drawable.ic_app_settings,
        nameID = R.string.profile_app_settings,
        route = Route.SettingsScreen.route
    ),
)
