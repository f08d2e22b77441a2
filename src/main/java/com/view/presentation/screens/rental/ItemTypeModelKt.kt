/*
 * Defines the fixed, ordered list of item-type choices for rentals, each pairing a label resource
 * with its type key string.
 */
@file:JvmName("ItemTypeModelKt")

package com.view.presentation.screens.rental

import com.view.R

/**
 * MyRentalHistoryPageState removes the type_all entry by matching its resource ID, not its type
 * key.
 */
val rentalItemNavList = listOf(
    ItemTypeModel(nameID = R.string.type_all, type = ""),
    ItemTypeModel(nameID = R.string.type_genre, type = "genre"),
    ItemTypeModel(nameID = R.string.type_show, type = "show"),
    ItemTypeModel(nameID = R.string.type_season, type = "season"),
    ItemTypeModel(nameID = R.string.type_live, type = "live"),
    ItemTypeModel(nameID = R.string.type_vod, type = "vod"),
    ItemTypeModel(nameID = R.string.type_aod, type = "aod"),
    ItemTypeModel(nameID = R.string.type_podcast, type = "podcast")
)
