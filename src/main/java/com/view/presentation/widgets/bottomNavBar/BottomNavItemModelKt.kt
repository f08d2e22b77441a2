/*
 * Defines the fixed, ordered list of five bottom navigation entries, each pairing a drawable and a
 * string resource with a navigation route.
 */
@file:JvmName("BottomNavItemModelKt")

package com.view.presentation.widgets.bottomNavBar

import com.view.R
import com.view.presentation.navigation.Route

/**
 * The live entry's route comes from calling withArgs() on a new LiveScreen instance, while the
 * other entries read a route value directly.
 */
val bottomNavList = listOf(

    BottomNavItemModel(R.drawable.bottom_home,R.string.bottom_home,Route.HomeScreen.route),
    BottomNavItemModel(R.drawable.bottom_live,R.string.bottom_live, Route.LiveScreen().withArgs()),
    BottomNavItemModel(R.drawable.bottom_series,R.string.bottom_series,Route.SeriesScreen.route),
    BottomNavItemModel(R.drawable.bottom_radio,R.string.bottom_radio,Route.RadioScreen.route),
    BottomNavItemModel(R.drawable.bottom_more,R.string.bottom_more,Route.MoreScreen.route)

)
